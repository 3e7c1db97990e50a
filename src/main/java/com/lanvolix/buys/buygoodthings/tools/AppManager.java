/*
 * Keeps a static stack of activities, registered through a lazily created singleton, so AppExit
 * can finish them all at once.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/***
 * Description:Activity管理，退出应用时全部关闭
 */
public class AppManager {

    /**
     * Static, so every instance shares it; registered activities stay referenced until AppExit
     * clears the stack.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 退出应用：关闭所有记录的Activity
     */
    public void AppExit(Context context) {
        // Activities that are already finishing are skipped so none is finished twice. The stack
        // is cleared afterwards, so a later exit starts empty.
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
