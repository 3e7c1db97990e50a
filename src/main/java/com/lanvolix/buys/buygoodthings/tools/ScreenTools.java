/*
 * Combines a lazily created singleton, which stores screen width, height and dpi set from outside,
 * with static helpers. The helpers set the status bar colour, read the navigation bar height and
 * save a view snapshot as a PNG. The stored values stay zero until their setters run, so readers
 * must run after whatever code records them.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * Description:屏幕信息（BaseActivity.initView记录）、状态栏颜色、截图
 */
public class ScreenTools {

    private static ScreenTools instance;
    private int screenWidth;
    private int screenHeight;
    private float dpi;

    public static ScreenTools getInstance() {
        if (instance == null) {
            instance = new ScreenTools();
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getDpi() {
        return dpi;
    }

    public void setDpi(float dpi) {
        this.dpi = dpi;
    }

    /**
     * 设置状态栏颜色（5.0以上）
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists from API 21, so older devices skip this. The system-bar
        // flag is needed, or the colour is not drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 导航栏高度
     */
    public static int getDaoHangHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks the platform dimen up by name and returns 0 when the system has no such resource.
        // The result is the size the resource defines, even on devices that show no navigation
        // bar.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 把view截图保存到本地，保存后给handler发what，返回图片路径
     */
    public static String screenShot2(Activity activity, View view, String name, Handler handler, int what) {
        // The view must already be laid out: a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Writes under gogo/savePic on external storage and creates the folders as needed. name is
        // followed by a yyyyMMddHHmmss stamp, so two calls with the same name in the same second
        // write the same file.
        File dir = new File(Environment.getExternalStorageDirectory(), "gogo/savePic");
        dir.mkdirs();
        File file = new File(dir, name + TimeUtils.getDate2() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // what is sent only after the file is written and closed. On IOException nothing is
            // sent, but the path is still returned.
            handler.sendEmptyMessage(what);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
