/*
 * Opens the statement screen directly with a type extra and reads its list through the adapter,
 * skipping the single header row. The stub serves the user's accountlog, scorelog and takelog
 * arrays, which the tests seed and later extend, and it records the scheme each path was called
 * with.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class HistoryActivityTest extends AppTestBase {
    static HistoryActivity open(int type) {
        // No wallet is needed, because the intent carries only the statement type. The test uses 0
        // for cash, 1 for points, 3 for withdrawals and 2 for none.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(HistoryActivity.class, i).setup().get();
    }

    /** Row i as shown: "intro(modifytime) ±amount"; the list has one header row. */
    static String row(HistoryActivity a, int i) {
        ListView lv = a.findViewById(R.id.lv_history_detail_main);
        // Adapter position i + 1 passes over the header. getView with a null convert view builds a
        // fresh row to read.
        View v = lv.getAdapter().getView(i + 1, null, lv);
        return text(v, R.id.tv_item_history_type) + " " + text(v, R.id.tv_item_history_money);
    }

    static int rows(HistoryActivity a) {
        ListView lv = a.findViewById(R.id.lv_history_detail_main);
        // Before the first reply there is no adapter, which counts as zero rows. Otherwise the
        // header is subtracted from the count.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 1;
    }

    /** W1: cash, points and withdrawal statements from the server; a pull down reloads; another type asks for none. */
    @Test
    public void threeStatements() {
        JsonObject u = login();
        u.add("accountlog", JsonParser.parseString("[{intro:'支付宝充值',modifytime:'',type:'1',amount:'100.00'}]"));
        u.add("scorelog", JsonParser.parseString("[{intro:'冻结1200.00元3个月',modifytime:'',type:'1',amount:'48'}]"));
        u.add("takelog", JsonParser.parseString("[{intro:'提现到招商银行(7890)',modifytime:'2024-05-02',type:'2',amount:'30.00'}]"));
        HistoryActivity a = open(0);
        waitFor(() -> rows(a) == 1);
        assertEquals("https", StubServer.state.get("scheme:user3/accountlog"));
        assertEquals("现金明细", text(a, R.id.tv_historyAct_top_title));
        // With an empty modifytime the brackets are left out, and type '1' gets a plus sign.
        assertEquals("支付宝充值 +100.00", row(a, 0));
        HistoryActivity b = open(1);
        waitFor(() -> rows(b) == 1);
        assertEquals("积分明细", text(b, R.id.tv_historyAct_top_title));
        assertEquals("冻结1200.00元3个月 +48", row(b, 0));
        HistoryActivity c = open(3);
        waitFor(() -> rows(c) == 1);
        assertEquals("提现明细", text(c, R.id.tv_historyAct_top_title));
        // A non-empty modifytime appears in brackets after the intro, and type '2' takes a minus
        // sign.
        assertEquals("提现到招商银行(7890)(2024-05-02) -30.00", row(c, 0));
        u.getAsJsonArray("takelog").add(JsonParser.parseString("{intro:'提现到招商银行(7890)',modifytime:'',type:'2',amount:'5.00'}"));
        View lv = c.findViewById(R.id.lv_history_detail_main);
        // Pulling the list down reloads it, which picks up the entry just added to takelog.
        drag(lv, 590);
        waitFor(() -> rows(c) == 2);
        assertEquals("提现到招商银行(7890) -5.00", row(c, 1));
        HistoryActivity d = open(2);
        // Type 2 asks for no statement, so there is no reply to wait for; letting the looper
        // settle is enough before counting.
        settle();
        assertEquals("明细", text(d, R.id.tv_historyAct_top_title));
        assertEquals(0, rows(d));
    }

    /** W1: when the statement can't be had, the loading dialog goes and the user is told. */
    @Test
    public void failedLoadIsShown() {
        login();
        StubServer.state.put("down:user3/accountlog", true);
        open(0);
        // The failure message is checked before the dialog, so the dialog check comes after the
        // request has ended.
        waitFor(() -> "网络连接错误".equals(toast()));
        assertFalse(dialog().isShowing());
    }
}
