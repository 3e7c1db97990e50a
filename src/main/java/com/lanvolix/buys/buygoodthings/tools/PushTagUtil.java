/*
 * Lazily created singleton that registers a user id as a push alias of type userid with the push
 * agent.
 */
package com.lanvolix.buys.buygoodthings.tools;

import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/***
 * Description:推送别名（用户id）
 */
public class PushTagUtil {

    private static PushTagUtil instance;

    public static PushTagUtil getInstance() {
        if (instance == null) {
            instance = new PushTagUtil();
        }
        return instance;
    }

    public void addAlias(final String userId) {
        // Registration is asynchronous. The callback only passes the alias, the success flag and
        // the message to Utils.o; nothing is retried, and nothing is returned to the caller.
        PushAgent.getInstance(HomeApplication.getAppcontext()).addAlias(userId, "userid", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Utils.o("推送别名：" + userId + " " + isSuccess + " " + message);
            }
        });
    }
}
