// Stands in for xUtils 2's com.lidroid.xutils.BitmapUtils (no registry serves it): display(view, url[, callback])
// fetches the picture over HTTP off the main thread, decodes it with BitmapFactory, keeps it in a small memory
// cache and hands it to the callback (by default: set on the ImageView) on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });
    /**
     * Pictures are kept only in memory, up to 32, while xUtils also keeps a disk cache.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);
    // the last url asked for each view: a recycled list row only gets its latest picture
    private final Map<View, String> wanted = new WeakHashMap<>();

    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack<T>());
    }

    public <T extends View> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        wanted.put(container, uri);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, new BitmapDisplayConfig(), BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(uri).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            final Bitmap loaded = bitmap;
            main.post(() -> {
                // A failed load calls nothing, while xUtils calls the callback's onLoadFailed.
                if (loaded == null) {
                    return;
                }
                cache.put(uri, loaded);
                if (uri.equals(wanted.get(container))) {
                    callBack.onLoadCompleted(container, uri, loaded, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                }
            });
        });
    }
}
