/*
 * Checks MessageActivity's two tabs of notices, its pull-down refresh and the stored notice count,
 * using the stub user's record to add a notice between loads.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.config.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MessageActivityTest extends AppTestBase {
    /** The list's own adapter (the pull-to-refresh header row wraps it). */
    static ListAdapter rows(ListView list) {
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter for the header
        // row, so the rows are unwrapped; null until the first load sets an adapter.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** AB1, AB2: personal and system messages in two tabs, pull-down refresh; the count seen is kept for the badge. */
    @Test
    public void personalAndSystemTabs() {
        JsonObject me = login();
        MessageActivity a = start(MessageActivity.class);
        ListView list = a.findViewById(R.id.lv_message_main);
        waitFor(() -> rows(list) != null);
        assertEquals("暂时没有个人消息~", toast());
        assertEquals("https", StubServer.state.get("scheme:user3/notice"));
        assertEquals(0, rows(list).getCount());
        // notice_count matches the two system notices the stub serves.
        waitFor(() -> "2".equals(UserData.getInstance().getStringByKey("notice_count")));
        click(a, R.id.tv_msg_sys);
        assertEquals(2, rows(list).getCount());
        assertEquals("系统维护通知", text(rows(list).getView(0, null, list), R.id.tv_item_message_title));
        // Cleared so the toast checked below must come from switching back to the empty personal
        // tab.
        ShadowToast.reset();
        click(a, R.id.tv_msg_person);
        assertEquals("暂时没有个人消息~", toast());
        click(a, R.id.tv_msg_sys);

        JsonObject n = new JsonObject();
        n.addProperty("title", "签到成功");
        n.addProperty("content", "签到获得10积分");
        n.addProperty("dateline", "05-02 08:00");
        // Replaces the user's notices with one personal entry, seen only after a refresh.
        me.add("notices", new JsonArray());
        me.getAsJsonArray("notices").add(n);
        // A refresh sets a new adapter, so a changed reference marks the reload as done.
        ListAdapter before = rows(list);
        // A downward drag of 790 triggers the pull-to-refresh.
        drag(list, 790);
        waitFor(() -> rows(list) != before);
        click(a, R.id.tv_msg_person);
        assertEquals(1, rows(list).getCount());
        assertEquals("签到获得10积分", text(rows(list).getView(0, null, list), R.id.tv_item_message_content));
    }

    /** AB1: when the messages can't be had, the loading dialog goes and the user is told. */
    @Test
    public void failedLoadIsShown() {
        startsWithPathDown(MessageActivity.class, "user3/notice");
    }
}
