/*
 * Exercises the 我的 tab of MainActivity against the stub server, both logged out and logged in. It
 * covers the header's profile, balance, badge and referral figures, the screen each row opens, the
 * daily sign-in, the points tickers and their timer, the invitation-code dialog and the referral
 * poster. Most tests first set up state through login(), StubServer.newUser or StubServer.state,
 * then open the tab with meTab() and read views through the base class helpers text, click, next,
 * dialog and toast. Edits to the JSON objects that login() and newUser return change later server
 * answers, and server-side effects are read back from those same objects.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.MainActivity;
import com.lanvolix.buys.buygoodthings.activity.MessageActivity;
import com.lanvolix.buys.buygoodthings.activity.PersonCenterActivity;
import com.lanvolix.buys.buygoodthings.activity.SignLoginActivity;
import com.lanvolix.buys.buygoodthings.activity.SpreadListActivity;
import com.lanvolix.buys.buygoodthings.activity.WalletActivity;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.nets.event.WalletChangeEvent;
import com.lanvolix.buys.buygoodthings.tools.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class NewUserFragmentTest extends AppTestBase {
    /**
     * Every view that should send a logged-out user to SignLoginActivity. The logged-out test
     * skips entries that are not shown, so the order here carries no meaning.
     */
    private static final int[] ROWS = {R.id.relative_new_user_yue, R.id.relative_new_user_jifen, R.id.relative_new_user_bankcard,
            R.id.relative_new_user_wallet, R.id.iv_new_user_setting, R.id.riv_new_user_avatar, R.id.relative_new_user_my_spread,
            R.id.relative_new_user_message, R.id.relative_new_user_sign, R.id.relative_new_user_spread, R.id.tv_news_user_name};

    /** MainActivity on its 我的 tab, its first requests answered. */
    static MainActivity meTab() {
        MainActivity a = start(MainActivity.class);
        // The fourth bottom tab holds the fragment under test.
        click(a, R.id.relative_main_bottom4);
        // Lets the tab's first requests be answered before any test reads a view.
        settle();
        // With that intent cleared, the first next(a) in a test returns an intent that test's own
        // click started.
        shadowOf(a).clearNextStartedActivities(); // MainActivity's permission request
        return a;
    }

    static int resId(ImageView v) {
        // Robolectric's drawable shadow records the resource the drawable was made from, which
        // lets the sign-in icon's state be compared with R.mipmap ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** O1, O3, O4: the header shows the profile, a badge for messages not yet seen, and the referral stats. */
    @Test
    public void loggedInHeaderBadgeAndReferralStats() {
        // login() returns the stub's own JSON object for the logged-in user, so properties added
        // to it change what later requests answer.
        JsonObject me = login();
        me.addProperty("score", "30");
        // A second user whose parent is the logged-in user's id, which makes the referral count
        // read 1.
        StubServer.newUser("13900000001", "123456", "下线").addProperty("parent", me.get("id").getAsString());
        // The score was raised after login, so the profile is fetched again and the wait makes
        // sure UserCenter holds 30 before the tab is built.
        UserCenter.getInstance().requestUserInfo(true);
        waitFor(() -> "30".equals(UserCenter.getInstance().getUserBean().getScore()));
        MainActivity a = meTab();
        assertEquals("用户13800000000", text(a, R.id.tv_news_user_name));
        assertEquals("经验值:0", text(a, R.id.tv_new_user_experience));
        assertEquals("30", text(a, R.id.tv_news_user_jifen));
        assertTrue(a.findViewById(R.id.linear_frag_new_user_wallet).isShown());
        assertTrue(a.findViewById(R.id.tv_new_user_spread_code).isShown());
        assertEquals("1", text(a, R.id.tv_new_user_spread_num));
        assertEquals("50", text(a, R.id.tv_new_user_spread_jifen));
        // The stub server records the scheme each request came in on, keyed by its path.
        assertEquals("https", StubServer.state.get("scheme:score/spread"));
        // The unread-messages badge shows at first, and opening MessageActivity hides it.
        assertTrue(a.findViewById(R.id.tv_frag_new_user_message).isShown());
        click(a, R.id.relative_new_user_message);
        assertEquals(MessageActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(a.findViewById(R.id.tv_frag_new_user_message).isShown());
    }

    /** O2: the balance line shows free and frozen money together, and again after a wallet screen's change. */
    @Test
    public void balanceSummary() {
        JsonObject me = login();
        me.addProperty("money", "150.50");
        me.addProperty("frozen", "1000.00");
        MainActivity a = meTab();
        // The line shows free plus frozen money: 150.50 + 1000.00 = 1150.50.
        waitFor(() -> text(a, R.id.tv_news_user_yue).equals("1150.50"));
        me.addProperty("money", "200.50");
        // A MONEY change with a SUCCESS code makes the tab read the balance again, which gives
        // 200.50 + 1000.00 = 1200.50.
        EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.MONEY, Constants.ErrorCodes.SUCCESS, ""));
        waitFor(() -> text(a, R.id.tv_news_user_yue).equals("1200.50"));
    }

    /** O10 logged out: every row asks for a login first; O9: the tutorial dialogs load their pages. */
    @Test
    public void loggedOutRowsAskForLoginAndTutorialsOpen() {
        MainActivity a = meTab();
        assertEquals("点击登录", text(a, R.id.tv_news_user_name));
        assertFalse(a.findViewById(R.id.linear_frag_new_user_wallet).isShown());
        int shown = 0;
        for (int id : ROWS) {
            if (!a.findViewById(id).isShown()) continue;
            // Only rows that are shown are counted and clicked.
            shown++;
            a.findViewById(id).performClick();
            Intent i = next(a);
            // The resource entry name serves as the assertion message, so a failure names the row
            // that went elsewhere.
            assertEquals(a.getResources().getResourceEntryName(id), SignLoginActivity.class.getName(), i.getComponent().getClassName());
        }
        assertEquals(ROWS.length - 2, shown); // the balance rows hide while logged out
        // The two tutorial rows open a dialog that reuses one layout with a different title and
        // page, and each loads without a login.
        click(a, R.id.relative_new_user_teach);
        assertEquals("推广教程", text(dialog().getWindow().getDecorView(), R.id.tv_teach_lesson_title));
        assertEquals("http://app.api.tutorial-pages.example/web1.html", shadowOf((WebView) dialog().findViewById(R.id.wv_teachLesson)).getLastLoadedUrl());
        click(a, R.id.relative_new_user_desc);
        assertEquals("推广说明", text(dialog().getWindow().getDecorView(), R.id.tv_teach_lesson_title));
        assertEquals("http://app.api.tutorial-pages.example/web2.html", shadowOf((WebView) dialog().findViewById(R.id.wv_teachLesson)).getLastLoadedUrl());
    }

    /** O10 logged in: each row opens its screen. */
    @Test
    public void loggedInRowsOpenTheirScreens() {
        login();
        MainActivity a = meTab();
        // Each row holds a view id, the class it must open and the expected "type" extra, or null
        // where the intent carries none, which getStringExtra also returns for a missing key.
        Object[][] rows = {{R.id.relative_new_user_yue, WalletActivity.class, "2"}, {R.id.relative_new_user_jifen, WalletActivity.class, "1"},
                {R.id.relative_new_user_bankcard, WalletActivity.class, "3"}, {R.id.relative_new_user_wallet, WalletActivity.class, null},
                {R.id.iv_new_user_setting, PersonCenterActivity.class, null}, {R.id.riv_new_user_avatar, PersonCenterActivity.class, null},
                {R.id.relative_new_user_my_spread, SpreadListActivity.class, null}};
        for (Object[] r : rows) {
            click(a, (Integer) r[0]);
            Intent i = next(a);
            assertEquals(((Class<?>) r[1]).getName(), i.getComponent().getClassName());
            assertEquals(r[2], i.getStringExtra("type"));
        }
        // While logged in, the name starts no activity, so next(a) has nothing to return.
        a.findViewById(R.id.tv_news_user_name).performClick();
        assertNull(next(a));
    }

    /** Timer threads alive in this JVM (the points ticker's scroll runs on one). */
    static long timers() {
        // java.util.Timer names its threads "Timer-" followed by a number. Because timers left
        // over from other tests may still be alive in the same JVM, callers compare against a
        // baseline instead of zero.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    /** O8: ten or more latest points scroll on a timer, which ends with the screen. */
    @Test
    public void pointsTickerTimerEndsWithTheScreen() {
        StubServer.newUser("13900000001", "123456", "甲");
        JsonObject e = JsonParser.parseString("{\"id\":\"1\",\"user_id\":\"1\",\"sscore\":\"10\",\"nickname\":\"甲\",\"showtime\":\"01-01 08:00\"}").getAsJsonObject();
        // Ten copies of one event reach the ten-or-more count at which the scroll timer starts.
        StubServer.state.put("pointevents", new ArrayList<>(Collections.nCopies(10, e)));
        long before = timers();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.relative_main_bottom4);
        // Opening the tab must add exactly one timer thread.
        waitFor(() -> timers() == before + 1);
        c.pause().stop().destroy();
        // Destroying the activity must end that timer, bringing the count back to the baseline.
        waitFor(() -> timers() == before);
    }

    /** O5 and O8: a daily sign-in awards points once a day; the points tickers show it on the next visit. */
    @Test
    public void dailySignInAndPointsTickers() {
        login();
        MainActivity a = meTab();
        ImageView icon = a.findViewById(R.id.iv_new_user_sign_day);
        // Before signing in, the icon is the one not yet signed.
        assertEquals(R.mipmap.ico_qiandao_2x, resId(icon));
        click(a, R.id.relative_new_user_sign);
        waitFor(() -> "10".equals(text(a, R.id.tv_news_user_jifen)));
        assertEquals(R.mipmap.ico_qiandao_over_2x, resId(icon));
        // The sign-in stores today's date as given by TimeUtils.getDate() under "sign_date".
        assertEquals(TimeUtils.getDate(), UserData.getInstance().getStringByKey("sign_date"));
        // A second sign-in on the same day is refused with a toast.
        click(a, R.id.relative_new_user_sign);
        waitFor(() -> "今天已经签到过了".equals(toast()));
        // Refetching the profile from the server still shows 10, so the refused sign-in awarded
        // nothing more.
        UserCenter.getInstance().requestUserInfo(true);
        settle();
        assertEquals("10", text(a, R.id.tv_news_user_jifen));

        // A fresh activity shows the signed icon and this sign-in in the tickers.
        MainActivity b = meTab();
        assertEquals(R.mipmap.ico_qiandao_over_2x, resId(b.findViewById(R.id.iv_new_user_sign_day)));
        ListView latest = b.findViewById(R.id.lv_new_user_time_profit);
        assertEquals(1, latest.getAdapter().getCount());
        View row = latest.getAdapter().getView(0, null, latest);
        // Only the end of the row's text is fixed here.
        assertTrue(text(row, R.id.tv_item_jifen_front1).endsWith("，用户用户13800000000获得了"));
        assertEquals("10", text(row, R.id.tv_item_jifen_front2));
        // The top button switches from the latest list to the ranking list.
        click(b, R.id.tv_new_user_top_btn);
        ListView top = b.findViewById(R.id.lv_new_user_time_top);
        assertTrue(top.isShown());
        row = top.getAdapter().getView(0, null, top);
        assertEquals("用户用户13800000000获得了", text(row, R.id.tv_item_jifen_top_front1));
        assertEquals("10", text(row, R.id.tv_item_jifen_top_front2));
    }

    /** O6: entering an invitation code: an unknown one is refused; a good one rewards its owner and hides the prompt. */
    @Test
    public void invitationCode() {
        JsonObject me = login();
        JsonObject parent = StubServer.newUser("13900000001", "123456", "上线");
        MainActivity a = meTab();
        click(a, R.id.tv_new_user_spread_code);
        Dialog d = dialog();
        assertEquals("http://app.api.tutorial-pages.example/web3.html", shadowOf((WebView) d.findViewById(R.id.wv_input_spread_code)).getLastLoadedUrl());
        EditText code = d.findViewById(R.id.et_input_spread_code);
        // A code that matches no user is refused and the dialog stays open.
        code.setText("999999");
        d.findViewById(R.id.btn_input_spread_ok).performClick();
        waitFor(() -> "推广码不存在".equals(toast()));
        // The second user created gets this code, since the logged-in user's own code is 100001,
        // as the referral poster test shows.
        code.setText("100002");
        d.findViewById(R.id.btn_input_spread_ok).performClick();
        waitFor(() -> "填写成功~".equals(toast()));
        assertFalse(d.isShowing());
        assertFalse(a.findViewById(R.id.tv_new_user_spread_code).isShown());
        // The server marks the user as having entered a code and credits the owner of the code
        // with 50 points.
        assertEquals("1", me.get("isspread").getAsString());
        assertEquals("50", parent.get("score").getAsString());
    }

    /** O7: the referral poster shows the server's pictures and the user's own code; a long press saves it. */
    @Test
    public void referralPoster() {
        login();
        MainActivity a = meTab();
        click(a, R.id.relative_new_user_spread);
        // The poster's views are filled in after the dialog shows, so the wait covers both the
        // dialog and its code view.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.tv_new_user_dialog_spread) != null);
        Dialog d = dialog();
        assertEquals("100001", text(d.getWindow().getDecorView(), R.id.tv_new_user_dialog_spread));
        ImageView qr = d.findViewById(R.id.iv_new_user_dialog_er_code);
        // The QR picture is set later than the text, once its bitmap is ready.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        d.findViewById(R.id.linear_view_spread_main).performLongClick();
        assertTrue(toast(), toast().startsWith("已保存到本地:"));
        // The toast carries the saved file's path after the prefix, and the file must not be
        // empty.
        assertTrue(new File(toast().substring("已保存到本地:".length())).length() > 0);
    }
}
