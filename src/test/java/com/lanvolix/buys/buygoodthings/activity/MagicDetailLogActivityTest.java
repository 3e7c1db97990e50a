/*
 * Tests the participant log of one lottery item. It seeds participations with
 * MagicLotteryActivityTest.joined and reads rows with that class's rows helper. Because
 * network(false) changes the app's shared HTTP client, the @After method turns the network back on
 * for the tests that follow.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static com.lanvolix.buys.buygoodthings.activity.MagicLotteryActivityTest.joined;
import static com.lanvolix.buys.buygoodthings.activity.MagicLotteryActivityTest.network;
import static com.lanvolix.buys.buygoodthings.activity.MagicLotteryActivityTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.After;
import org.junit.Test;

public class MagicDetailLogActivityTest extends AppTestBase {
    @After
    public void networkUp() {
        network(true);
    }

    /** Z8: all participants of an item, newest first, a page at a time; pull-down starts again. */
    @Test
    public void allParticipantsPaged() {
        // Seven participations of item 2, where user i buys i portions, plus one participation of
        // item 3 that must not appear.
        for (int i = 1; i <= 7; i++) joined("2", String.valueOf(i), i);
        joined("3", "1", 1);
        MagicDetailLogActivity a = start(MagicDetailLogActivity.class, "id", "2");
        ListView l = a.findViewById(R.id.lv_detail_log_main);
        waitFor(() -> l.getAdapter() != null);
        // A page holds five rows, and the newest one, user 7 with seven portions, comes first.
        assertEquals(5, rows(l, R.id.tv_item_magic_join_portions).size());
        assertEquals("份数：7", rows(l, R.id.tv_item_magic_join_portions).get(0));
        // The list is scrolled to its last row and the looper idled before each upward pull, so
        // the pull asks for the next page.
        l.setSelection(l.getCount() - 1);
        shadowOf(a.getMainLooper()).idle();
        drag(l, -300);
        waitFor(() -> rows(l, R.id.tv_item_magic_join_portions).size() == 7);
        assertEquals("号码：10000021", rows(l, R.id.tv_item_magic_join_stages).get(6));
        l.setSelection(l.getCount() - 1);
        shadowOf(a.getMainLooper()).idle();
        drag(l, -300);
        waitFor(() -> "没有更多数据啦~".equals(toast()));
        l.setSelection(0);
        shadowOf(a.getMainLooper()).idle();
        drag(l, 300);
        // Pulling down from the top starts again at the first page of five.
        waitFor(() -> rows(l, R.id.tv_item_magic_join_portions).size() == 5);

        network(false); // a failed pull-down ends its refresh
        drag(l, 300);
        waitFor(() -> "网络连接错误:".equals(toast()));
        assertFalse(refreshing(l));
    }
}
