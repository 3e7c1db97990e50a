// Stand-in for UMeng share's Config (only the DEBUG switch).
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
}
