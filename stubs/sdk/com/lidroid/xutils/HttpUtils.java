// Stands in for xUtils 2's com.lidroid.xutils.HttpUtils (no registry serves it): download(url, target, callBack)
// fetches url with HttpURLConnection on a background thread, writes it to target (making its folders) and
// reports onSuccess / onFailure on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class HttpUtils {

    /**
     * Returns void, while xUtils returns an HttpHandler that can cancel the download.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(target);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new HttpException(code + " " + connection.getResponseMessage());
                }
                file.getAbsoluteFile().getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                main.post(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (Exception e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                main.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }, "HttpUtils").start();
    }
}
