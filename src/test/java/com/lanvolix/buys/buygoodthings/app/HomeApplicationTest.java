package com.lanvolix.buys.buygoodthings.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.buygoodthings.activity.ArticleActivity;
import com.lanvolix.buys.buygoodthings.activity.DetailsActivity;
import com.lanvolix.buys.buygoodthings.activity.DisMallActivity;
import com.lanvolix.buys.buygoodthings.activity.MainActivity;
import com.lanvolix.buys.buygoodthings.activity.ZeroProductActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeApplicationTest extends AppTestBase {

    /** Delivers a notification click whose extra "msg" is {type, id}; answers the activity it started, if any. */
    static Intent pushClick(String type, String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject msg = new JSONObject().put("type", type).put("id", id);
        JSONObject json = new JSONObject().put("extra", new JSONObject().put("msg", msg.toString()));
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, new UMessage(json));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The screen MainActivity opens for the push intent (null: none). */
    static Intent opened(Intent main) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity may restart itself or start intents without a component; the first started
        // intent for another screen is the answer.
        for (Intent i; (i = next(m)) != null; )
            if (i.getComponent() != null && !i.getComponent().getClassName().equals(MainActivity.class.getName())) return i;
        return null;
    }

    /** A2: requests carry the device fingerprint as _secdata, Base64 of the app's version and device id. */
    @Test
    public void deviceFingerprint() {
        // Only the prefix is checked, because _uuid depends on the device.
        String secdata = new String(android.util.Base64.decode(HomeApplication.getDeviceValue(), android.util.Base64.DEFAULT));
        assertTrue(secdata, secdata.startsWith("&device=android&_version=2.3.1&_appversion=2.3.1&_uuid="));
    }

    /** A3: a click opens MainActivity with type, id and source "push"; MainActivity opens that type's screen. */
    @Test
    public void pushClickOpensItsScreenThroughMain() throws Exception {
        // Each case is push type, id, the screen MainActivity opens, and the extra that carries
        // the id.
        Object[][] cases = {{"1", "2", ArticleActivity.class, "article_id"}, {"2", "1001", DetailsActivity.class, "num_iid"},
                {"3", "0", DisMallActivity.class, "url"}, {"4", "201", ZeroProductActivity.class, "pro_id"}};
        for (Object[] c : cases) {
            Intent main = pushClick((String) c[0], (String) c[1]);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(c[0], main.getStringExtra("type"));
            assertEquals("push", main.getStringExtra("source"));
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            // Only these two flags are required, and other flags may be set as well.
            assertEquals(flags, main.getFlags() & flags);
            Intent screen = opened(main);
            assertEquals(((Class<?>) c[2]).getName(), screen.getComponent().getClassName());
            assertEquals(c[1], screen.getStringExtra((String) c[3]));
        }
        assertNull(opened(pushClick("1", "0"))); // an article needs an id
        assertNull(pushClick("", "5")); // no type: UMeng's own handling
    }
}
