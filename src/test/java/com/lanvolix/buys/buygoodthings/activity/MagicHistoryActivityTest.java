/*
 * Covers the participation and prize history screens, opened directly with a thisType extra. Type
 * 1 lists participations and has a tab for undrawn ones; type 2 is the prize record. joinedUser
 * spends the seeded MP through MagicPayActivityTest.pay, and rows come from
 * MagicLotteryActivityTest.rows. Failures are forced with "down:" keys in StubServer.state, and
 * each key is removed before the next step needs that path.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static com.lanvolix.buys.buygoodthings.activity.MagicLotteryActivityTest.rows;
import static com.lanvolix.buys.buygoodthings.activity.MagicPayActivityTest.item;
import static com.lanvolix.buys.buygoodthings.activity.MagicPayActivityTest.pay;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class MagicHistoryActivityTest extends AppTestBase {
    static MagicHistoryActivity history(int type) {
        // The screen reads its tab from thisType, the same extra the lottery screen puts on the
        // intents it fires for these screens.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MagicHistoryActivity.class).putExtra("thisType", type);
        return Robolectric.buildActivity(MagicHistoryActivity.class, i).setup().get();
    }

    /** A user who joined item 8 for all its 3 portions (drawn: the prize is theirs) and item 1 for 2. */
    static JsonObject joinedUser() {
        JsonObject u = login();
        u.addProperty("moli", "10");
        pay("8", "3");
        pay("1", "2");
        // The payments finish asynchronously. 10 MP less 3 plus 2 portions leaves 5, so waiting
        // for 5 means both payments have landed.
        waitFor(() -> "5".equals(u.get("moli").getAsString()));
        return u;
    }

    /** Z6: drawn and running participations in their tabs, the lucky numbers, a row back to its item. */
    @Test
    public void participationsAndLuckyNumbers() {
        joinedUser();
        MagicHistoryActivity a = history(1);
        ListView l = a.findViewById(R.id.lv_magic_history_main);
        waitFor(() -> l.getAdapter() != null);
        assertEquals(asList("数据线"), rows(l, R.id.tv_item_his_magic_title));
        assertEquals("已揭晓", rows(l, R.id.tv_item_magic_type).get(0));
        // The lucky number shown must equal the stagesno the stub stored on item 8 when the item
        // was drawn.
        assertEquals("幸运号码：" + item("8").get("stagesno").getAsString(), rows(l, R.id.tv_item_magic_his_winstage).get(0));
        assertEquals("https", StubServer.state.get("scheme:moli/get_user_log"));
        StubServer.state.put("down:moli/get_user_log", true); // a failed pull-down ends its refresh
        drag(l, 300);
        waitFor(() -> "网络连接错误".equals(toast()));
        assertFalse(refreshing(l));
        StubServer.state.remove("down:moli/get_user_log");
        // Position 1 is the first row past the pull header. Its button opens a dialog listing the
        // user's three numbers for item 8.
        l.getAdapter().getView(1, null, l).findViewById(R.id.tv_item_magic_his_prezi).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("共3条", text(dialog().findViewById(R.id.tv_magic_his_lucky_nums_count), R.id.tv_magic_his_lucky_nums_count));
        assertEquals("10000001", ((ListView) dialog().findViewById(R.id.lv_magic_history_lucky_nums)).getAdapter().getItem(0));
        dialog().dismiss();

        click(a, R.id.tv_magic_his_undone);
        // The undone tab replaces the rows with item 1, which is still running.
        waitFor(() -> rows(l, R.id.tv_item_his_magic_title).equals(asList("蓝牙耳机")));
        assertEquals(asList("未揭晓"), rows(l, R.id.tv_item_magic_type));
        assertEquals(asList("份数：2"), rows(l, R.id.tv_item_magic_his_portions));
        drag(l, -300);
        waitFor(() -> "没有更多数据啦~".equals(toast()));
        // Tapping a row ends the screen with result code 3842 and the item id, which
        // MagicLotteryActivity handles by opening that item.
        l.performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(3842, shadowOf(a).getResultCode());
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("detailId"));
    }

    /** Z7: the prize is claimed to the user's address; without an address the claim is refused. */
    @Test
    public void prizeClaimedToAddress() {
        JsonObject u = joinedUser();
        MagicHistoryActivity a = history(2);
        ListView l = a.findViewById(R.id.lv_magic_history_main);
        waitFor(() -> l.getAdapter() != null);
        assertEquals("获奖记录", text(a, R.id.tv_magic_his_top_title));
        // A prize not yet claimed shows the padded claim label on its button.
        assertEquals(asList("  领奖  "), rows(l, R.id.tv_item_magic_his_prezi));
        StubServer.state.put("down:user3/getaddress", true); // no address reply: the loading ends with the error
        l.getAdapter().getView(1, null, l).findViewById(R.id.tv_item_magic_his_prezi).performClick();
        waitFor(() -> "网络连接错误".equals(toast()));
        assertFalse(dialog().isShowing());
        StubServer.state.remove("down:user3/getaddress");
        a.onBackPressed();
        l.getAdapter().getView(1, null, l).findViewById(R.id.tv_item_magic_his_prezi).performClick();
        // The address request is allowed to finish before the prize panel is checked.
        settle();
        assertTrue(a.findViewById(R.id.linear_history_prezi).isShown());
        assertEquals("数据线", text(a, R.id.tv_magic_his_prezi_title));
        click(a, R.id.tv_magic_his_confirm);
        // With no address on the user, the confirm is refused on the screen.
        assertEquals("未填写地址", toast());

        JsonObject address = new JsonObject();
        address.addProperty("id", "1");
        address.addProperty("name", "张三");
        address.addProperty("phone", "13800000001");
        address.addProperty("address", "北京市海淀区1号");
        address.addProperty("isdefault", "1");
        u.add("addresses", new JsonArray());
        u.getAsJsonArray("addresses").add(address);
        a.onBackPressed();
        // The claim is started again from the row so that the address just added is loaded.
        l.getAdapter().getView(1, null, l).findViewById(R.id.tv_item_magic_his_prezi).performClick();
        // The recipient line is filled only once the address reply has reached the panel.
        waitFor(() -> "收货人：张三".equals(text(a, R.id.tv_magic_his_name)));
        StubServer.state.put("down:moli/prezi", true); // the claim fails: the user is told
        click(a, R.id.tv_magic_his_confirm);
        waitFor(() -> "网络连接错误".equals(toast()));
        assertFalse(dialog().isShowing());
        StubServer.state.remove("down:moli/prezi");
        click(a, R.id.tv_magic_his_confirm);
        waitFor(() -> "领奖成功".equals(toast()));
        // After a successful claim the row's button reads 派奖中 and the list is shown again.
        waitFor(() -> rows(l, R.id.tv_item_magic_his_prezi).equals(asList("派奖中")));
        assertTrue(l.isShown());
    }
}
