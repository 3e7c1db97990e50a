/*
 * Downloads an APK into the app's external files directory and then opens the system installer on
 * it. onStartCommand reads the app name and download URL from the intent and runs download on a
 * new thread. The result is posted back to the main looper, where either install runs or a failure
 * toast shows, and the service then stops itself. The installer reaches the file through a
 * FileProvider URI with read permission granted.
 */
package com.lanvolix.buys.buygoodthings.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK（extras: app_name, down_url），完成后交给系统安装器
 */
public class UpdateService extends Service {

    /**
     * Bound to the main looper so the toasts and startActivity after the download run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String appName = intent.getStringExtra("app_name");
        final String downUrl = intent.getStringExtra("down_url");
        // The file name is appName plus .apk, so a missing extra gives null.apk. A file of the
        // same name is overwritten by the download.
        final File apk = new File(getExternalFilesDir(null), appName + ".apk");
        Toast.makeText(this, "正在下载新版本", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because HttpURLConnection blocks while it connects and
                // reads.
                final boolean ok = download(downUrl, apk);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            install(apk);
                        } else {
                            Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both success and failure; START_NOT_STICKY means the system
                        // does not restart the service to redo a download it killed.
                        stopSelf();
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Returns true only after a 200 response whose body has been copied in full, 8 KB at a time
     * until read returns -1. Any other status, or any exception, gives false.
     */
    private boolean download(String downUrl, File apk) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void install(File apk) {
        // The authority is the package name plus .fileprovider. It must match a provider declared
        // in the manifest, and the APK's directory must be among that provider's paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
