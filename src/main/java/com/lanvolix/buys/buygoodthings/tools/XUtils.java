/*
 * Holds one BitmapUtils instance for the whole app, created from the application context on the
 * first getBitmapUtils call.
 */
package com.lanvolix.buys.buygoodthings.tools;

import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lidroid.xutils.BitmapUtils;

/***
 * Description:xUtils使用
 */
public class XUtils {

    private static BitmapUtils bitmapUtils = null;

    public static BitmapUtils getBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(HomeApplication.getAppcontext());
        }
        return bitmapUtils;
    }

}
