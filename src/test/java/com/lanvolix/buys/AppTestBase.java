package com.lanvolix.buys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.UserData;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What the job tests share: the server replacement, a fresh app state per test, waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The app's singletons and the default EventBus outlive a test in its sandbox: they go after each test,
     * so that the next one's application makes them afresh.
     */
    private static final String[][] SINGLETONS = {
            {"com.lanvolix.buys.buygoodthings.config.UserData", "g_instance"},
            {"com.lanvolix.buys.buygoodthings.tools.Utils", "g_instance"},
            {"com.lanvolix.buys.buygoodthings.tools.UpdateUtil", "g_instance"},
            {"com.lanvolix.buys.buygoodthings.bean.UserCenter", "singletonInstance"},
            {"com.lanvolix.buys.buygoodthings.bean.WalletCenter", "singletonInstance"},
            {"com.lanvolix.buys.buygoodthings.bean.ProductCenter", "singletonInstance"},
            {"com.lanvolix.buys.buygoodthings.factory.FactoryFragment", "g_instance"},
            {"com.lanvolix.buys.buygoodthings.tools.AppManager", "instance"},
            {"com.lanvolix.buys.buygoodthings.nets.VolleyRequest", "instance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

    @After
    public void forgetSingletons() throws Exception {
        // Every listed class and field must exist. Otherwise forName or getDeclaredField throws
        // and the test fails after it has run.
        for (String[] s : SINGLETONS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void freshServer() throws Exception {
        // Starts the server before resetting it, so each test begins from the reset state whatever
        // the previous test left.
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper, with real time for network threads, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 20 ms give the 10 s bound. The condition is checked before each round, so
        // one that already holds costs nothing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Runs whatever is due on the main looper. The sleep then gives network threads real
            // time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrows unchecked, so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
        // Checks once more after the last round, so a condition met during it still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets pending network replies and posted work run (no condition to wait on). */
    public static void settle() {
        // A fixed 25 rounds, about half a second, with nothing checked.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts an activity as the system would, with string extras given as key, value, key, value... */
    public static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
        // Extras come in pairs. An odd count throws on the last key, since it has no value.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** A user the server knows, logged in the way the app keeps it (saved session, then getuserinfo). */
    public static JsonObject login() {
        JsonObject s = StubServer.login("13800000000");
        UserData.getInstance().writeString("is_login", "yes");
        UserData.getInstance().writeString("user_id", s.get("userid").getAsString());
        UserData.getInstance().writeString("session_id", s.get("sessionid").getAsString());
        UserCenter.getInstance().requestUserInfo();
        waitFor(() -> UserCenter.getInstance().isLogin());
        // Returns the server's own record for the user, so tests can see what the app changed
        // there, such as money or accountlog.
        return StubServer.users.get(s.get("userid").getAsString());
    }

    /** Starts the screen (logged in) with this API path down: its loading dialog goes and the user is told 网络连接错误. */
    public static void startsWithPathDown(Class<? extends Activity> c, String path) {
        login();
        // Marked only after login, so the login calls themselves still succeed.
        StubServer.state.put("down:" + path, true);
        start(c);
        waitFor(() -> "网络连接错误".equals(toast()));
        // Checked once the error toast is shown: by then the loading dialog must already be
        // closed.
        assertFalse(dialog().isShowing());
    }

    /** Whether the pull-to-refresh list's header row still shows, i.e. its refresh was never completed. */
    public static boolean refreshing(ListView l) {
        // Builds row 0 anew and takes it as the header. Its first child being visible means the
        // refresh is still open.
        return ((ViewGroup) l.getAdapter().getView(0, null, l)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The view's text; "" while there is no such view yet. */
    public static String text(View root, int id) {
        TextView v = root.findViewById(id);
        // The null case lets waitFor poll for text before the view has been inflated.
        return v == null ? "" : v.getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        // Clicking a view a user couldn't see fails the test. An unknown id fails with a
        // NullPointerException here.
        assertTrue("not shown: " + v, v.isShown());
        v.performClick();
    }

    /** A finger drag over the view by dy pixels (down > 0, up < 0), from near its top or bottom edge. */
    public static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts 5 px inside the edge the finger moves away from. In a 300 px view, dy = -100 runs
        // from y 295 to 195.
        float y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // The moves come 50 ms and 100 ms after the down event, always at x 50.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** The latest dialog (MyAlertDialog and the others). */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
