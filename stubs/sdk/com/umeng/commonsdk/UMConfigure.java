// Stand-in for UMeng's common SDK set-up (UMConfigure): nothing to set up here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String key) {}

    public static void setLogEnabled(boolean enabled) {}
}
