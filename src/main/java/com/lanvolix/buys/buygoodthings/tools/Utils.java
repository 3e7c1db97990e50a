/*
 * Groups common helpers: first-run detection by stored version name, network and permission
 * checks, package and manifest lookups, and opening links in the Taobao app or an external
 * browser. Most helpers are static and take a Context. isFirstRun and getUmengChannel go through
 * the lazily created singleton and use HomeApplication's application context. isFirstRun saves the
 * current version in UserData, so its answer changes after the first call for each new version.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.config.UserData;

/***
 * Description:常见函数
 */
public class Utils {

    private static Utils g_instance = null;

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static Utils getInstance() {
        if (g_instance == null) {
            g_instance = new Utils();
        }
        return g_instance;
    }

    /***
     * 判断是否显示欢迎界面
     *
     * @return
     */
    public boolean isFirstRun() {
        String storeversion = UserData.getInstance().getStringByKey("app_version");
        String curversion = getAppVersion();
        // Returns true only the first time a new version name is seen, because the new name is
        // stored before returning; with stored '1.0' and current '1.1' it gives true once, then
        // false.
        if (storeversion.equalsIgnoreCase(curversion)) {
            return false;
        } else {
            UserData.getInstance().writeString("app_version", curversion);
            return true;
        }
    }

    /**
     * 检测网络连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        // A null context gives false, and a network that is still connecting counts as connected.
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                result = true;
            }
        }
        return result;
    }

    /***
     * 打开淘宝详情页
     * @param context
     * @param detail_url
     */
    public static void onpenTaobaoDetail(Context context, String detail_url) {
        // If the Taobao package is found, the URL goes straight to its detail activity; otherwise
        // it opens in the browser.
        if (checkPackage(context, "com.taobao.taobao")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(detail_url);
                intent.setData(uri);
                intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure to launch the Taobao activity shows a short toast instead of passing
                // the exception on.
                Toast.makeText(context, "打开失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            openOutsideBrowser(context,detail_url);
        }
    }

    /**
     * check是否安装了某包
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkPackage(Context context, String packageName) {
        boolean result = false;
        // A null or empty package name gives false without querying the package manager.
        if (packageName == null || "".equals(packageName)) {
            return result;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled with their data
            // kept; a missing package throws NameNotFoundException and leaves result false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }

    /***
     * 获取友盟自定义的渠道名称
     *
     * @return
     */
    public String getUmengChannel() {
        String channel = null;
        try {
            PackageManager packageManager = HomeApplication.getAppcontext().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(HomeApplication.getAppcontext().getPackageName(), PackageManager.GET_META_DATA);
            // Reads the UMENG_CHANNEL meta-data entry; if the manifest has no meta-data, the
            // resulting NullPointerException is caught and null is returned.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 打开外部浏览器
     */
    public static void openOutsideBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // No exception is caught here, so when no app can view the URL, the
        // ActivityNotFoundException from startActivity reaches the caller.
        context.startActivity(intent);
    }

    /***
     * 获取应用版本
     *
     * @return
     */
    private String getAppVersion() {
        // Returns an empty string before the application context exists, and also when the package
        // lookup fails.
        if (HomeApplication.getAppcontext() == null) {
            return "";
        } else {
            String version = "";
            PackageManager manager = HomeApplication.getAppcontext().getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(HomeApplication.getAppcontext().getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return version;
        }
    }

    /***
     * 检查是否有某个权限
     * @param scene
     * @param permName
     * @return
     */
    public static boolean checkPermission(Context scene,String permName){
        // Below Android M permissions are granted at install, so they count as held.
        boolean res = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int code = ActivityCompat.checkSelfPermission(scene, permName);
            if (code == PackageManager.PERMISSION_GRANTED) {
                //有权限
                Utils.o("有权限；" + permName);
                res = true;
            } else {
                //没有权限
                Utils.o("没权限；" + permName);
            }
        }
        return res;
    }

    /***
     * 日志输出，当前不做任何处理
     *
     * @param content
     */
    public static void o(String content) {
    }

    /***
     * 获取是否是debug值
     *
     * @return
     */
    public static boolean isApkDebugable() {
        try {
            ApplicationInfo info = HomeApplication.getAppcontext().getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception, such as a
            // missing application context, gives false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }
}
