// Stand-in for Alibaba Baichuan's Taobao login (AlibcLogin): nobody is signed in here, so showLogin
// reports failure, unless a test set a session with setSession(...); then it reports success.
// Callbacks are posted to the main looper. logout clears the session and reports success.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private static volatile Session session;

    /** Test hook: the Taobao account that is signed in (null: nobody). */
    public static void setSession(Session s) {
        session = s;
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void init() {}

    public Session getSession() {
        return session;
    }

    /**
     * Shows no screen, while AlibcLogin opens the Taobao sign-in page.
     */
    public void showLogin(Activity activity, final AlibcLoginCallback callback) {
        final boolean in = session != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (in) callback.onSuccess();
                else callback.onFailure(-1, "not signed in to Taobao");
            }
        });
    }

    public void logout(Activity activity, final LogoutCallback callback) {
        session = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
