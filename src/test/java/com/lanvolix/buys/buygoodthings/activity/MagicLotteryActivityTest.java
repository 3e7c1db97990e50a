/*
 * Tests the lottery list and item detail screen, and supplies helpers that other Magic tests
 * import. joined writes participations straight into StubServer state. rows reads one column of
 * list text past the pull header. network causes real connection failures by pointing the app's
 * static HTTP client at an unused proxy, which the @After method undoes. detail starts the screen
 * on one item and waits for its buy button. The tests then drive sorting, paging, the detail view,
 * and the screens and results that the detail links to.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MagicLotteryActivityTest extends AppTestBase {
    /** Puts a participation of n portions of item sid by user userid on the server, as partin keeps it. */
    @SuppressWarnings("unchecked")
    static void joined(String sid, String userid, int n) {
        // Orders are kept in a list under moli_orders, created on first use and appended to by
        // every later call in the same test.
        List<JsonObject> orders = (List<JsonObject>) StubServer.state.computeIfAbsent("moli_orders", k -> new ArrayList<JsonObject>());
        JsonObject item = null;
        // sid must name an item in the stub's moli array. Otherwise item stays null and reading
        // sold below throws.
        for (var e : StubServer.data.getAsJsonArray("moli")) if (e.getAsJsonObject().get("id").getAsString().equals(sid)) item = e.getAsJsonObject();
        int sold = item.get("sold").getAsInt();
        JsonObject o = new JsonObject();
        // Order numbers count up from ML100001 by the number of orders already stored.
        o.addProperty("ordersn", "ML" + (100001 + orders.size()));
        o.addProperty("sid", sid);
        o.addProperty("userid", userid);
        o.addProperty("portions", String.valueOf(n));
        JsonArray nos = new JsonArray();
        // Numbers continue from the item's sold count. With sold 120 and n 3 they are 10000121,
        // 10000122 and 10000123.
        for (int i = 1; i <= n; i++) nos.add(String.valueOf(10000000 + sold + i));
        o.add("stagesno", nos);
        orders.add(o);
        // Advancing sold keeps later calls for the same item from reusing numbers.
        item.addProperty("sold", String.valueOf(sold + n));
    }

    /** The text of view id in each row of a list (past its pull header). */
    static List<String> rows(ListView l, int id) {
        List<String> out = new ArrayList<>();
        // Starting at the header count skips the pull header, and each row is built fresh by the
        // adapter with no convert view.
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++) out.add(text(l.getAdapter().getView(i, null, l), id));
        return out;
    }

    /**
     * Whether the app's requests reach the server; down, they fail to connect (through a proxy nobody listens on), as
     * without a network. A JSON handler takes a 503 ("down:" + path) in its String overload, not in the app's onFailure.
     */
    static void network(boolean up) {
        try {
            // The client is read by reflection from the static field named client, so the change
            // reaches every request the app makes through it.
            Field f = AsyncHttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            AsyncHttpClient c = (AsyncHttpClient) f.get(null);
            // Removing the default proxy parameter restores direct connections. Setting a proxy on
            // port 1 of the loopback address makes every connect fail.
            if (up) c.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            else c.setProxy("127.0.0.1", 1);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once instead of leaving the
            // network state unknown.
            throw new RuntimeException(e);
        }
    }

    @After
    public void networkUp() {
        // The client is static and outlives the test, so a test that leaves it down would break
        // the ones after it.
        network(true);
    }

    static MagicLotteryActivity detail(String id) {
        MagicLotteryActivity a = start(MagicLotteryActivity.class, "ml_id", id);
        // The buy button exists only once the item's detail has been shown, so this wait covers
        // the detail request.
        waitFor(() -> a.findViewById(R.id.btn_zero_product_buy) != null);
        return a;
    }

    /** Z1: the list in its four sorts, paged by pulling up until there is no more. */
    @Test
    public void listSortsAndPages() {
        MagicLotteryActivity a = start(MagicLotteryActivity.class);
        ListView l = a.findViewById(R.id.ptrl_magic_lottery_main);
        waitFor(() -> l.getAdapter() != null);
        // The first page holds five items in the same order the hottest tab restores later on.
        assertEquals(asList("智能手表", "行李箱", "电饭煲", "蓝牙耳机", "台灯"), rows(l, R.id.tv_item_magic_title));
        assertEquals("进度：75%", rows(l, R.id.tv_item_magic_progress).get(0));
        // The last row is selected and the looper idled before each upward drag, so the drag
        // starts at the list's end and asks for the next page.
        l.setSelection(l.getCount() - 1);
        shadowOf(a.getMainLooper()).idle();
        drag(l, -300);
        // The second page adds the remaining three items, for eight in all.
        waitFor(() -> rows(l, R.id.tv_item_magic_title).size() == 8);
        assertEquals(asList("充电宝", "保温杯", "数据线"), rows(l, R.id.tv_item_magic_title).subList(5, 8));
        l.setSelection(l.getCount() - 1);
        shadowOf(a.getMainLooper()).idle();
        drag(l, -300);
        waitFor(() -> "没有更多了~".equals(toast()));

        click(a, R.id.tv_magic_lottery_newest);
        waitFor(() -> rows(l, R.id.tv_item_magic_title).equals(asList("台灯", "行李箱")));
        click(a, R.id.linear_magic_lottery_wealth);
        waitFor(() -> rows(l, R.id.tv_item_magic_title).equals(asList("智能手表", "行李箱", "电饭煲", "蓝牙耳机", "充电宝")));
        // A second click on the wealth tab reverses its order.
        click(a, R.id.linear_magic_lottery_wealth);
        waitFor(() -> rows(l, R.id.tv_item_magic_title).equals(asList("数据线", "保温杯", "台灯", "充电宝", "蓝牙耳机")));
        click(a, R.id.tv_magic_lottery_hottest);
        waitFor(() -> rows(l, R.id.tv_item_magic_title).equals(asList("智能手表", "行李箱", "电饭煲", "蓝牙耳机", "台灯")));

        network(false); // a sort tab empties the list at once; a failed pull ends
        click(a, R.id.tv_magic_lottery_newest);
        // The newest tab clears the rows before its request, so only the header is left even
        // though the request fails.
        assertEquals(l.getHeaderViewsCount(), l.getCount());
        waitFor(() -> "网络连接错误:".equals(toast()));
        // Resetting toasts stops the pull-down's wait from matching the tab's failure.
        ShadowToast.reset();
        drag(l, 300);
        waitFor(() -> "网络连接错误:".equals(toast()));
        assertFalse(refreshing(l));
    }

    /** Z2: a row opens the item with its progress, rules and participants; a drawn one shows its lucky number; an unknown one fails. */
    @Test
    public void itemDetail() {
        joined("1", "5", 3);
        MagicLotteryActivity a = start(MagicLotteryActivity.class);
        ListView l = a.findViewById(R.id.ptrl_magic_lottery_main);
        waitFor(() -> l.getAdapter() != null);
        // Position 4 counts the header, so with the first page shown it opens the fourth item.
        l.performItemClick(null, 4, 4); // 蓝牙耳机
        waitFor(() -> a.findViewById(R.id.lv_magic_details_descs) != null && ((ListView) a.findViewById(R.id.lvfsv_magic_details)).getAdapter() != null
                && ((ListView) a.findViewById(R.id.lv_magic_details_descs)).getAdapter() != null);
        ListView people = a.findViewById(R.id.lvfsv_magic_details);
        assertEquals("蓝牙耳机", text(a, R.id.tv_view_magic_details_title));
        assertEquals("期数：1001", text(a, R.id.tv_magic_details_detail_nums));
        assertEquals("61.5%", text(a, R.id.tv_magic_details_detail_percent));
        assertEquals("份数：77/200", text(a, R.id.tv_magic_details_detail_nos));
        assertEquals("立即参与", text(a, R.id.btn_zero_product_buy));
        assertEquals(3, ((ListView) a.findViewById(R.id.lv_magic_details_descs)).getAdapter().getCount());
        // Only the participation added by joined is listed, with its three consecutive numbers.
        assertEquals(asList("号码：10000121 10000122 10000123"), rows(people, R.id.tv_item_magic_join_stages));
        a.onBackPressed();
        // Back from the detail returns to the list inside the same activity.
        assertTrue(a.findViewById(R.id.linear_magic_lottery_main_list).isShown());

        MagicLotteryActivity drawn = detail("7");
        assertEquals("已揭晓", text(drawn, R.id.btn_zero_product_buy));
        // A drawn item shows its lucky number, and its buy button reads 已揭晓 in place of the join
        // label.
        assertEquals("本期幸运号码：10000042", text(drawn, R.id.tv_magic_details_lucky_nums));
        start(MagicLotteryActivity.class, "ml_id", "99");
        // An id the stub does not know ends in a failure toast.
        waitFor(() -> "请求失败1".equals(toast()));
        ActivityController<MagicLotteryActivity> c = Robolectric.buildActivity(MagicLotteryActivity.class).setup();
        c.pause().stop().destroy(); // closed, it is off the EventBus
        // The activity registers on the default EventBus, and destroying it must leave it
        // unregistered.
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }

    /** Z3: joining needs a login, then opens the pay screen; the other links open their screens. */
    @Test
    public void joinAndTheScreensItOpens() {
        MagicLotteryActivity a = detail("8");
        click(a, R.id.btn_zero_product_buy);
        // Without a login the buy button opens sign-in instead of the pay screen.
        assertEquals(SignLoginActivity.class.getName(), next(a).getComponent().getClassName());
        JsonObject u = login();
        u.addProperty("moli", "5");
        // Forcing a user info refresh makes the header pick up the seeded 5 MP and the default
        // nickname.
        UserCenter.getInstance().requestUserInfo(true);
        waitFor(() -> text(a, R.id.tv_magic_lottery_magic).equals("MP：5"));
        assertEquals("用户13800000000", text(a, R.id.tv_magic_lottery_nickname));

        click(a, R.id.btn_zero_product_buy);
        Intent pay = next(a);
        assertEquals(MagicPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("8", pay.getStringExtra("sid"));
        // Item 8 has three portions, none sold yet, and the pay screen is told each one costs 1
        // MP.
        assertEquals("3/3", pay.getStringExtra("numsLeft"));
        assertEquals(1, pay.getIntExtra("mp", 0));
        click(a, R.id.tv_magic_details_more);
        Intent more = next(a);
        assertEquals(MagicDetailLogActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("8", more.getStringExtra("id"));
        click(a, R.id.iv_magic_his);
        Intent his = next(a);
        assertEquals(1, his.getIntExtra("thisType", 0));
        // a participation row chosen there opens its item
        shadowOf(a).receiveResult(his, 3842, new Intent().putExtra("detailId", "7"));
        // Item 7 is drawn, so its button reads 已揭晓 once its detail has replaced item 8.
        waitFor(() -> "已揭晓".equals(text(a, R.id.btn_zero_product_buy)));

        // Back leaves the detail for the list, where the exchange, prize log and description links
        // are.
        a.onBackPressed();
        click(a, R.id.tv_magic_lottery_exchange);
        assertEquals(MagicExchangeActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.tv_magic_lottery_prezi_log);
        // The prize log link opens the history screen on type 2, the prize record.
        assertEquals(2, next(a).getIntExtra("thisType", 0));
        // The description opens a dialog whose WebView loads the help page.
        click(a, R.id.relative_magic_lottery_prezi_description);
        WebView help = dialog().findViewById(R.id.wv_teachLesson);
        assertEquals("http://help.shop.example/down/mlcsm.html", shadowOf(help).getLastLoadedUrl());
    }
}
