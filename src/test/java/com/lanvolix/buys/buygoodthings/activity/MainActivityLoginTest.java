/*
 * Checks the silent login MainActivity makes on start from session values saved in UserData. A
 * session the stub issued logs the user in; an unknown one clears the saved login and shows an
 * error toast.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.UserData;

import org.junit.Test;

import stubserver.StubServer;

/** F2: MainActivity's silent login from the saved session. */
public class MainActivityLoginTest extends AppTestBase {
    /**
     * Writes the same three keys a real login leaves behind, which the activity reads when it
     * starts.
     */
    private static void saveSession(String userid, String sessionid) {
        UserData.getInstance().writeString("is_login", "yes");
        UserData.getInstance().writeString("user_id", userid);
        UserData.getInstance().writeString("session_id", sessionid);
    }

    @Test
    public void savedSessionLogsInOnStart() {
        JsonObject s = StubServer.login("13800000000");
        saveSession(s.get("userid").getAsString(), s.get("sessionid").getAsString());
        start(MainActivity.class);
        waitFor(() -> UserCenter.getInstance().isLogin());
        assertEquals("13800000000", UserCenter.getInstance().getUserBean().getPhone());
    }

    /** A session the server no longer knows (4111): the saved login is dropped. */
    @Test
    public void staleSessionLogsOut() {
        StubServer.login("13800000000");
        // The stub knows a user, but not this user id and session, so it answers with the
        // stale-session error.
        saveSession("1", "expired");
        start(MainActivity.class);
        waitFor(() -> "no".equals(UserData.getInstance().getStringByKey("is_login")));
        assertEquals("数据错误，请重新登录", toast());
        assertEquals("", UserData.getInstance().getStringByKey("session_id"));
        assertFalse(UserCenter.getInstance().isLogin());
    }
}
