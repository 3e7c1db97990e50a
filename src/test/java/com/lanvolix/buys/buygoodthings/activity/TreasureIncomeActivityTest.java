/*
 * Opens TreasureIncomeActivity twice on the same bowl user, choosing the list by the "types"
 * extra: daily income, then deposits and draws. The same test then adds a transfer to the stub
 * record and pulls down to reload it, and checks that a failed pull-down ends the refresh on both
 * lists.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class TreasureIncomeActivityTest extends AppTestBase {
    /**
     * Builds the view for one adapter position and returns the text of one of its views.
     */
    static String row(ListView l, int i, int id) {
        return text(l.getAdapter().getView(i, null, l), id);
    }

    /** Y2: income rows per past day from the bowl's effective money; transfers newest first, and a pull-down reloads them. */
    @Test
    public void incomeAndTransferLists() {
        JsonObject u = TreasureBowlActivityTest.bowlUser();
        TreasureIncomeActivity a = start(TreasureIncomeActivity.class, "types", "收益明细");
        ListView l = a.findViewById(R.id.lv_treasure_income_main);
        waitFor(() -> l.getAdapter() != null);
        assertEquals("https", StubServer.state.get("scheme:bowl/incomes"));
        // Position 0 is the pull header, so data rows start at 1.
        assertEquals(3, l.getAdapter().getCount()); // the pull header and two days
        // 20000 × 4.5% / 365 ≈ 2.466, shown as 2.46 for yesterday, the newest day.
        assertEquals("收益金额：2.46元，生效金额20000.00", row(l, 1, R.id.tv_item_treasure_stage_details));
        assertEquals(LocalDate.now().minusDays(1).toString(), row(l, 1, R.id.tv_item_treasure_time));

        TreasureIncomeActivity d = start(TreasureIncomeActivity.class, "types", "存取明细");
        ListView t = d.findViewById(R.id.lv_treasure_income_main);
        waitFor(() -> t.getAdapter() != null);
        assertEquals("https", StubServer.state.get("scheme:bowl/details"));
        assertEquals("存取明细", text(d, R.id.tv_treasure_incomes_title));
        // Transfers are newest first: today's type "2" row is a draw, and the older type "1" row
        // is a deposit.
        assertEquals("转出", row(t, 1, R.id.tv_item_tre_history_type));
        assertEquals("5000.00", row(t, 1, R.id.tv_item_tre_history_money));
        assertEquals("转入", row(t, 2, R.id.tv_item_tre_history_type));
        // Transfer rows hide the income part.
        assertEquals(View.GONE, t.getAdapter().getView(2, null, t).findViewById(R.id.linear_treasure_benefit).getVisibility());

        u.getAsJsonArray("bowl").add(TreasureBowlActivityTest.row("1", "1000.00", LocalDate.now()));
        drag(t, 300);
        // The header plus three transfers makes four, so the count shows the reload picked up the
        // new row.
        waitFor(() -> t.getAdapter().getCount() == 4);
        assertEquals("1000.00", row(t, 1, R.id.tv_item_tre_history_money));
        // a pull-down that fails ends the refresh too
        StubServer.state.put("down:bowl/incomes", true);
        StubServer.state.put("down:bowl/details", true);
        for (ListView v : new ListView[]{l, t}) {
            // The toast is reset on each pass so the wait cannot be ended by the first list's
            // error toast.
            ShadowToast.reset();
            drag(v, 300);
            waitFor(() -> "网络连接错误".equals(toast()));
            assertFalse(refreshing(v));
        }
    }
}
