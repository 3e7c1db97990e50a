/*
 * Robolectric checks of the instalment order screen's three payment ways against the stub server.
 * Each test logs in a buyer with a saved address, opens the screen for product 201 and presses
 * confirm. Each confirm here adds an order to the user JSON, and the tests read back its status
 * ("0" unpaid, "2" paid) and the money. A paid order opens ZeroHistoryActivity and finishes the
 * screen; a failed or refused payment does neither. wechatAnswers plays the WeChat side by sending
 * a PayResp through the OpenSDK channel to WXPayEntryActivity.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import stubserver.WalletApi;

public class ZeroOrderActivityTest extends AppTestBase {

    /** A logged-in user with a delivery address. */
    static JsonObject buyer() {
        // login() returns the server's own user record, so the zero_address added here is what the
        // address request will serve.
        JsonObject u = login(), a = new JsonObject();
        a.addProperty("name", "张三");
        a.addProperty("phone", "13800000001");
        a.addProperty("address", "北京市朝阳区1号");
        u.add("zero_address", a);
        return u;
    }

    /** The order screen for 智能手机 in 6 instalments, loaded. */
    static ZeroOrderActivity open(String... more) {
        // These are key/value pairs for start(). The caller's pairs are appended after these
        // defaults.
        String[] extras = {"proType", "2", "pid", "201", "month", "6", "attr", "黑色|128G", "moneyPaid", "1999.00"};
        String[] all = java.util.Arrays.copyOf(extras, extras.length + more.length);
        System.arraycopy(more, 0, all, extras.length, more.length);
        ZeroOrderActivity a = start(ZeroOrderActivity.class, all);
        // The receiver label appears only once the address request has answered, so callers get a
        // loaded screen.
        waitFor(() -> text(a, R.id.tv_zero_order_name).startsWith("收货人:"));
        return a;
    }

    static JsonArray orders(JsonObject u) {
        // Without a zero_orders key yet, this returns an empty array, so size checks work before
        // the first order.
        return u.has("zero_orders") ? u.getAsJsonArray("zero_orders") : new JsonArray();
    }

    static String status(JsonObject u, int i) {
        return orders(u).get(i).getAsJsonObject().get("status").getAsString();
    }

    /** AA8 银豆: pays from the balance only when it covers the price, then opens my orders. */
    @Test
    public void payFromBalanceOpensMyOrders() {
        JsonObject u = buyer();
        u.addProperty("money", "100.00");
        ZeroOrderActivity a = open();
        assertEquals("收货人:张三", text(a, R.id.tv_zero_order_name));
        assertEquals("智能手机", text(a, R.id.tv_zero_order_title));
        assertEquals("分期：6个月", text(a, R.id.tv_zero_order_instalment));
        assertEquals("属性：黑色|128G", text(a, R.id.tv_zero_order_attrs));
        click(a, R.id.linear_zero_order_localpay);
        click(a, R.id.tv_zero_order_confirm);
        // 100.00 is below the 1999.00 price. The order is still created, but it stays unpaid and
        // the balance is untouched.
        waitFor(() -> "1：余额不足".equals(toast()));
        assertEquals("0", status(u, 0));
        assertEquals("100.00", u.get("money").getAsString());

        u.addProperty("money", "5000.00");
        click(a, R.id.tv_zero_order_confirm);
        waitFor(() -> "支付成功".equals(toast()));
        // 5000.00 − 1999.00 = 3001.00.
        assertEquals("3001.00", u.get("money").getAsString());
        // The stub records the scheme each endpoint was called over, and both calls used https.
        assertEquals("https", StubServer.state.get("scheme:product2/get_address"));
        assertEquals("https", StubServer.state.get("scheme:product2/gogopay"));
        // The second confirm made a new order at index 1 rather than paying order 0.
        assertEquals("2", status(u, 1));
        Intent his = next(a);
        assertEquals(ZeroHistoryActivity.class.getName(), his.getComponent().getClassName());
        assertEquals("2", his.getStringExtra("proType"));
        assertTrue(a.isFinishing());
    }

    /** AA8 支付宝: the billing stand-in leaves the order unpaid; a paid answer opens my orders. */
    @Test
    public void alipayPaysOnlyWhenTheBillingSaysSo() {
        JsonObject u = buyer();
        ZeroOrderActivity a = open();
        click(a, R.id.tv_zero_order_confirm); // 支付宝 is the default
        waitFor(() -> "支付失败.".equals(toast()));
        assertEquals("0", status(u, 0));
        assertNull(next(a));

        WalletApi.alipayPaysNext();
        click(a, R.id.tv_zero_order_confirm);
        waitFor(() -> "支付成功".equals(toast()));
        assertEquals("2", status(u, 1));
        assertEquals(ZeroHistoryActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** AA8 微信: the order goes to the OpenSDK (no WeChat app here: nothing more happens); wxpay "0" hides it. */
    @Test
    public void wechatPayAndItsSwitch() {
        JsonObject u = buyer();
        ZeroOrderActivity a = open();
        click(a, R.id.linear_zero_order_wechat);
        click(a, R.id.tv_zero_order_confirm);
        // The order exists as soon as the server answers; settle then lets the OpenSDK call run.
        waitFor(() -> orders(u).size() == 1);
        settle();
        assertEquals("0", status(u, 0));
        // the served OpenSDK got the PayReq and refused it: no WeChat app is installed
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertNull(next(a));
        assertFalse(a.isFinishing());

        // The version data's wxpay flag is read when a screen opens, so only the new screen b
        // hides the option.
        StubServer.data.getAsJsonObject("version").addProperty("wxpay", "0");
        ZeroOrderActivity b = open();
        waitFor(() -> b.findViewById(R.id.linear_zero_order_wechat).getVisibility() == View.GONE);
    }

    /** WeChat's part: its pay result, sent through the OpenSDK's channel to the app's WXPayEntryActivity, which takes it. */
    static void wechatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        // The PayResp fields go into the bundle that the entry activity reads.
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = b;
        assertTrue(MMessageActV2.send(app, args));
        Intent sent = shadowOf(app).getNextStartedActivity();
        // WXPayEntryActivity finishes as soon as it has passed the result on.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get().isFinishing());
    }

    /** AA8 微信: WeChat's answer reaches the order screen: cancelled changes nothing, paid opens my orders. */
    @Test
    public void wechatAnswerReachesTheOrderScreen() {
        buyer();
        ZeroOrderActivity a = open();
        // In the OpenSDK, -2 is the user-cancelled code and 0 is success.
        wechatAnswers(-2);
        assertNotEquals("支付成功", toast());
        assertNull(next(a));
        wechatAnswers(0);
        // The answer reaches the still-open screen a, which then reports success and opens the
        // history.
        assertEquals("支付成功", toast());
        assertEquals(ZeroHistoryActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
