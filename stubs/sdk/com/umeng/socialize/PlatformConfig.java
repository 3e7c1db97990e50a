// Stand-in for UMeng share's PlatformConfig: platform keys are not used here.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {}

    public static void setQQZone(String id, String key) {}

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {}
}
