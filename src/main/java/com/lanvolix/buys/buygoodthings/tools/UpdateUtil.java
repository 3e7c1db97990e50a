/*
 * Decides whether a server-reported version is newer than the installed one, and starts
 * UpdateService to download it. checkVersion strips the dots from the version string and compares
 * the number with the installed versionCode from getCurrentVersion. update then hands the download
 * URL to the service. getCurrentVersionInfo returns the installed version name.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.VersionBean;
import com.lanvolix.buys.buygoodthings.service.UpdateService;

/**
 * Description:更新工具类
 */
public class UpdateUtil {

    private static UpdateUtil g_instance = null;

    /**
     * Creates one shared instance on first use; every method is static, so the instance holds no
     * state.
     */
    public static UpdateUtil getInstance() {
        if (g_instance == null) {
            g_instance = new UpdateUtil();
        }
        return g_instance;
    }

    /***
     * 更新APP
     *
     * @param context
     * @param appName
     * @param down_url
     */
    public static void update(Context context, String appName, String down_url) {
        Intent updateIntent = new Intent(context, UpdateService.class);
        // The app_name extra is always 'buygoodthings', whatever appName is passed.
        updateIntent.putExtra("app_name", "buygoodthings");
        updateIntent.putExtra("down_url", down_url);
        context.startService(updateIntent);
    }

    /***
     * 检查版本
     *
     * @param versionBean
     * @return
     */
    public static boolean checkVersion(VersionBean versionBean) {
        String version = versionBean.getVersion();
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        int currentVersion = getCurrentVersion();
        // Removes the dots and parses the rest as an int, so '1.2.3' becomes 123; a non-numeric
        // string makes Integer.valueOf throw NumberFormatException.
        int webVersion = Integer.valueOf(version.replace(".", ""));
        Utils.o("当前版本：" + currentVersion + ":web:" + webVersion);
        // Compares against versionCode, so the server string must follow the same numbering; for
        // example, 123 > 122 returns true.
        if (webVersion > currentVersion) {
            return true;
        }
        return false;
    }

    public static int getCurrentVersion() {
        int version = 0;
        try {
            PackageManager manager = HomeApplication.getAppcontext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(HomeApplication.getAppcontext().getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when the package lookup fails, so any positive web version then counts as
        // newer.
        return version;
    }

    public static String getCurrentVersionInfo() {
        String currentVersion = "";
        try {
            PackageManager manager = HomeApplication.getAppcontext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(HomeApplication.getAppcontext().getPackageName(), 0);
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string when the package lookup fails.
        return currentVersion;
    }
}
