/*
 * Walks the points-for-freezing screen, reached from the wallet's points button, through each
 * validation in the order the screen applies them, then through a failing and a successful freeze.
 * The stub keeps the balance, the frozen sum, the score and a freezes array on the seeded user.
 * The test reads these back, then expires the freeze to see the amount return to the free balance.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class JifenFreezeActivityTest extends AppTestBase {
    /** X1: each check in turn, then the freeze: money moves to frozen, points by the period's rate, the wallet reloads. */
    @Test
    public void freezeForPoints() {
        JsonObject u = login();
        u.addProperty("money", "1500.00");
        WalletActivity w = start(WalletActivity.class, "type", "2");
        waitFor(() -> w.findViewById(R.id.btn_moneyView_jifen) != null);
        click(w, R.id.btn_moneyView_jifen);
        JifenFreezeActivity a = Robolectric.buildActivity(JifenFreezeActivity.class, next(w)).setup().get();
        // The period labels come from the rate list request, so the test waits until the fourth
        // label is filled.
        waitFor(() -> text(a, R.id.tv_item_charge_pay4).equals("12个月"));
        assertEquals("1个月", text(a, R.id.tv_item_charge_pay1));
        assertEquals("我的余额:1500.00", text(a, R.id.tv_jifen_my_money));
        // The all button copies the whole 1500.00 balance into the amount field.
        click(a, R.id.tv_jifen_all);
        EditText num = a.findViewById(R.id.et_jifen_num);
        assertEquals("1500.00", num.getText().toString());
        num.setText("");
        click(a, R.id.btn_jifenFreeze_submit);
        assertEquals("请输入金额~", toast());
        num.setText("1200");
        // Points are recomputed as the amount is typed. 1200 gives 48 points for the second period
        // and 240 for the twelve-month one.
        assertEquals("返48积分", text(a, R.id.tv_item_charge_jifen2));
        assertEquals("返240积分", text(a, R.id.tv_item_charge_jifen4));
        click(a, R.id.btn_jifenFreeze_submit);
        // A valid amount with no period chosen is refused before the minimum and balance checks
        // run.
        assertEquals("请选择时间~", toast());
        click(a, R.id.relative_jifen_freeze_2);
        num.setText(".");
        click(a, R.id.btn_jifenFreeze_submit);
        // A lone dot is refused with the minimum message, as is 500 below. 2000 passes the minimum
        // but is more than 1500.00.
        assertEquals("至少选择1000元~", toast());
        num.setText("2000");
        click(a, R.id.btn_jifenFreeze_submit);
        assertEquals("余额不够", toast());
        num.setText("500");
        click(a, R.id.btn_jifenFreeze_submit);
        assertEquals("至少选择1000元~", toast());
        num.setText("1200");
        // With an empty phone the submit stops at a dialog whose positive button opens the
        // personal center.
        UserCenter.getInstance().getUserBean().setPhone("");
        click(a, R.id.btn_jifenFreeze_submit);
        assertEquals("还未绑定手机号", ((TextView) dialog().findViewById(R.id.tv_alert_dialog_title)).getText().toString());
        dialog().findViewById(R.id.btn_alert_dialog_pos).performClick();
        assertEquals(PersonCenterActivity.class.getName(), next(a).getComponent().getClassName());
        UserCenter.getInstance().getUserBean().setPhone("13800000000");
        // The freeze request fails first, to show that the spinner ends. The key is then removed
        // so the same submit can succeed.
        StubServer.state.put("down:order/ex_score_pay", true);
        click(a, R.id.btn_jifenFreeze_submit);
        waitFor(() -> "网络连接错误".equals(toast()));
        assertFalse(dialog().isShowing());
        StubServer.state.remove("down:order/ex_score_pay");
        click(a, R.id.btn_jifenFreeze_submit);
        waitFor(() -> "冻结获取积分成功".equals(toast()));
        assertTrue(a.isFinishing());
        // The wallet total stays 1500.00 because 1200.00 moved to frozen and 300.00 stayed free.
        waitFor(() -> w.findViewById(R.id.tv_walletView_total) != null && text(w, R.id.tv_walletView_total).equals("1500.00"));
        assertEquals("300.00", u.get("money").getAsString());
        assertEquals("1200.00", u.get("frozen").getAsString());
        assertEquals("48", u.get("score").getAsString());
        // when the period is over the amount is free again
        u.getAsJsonArray("freezes").get(0).getAsJsonObject().addProperty("until", 0);
        WalletActivity later = start(WalletActivity.class, "type", "2");
        waitFor(() -> later.findViewById(R.id.tv_moneyView_free) != null);
        assertEquals("1500.00", text(later, R.id.tv_moneyView_free));
        assertEquals("0.00", text(later, R.id.tv_moneyView_frozen));
    }

    /** X1: with the server out of reach the rate list ends the spinner and says so. */
    @Test
    public void failedRateListEndsTheSpinner() {
        // The shared helper starts the screen with this path down and expects the spinner to end
        // with an error.
        startsWithPathDown(JifenFreezeActivity.class, "index/rateconfig");
    }
}
