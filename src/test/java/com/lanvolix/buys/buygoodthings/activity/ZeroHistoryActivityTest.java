/*
 * Robolectric checks of the order history screen against the stub server. The main test places two
 * unpaid orders through ZeroOrderActivity and cancels the first from its row. It then pays the
 * second again from the balance in a real ZeroOrderActivity and opens each order's detail. The
 * user JSON from login() holds the server's orders and money, so the assertions read it directly.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class ZeroHistoryActivityTest extends AppTestBase {

    /** Order i's row as the list draws it now (the list's row 0 is its header). */
    static View row(ZeroHistoryActivity a, int i) {
        ListView l = a.findViewById(R.id.ptrlv_zeroHis_main);
        return l.getAdapter().getView(i + 1, null, l);
    }

    /** AA9: my orders list; cancel an unpaid one, pay another again from the balance, then its return stages. */
    @Test
    public void ordersCancelPayAgainAndDetails() {
        JsonObject u = ZeroOrderActivityTest.buyer();
        for (int i = 0; i < 2; i++) { // two unpaid orders: 支付宝 answers unpaid
            // The pairs appended here replace open()'s pid and month, so order 0 is product 201
            // over 6 months and order 1 is product 205 over 3 months.
            ZeroOrderActivity o = ZeroOrderActivityTest.open("pid", i == 0 ? "201" : "205", "month", i == 0 ? "6" : "3");
            click(o, R.id.tv_zero_order_confirm);
            waitFor(() -> "支付失败.".equals(toast()));
        }
        ZeroHistoryActivity a = start(ZeroHistoryActivity.class, "proType", "2");
        // A count of 3 is the header plus the two orders.
        waitFor(() -> ((ListView) a.findViewById(R.id.ptrlv_zeroHis_main)).getCount() == 3);
        assertEquals("未付款", text(row(a, 0), R.id.tv_item_zeroHis_status));
        assertEquals("分3个月返还", text(row(a, 1), R.id.tv_zeroHisItem_instalment));

        row(a, 0).findViewById(R.id.tv_zeroHis_cancle).performClick();
        waitFor(() -> "已取消".equals(text(row(a, 0), R.id.tv_item_zeroHis_status)));
        // Cancelling sets the server status to "3"; in the order tests unpaid is "0" and paid is
        // "2".
        assertEquals("3", ZeroOrderActivityTest.orders(u).get(0).getAsJsonObject().get("status").getAsString());

        row(a, 1).findViewById(R.id.tv_zeroHis_wait).performClick();
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        String sn = ZeroOrderActivityTest.orders(u).get(1).getAsJsonObject().get("order_sn").getAsString();
        assertEquals(sn, pay.getStringExtra("order_sn"));
        assertEquals("499.00", pay.getStringExtra("moneyPaid"));
        // With 499.00 due against 500.00, 1.00 is left, which is the balance checked below.
        u.addProperty("money", "500.00");
        // The captured intent's order_sn and moneyPaid extras drive a repeat payment of the
        // existing order.
        ZeroOrderActivity o = Robolectric.buildActivity(ZeroOrderActivity.class, pay).setup().get();
        waitFor(() -> text(o, R.id.tv_zero_order_name).startsWith("收货人:"));
        click(o, R.id.linear_zero_order_localpay);
        click(o, R.id.tv_zero_order_confirm);
        waitFor(() -> "支付成功".equals(toast()));
        assertEquals(2, ZeroOrderActivityTest.orders(u).size()); // the same order, paid
        assertEquals("1.00", u.get("money").getAsString());
        // The row must turn to 交易成功 although the result is RESULT_CANCELED, so the list reloads
        // whatever the result code.
        shadowOf(a).receiveResult(pay, Activity.RESULT_CANCELED, null);
        waitFor(() -> "交易成功".equals(text(row(a, 1), R.id.tv_item_zeroHis_status)));

        ListView l = a.findViewById(R.id.ptrlv_zeroHis_main);
        // Position 2 is order 1 behind the header; its detail shows 0 of 3 stages done.
        l.performItemClick(null, 2, 2);
        waitFor(() -> a.findViewById(R.id.tv_zero_his_detail_title) != null);
        assertEquals("分期详情：0/3", text(a, R.id.tv_zero_his_detail_title));
        assertEquals("已支付，暂未发货", text(a, R.id.tv_zero_his_detail_state));
        assertEquals("订单编号：" + sn, text(a, R.id.tv_zero_his_order_sn));
        ListView stages = a.findViewById(R.id.lv_zero_his_stages);
        assertEquals(3, stages.getCount());
        // 499.00 / 3 is 166.33 with a remainder, and the third stage, dated three months from
        // today, shows 166.34.
        String last = java.time.LocalDate.now().plusMonths(3) + "  166.34  未执行";
        assertEquals(last, text(stages.getAdapter().getView(2, null, stages), R.id.tv_item_zero_stage_details));
        assertEquals("付款方式：余额支付", text(a, R.id.tv_zero_his_pay_way));
        // Back closes the detail panel instead of finishing the activity.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.linear_zeroHis_detail).getVisibility());
        assertFalse(a.isFinishing());
        StubServer.state.put("down:product2/order", true); // a failed pull-down ends its refresh
        drag(l, 300);
        waitFor(() -> "网络连接错误:2".equals(toast()));
        assertFalse(refreshing(l));
        StubServer.state.remove("down:product2/order");

        l.performItemClick(null, 1, 1); // the cancelled one: never paid
        waitFor(() -> "已取消".equals(text(a, R.id.tv_zero_his_detail_state)));
        assertEquals("付款方式：", text(a, R.id.tv_zero_his_pay_way));
    }

    /** AA9: a session the server no longer knows logs out and closes the screen. */
    @Test
    public void staleSessionLogsOut() throws Exception {
        login();
        // Clearing the stub server's data drops the session that login() created, so the screen's
        // first request comes from a session the server no longer knows.
        StubServer.reset(); // the server forgets the session
        ZeroHistoryActivity a = start(ZeroHistoryActivity.class, "proType", "4");
        waitFor(() -> a.isFinishing());
        assertEquals("数据错误，请重新登录", toast());
        assertFalse(UserCenter.getInstance().isLogin());
    }
}
