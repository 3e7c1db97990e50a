// Stand-in for Alibaba Baichuan's AlibcTradeSDK: there is nothing to initialise, init reports success
// (posted to the main looper).
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application app, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            // Always succeeds, while the real SDK can report onFailure.
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
