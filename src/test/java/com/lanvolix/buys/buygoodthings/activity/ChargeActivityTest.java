package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;
import stubserver.WalletApi;

public class ChargeActivityTest extends AppTestBase {
    /** Top-up through Alipay: unpaid by default and the screen says so; once Alipay pays, the balance grows and the wallet reloads. */
    @Test
    public void topUpByAlipay() {
        JsonObject u = login();
        WalletActivity w = start(WalletActivity.class, "type", "2");
        waitFor(() -> w.findViewById(R.id.btn_moneyView_charge) != null);
        click(w, R.id.btn_moneyView_charge);
        // Built from the intent the wallet started, so the charge screen gets exactly the wallet's
        // extras.
        ChargeActivity a = Robolectric.buildActivity(ChargeActivity.class, next(w)).setup().get();
        click(a, R.id.tv_charge_confirm);
        // An empty amount is refused by the screen itself, with no payment made.
        assertEquals("请输入充值金额", toast());
        ((EditText) a.findViewById(R.id.et_charge_money)).setText("50");
        click(a, R.id.tv_charge_confirm);
        waitFor(() -> "支付失败或已取消".equals(toast()));
        assertEquals("https", StubServer.state.get("scheme:order/alipay")); // Constants.ALI_PAY, on Constants.MAIN_URL
        assertFalse(u.has("money"));
        // Only the next Alipay payment succeeds, which is why the attempt before it stayed unpaid.
        WalletApi.alipayPaysNext();
        click(a, R.id.tv_charge_confirm);
        waitFor(() -> "充值成功".equals(toast()));
        assertTrue(a.isFinishing());
        // After the top-up the wallet reloads, and the amount 50 shows as "50.00".
        waitFor(() -> w.findViewById(R.id.tv_walletView_total) != null && text(w, R.id.tv_walletView_total).equals("50.00"));
        assertEquals("支付宝充值", u.getAsJsonArray("accountlog").get(0).getAsJsonObject().get("intro").getAsString());
    }

    /** WeChat Pay is offered (the server's switch is on); with no WeChat here the payment fails and nothing is credited. */
    @Test
    public void weChatPayFailsWithoutWeChat() {
        JsonObject u = login();
        ChargeActivity a = start(ChargeActivity.class);
        // Lets the server's reply arrive, since the WeChat option depends on its switch.
        settle();
        click(a, R.id.linear_charge_wechat);
        ((EditText) a.findViewById(R.id.et_charge_money)).setText("50");
        click(a, R.id.tv_charge_confirm);
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(u.has("money"));
    }
}
