// Stand-in for UMeng analytics' MobclickAgent: statistics are not collected here, every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType { E_DUM_NORMAL }

    public static void setScenarioType(Context context, EScenarioType type) {}

    public static void onResume(Context context) {}

    public static void onPause(Context context) {}

    public static void onProfileSignIn(String provider, String uid) {}

    public static void onProfileSignOff() {}
}
