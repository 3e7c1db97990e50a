package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static com.lanvolix.buys.buygoodthings.activity.MessageActivityTest.rows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;

import stubserver.StubServer;

public class SpreadListActivityTest extends AppTestBase {
    /**
     * Makes a user referred by parent; spreadtime is the current Unix time in seconds.
     */
    static void referred(JsonObject parent, String phone, String nickname) {
        JsonObject u = StubServer.newUser(phone, "123456", nickname);
        u.addProperty("parent", parent.get("id").getAsString());
        u.addProperty("spreadtime", System.currentTimeMillis() / 1000);
    }

    /** AC1: the users who entered my code and the points each brought, newest first; pull-down refreshes. */
    @Test
    public void myReferredUsers() {
        JsonObject me = login();
        referred(me, "13900000001", "小王");
        // A user with no parent, who must not show up in the list.
        StubServer.newUser("13900000002", "123456", "路人");
        SpreadListActivity a = start(SpreadListActivity.class);
        ListView list = a.findViewById(R.id.lv_spread_main);
        waitFor(() -> rows(list) != null);
        // The list must be fetched over https.
        assertEquals("https", StubServer.state.get("scheme:score/myspreadlist"));
        assertEquals(1, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("推广人：小王", text(row, R.id.tv_item_spread_title));
        assertEquals("获取积分：50", text(row, R.id.tv_item_spread_content));
        referred(me, "13900000003", "小李");
        // A 790-pixel drag is enough to start a pull refresh.
        drag(list, 790);
        waitFor(() -> rows(list).getCount() == 2);
        // The newer referral comes first.
        assertEquals("推广人：小李", text(rows(list).getView(0, null, list), R.id.tv_item_spread_title));
        // a pull-down that fails says so and puts the refresh row away
        StubServer.state.put("down:score/myspreadlist", true);
        drag(list, 790);
        waitFor(() -> "网络连接错误".equals(toast()));
        // Index 0 of the wrapping adapter is the pull header, and its first child is the refresh
        // row.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        assertEquals(View.GONE, ((ViewGroup) header).getChildAt(0).getVisibility());
    }

    /** AC1: when the list can't be had, the loading dialog goes and the user is told. */
    @Test
    public void failedLoadIsShown() {
        startsWithPathDown(SpreadListActivity.class, "score/myspreadlist");
    }
}
