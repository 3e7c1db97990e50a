package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class WalletActivityTest extends AppTestBase {
    /**
     * Clicks, then checks which activity the next started intent opens.
     */
    static void opens(WalletActivity a, int id, Class<?> c) {
        click(a, id);
        assertEquals(c.getName(), next(a).getComponent().getClassName());
    }

    /** A text of the latest dialog; "" while that is another dialog (the loading one). */
    static String inDialog(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    /**
     * Presses the positive button of the latest dialog, as in SignLoginActivityTest.
     */
    static void confirm() {
        dialog().findViewById(R.id.btn_alert_dialog_pos).performClick();
    }

    /** U1, U2: the overview shows the total; the balance page free and frozen, its three buttons and history open their screens. */
    @Test
    public void overviewAndBalancePage() {
        JsonObject u = login();
        u.addProperty("money", "150.50");
        u.addProperty("frozen", "1000.00");
        WalletActivity a = start(WalletActivity.class);
        // 1150.50 is the free 150.50 plus the frozen 1000.00.
        waitFor(() -> text(a, R.id.tv_walletView_total).equals("1150.50"));
        click(a, R.id.relative_walletView_money);
        waitFor(() -> a.findViewById(R.id.tv_moneyView_free) != null);
        assertEquals("150.50", text(a, R.id.tv_moneyView_free));
        assertEquals("1000.00", text(a, R.id.tv_moneyView_frozen));
        assertEquals("我的余额", text(a, R.id.tv_walletAct_top_title));
        opens(a, R.id.btn_moneyView_charge, ChargeActivity.class);
        opens(a, R.id.btn_moneyView_getMoney, GetMoneyActivity.class);
        opens(a, R.id.btn_moneyView_jifen, JifenFreezeActivity.class);
        click(a, R.id.iv_walletAct_his);
        Intent i = next(a);
        assertEquals(HistoryActivity.class.getName(), i.getComponent().getClassName());
        // The balance page opens history with type 0; the points page uses 1.
        assertEquals(0, i.getIntExtra("type", -1));
        // On a page opened from the overview, back returns to the overview and does not finish.
        a.onBackPressed();
        assertEquals("我的钱包", text(a, R.id.tv_walletAct_top_title));
        assertTrue(a.findViewById(R.id.tv_walletView_total).isShown());
    }

    /** U1-U4: with the server out of reach each page's request ends the spinner and says so. */
    @Test
    public void failedRequestEndsTheSpinner() {
        login();
        StubServer.state.put("down:user3/getaccount", true);
        // "" opens the overview and "1" to "3" open pages directly; each one fetches
        // user3/getaccount, so all of them fail.
        for (String type : new String[]{"", "1", "2", "3"}) {
            ShadowToast.reset();
            start(WalletActivity.class, "type", type);
            waitFor(() -> "网络连接错误".equals(toast()));
            assertFalse(dialog().isShowing());
        }
    }

    /** U3: opened on the points page (type "1"): points, the server's description, history of points; back closes. */
    @Test
    public void pointsPage() {
        login().addProperty("score", "48");
        WalletActivity a = start(WalletActivity.class, "type", "1");
        waitFor(() -> a.findViewById(R.id.tv_jifen_jifen) != null && text(a, R.id.tv_jifen_details).startsWith("冻结余额"));
        assertEquals("48", text(a, R.id.tv_jifen_jifen));
        assertEquals("积分说明", text(a, R.id.tv_jifen_des));
        click(a, R.id.iv_walletAct_his);
        assertEquals(1, next(a).getIntExtra("type", -1));
        a.onBackPressed();
        // When opened directly on a page, back finishes the activity.
        assertTrue(a.isFinishing());
    }

    /** U4, U5: no card leads to the form; the bank is found from the number, or typed when not; a bad number is refused. */
    @Test
    public void addAndReplaceCard() {
        JsonObject u = login();
        WalletActivity a = start(WalletActivity.class, "type", "3");
        waitFor(() -> a.findViewById(R.id.et_bankAdd_num) != null);
        assertEquals("银行卡", text(a, R.id.tv_walletAct_top_title));
        // The bank name field stays hidden until a number's bank can't be found.
        assertFalse(a.findViewById(R.id.et_bankAdd_bankName).isShown());
        ((EditText) a.findViewById(R.id.et_bankAdd_name)).setText("张三");
        EditText num = a.findViewById(R.id.et_bankAdd_num);
        // A number this short is refused.
        num.setText("123");
        click(a, R.id.tv_banksView_submit);
        waitFor(() -> "银行卡号不正确".equals(toast()));
        num.setText("6222021234567890123");
        click(a, R.id.tv_banksView_submit);
        // A number whose bank is found gets a confirm dialog naming that bank.
        waitFor(() -> inDialog(R.id.tv_alert_dialog_msg).contains("银行名称：中国工商银行"));
        confirm();
        waitFor(() -> a.findViewById(R.id.tv_banksView_num) != null);
        assertEquals("中国工商银行", text(a, R.id.tv_banksView_name));
        // Only the last four digits are shown.
        assertEquals("**** **** **** 0123", text(a, R.id.tv_banksView_num));
        // StubServer keeps the card with the holder's name.
        assertEquals("张三", u.getAsJsonObject("bank").get("realname").getAsString());
        // tapping the card opens the form filled with it; a number of no known bank asks for the bank's name
        click(a, R.id.relative_banksView_main);
        EditText bank = a.findViewById(R.id.et_bankAdd_bankName);
        assertEquals("中国工商银行", bank.getText().toString());
        // Emptied so the new number's bank must be looked up or typed.
        bank.setText("");
        // A number of no known bank makes a dialog ask for the bank's name.
        num.setText("6200001111222233");
        click(a, R.id.tv_banksView_submit);
        waitFor(() -> inDialog(R.id.tv_alert_dialog_title).equals("未获取到银行名称，请手动填写!"));
        confirm();
        bank.setText("某某银行");
        click(a, R.id.tv_banksView_submit);
        waitFor(() -> a.findViewById(R.id.tv_banksView_num) != null);
        assertEquals("某某银行", text(a, R.id.tv_banksView_name));
        assertEquals("**** **** **** 2233", text(a, R.id.tv_banksView_num));
    }

    /** U6: a long press on the card deletes it after confirming; the overview shows again. */
    @Test
    public void deleteCard() {
        JsonObject u = login();
        JsonObject card = new JsonObject();
        card.addProperty("name", "招商银行");
        card.addProperty("card", "6225881234567890");
        card.addProperty("show", "**** **** **** 7890");
        card.addProperty("realname", "张三");
        u.add("bank", card);
        WalletActivity a = start(WalletActivity.class);
        waitFor(() -> a.findViewById(R.id.tv_walletView_total).isShown());
        click(a, R.id.relative_walletView_banks);
        waitFor(() -> a.findViewById(R.id.tv_banksView_name) != null);
        assertEquals("**** **** **** 7890", text(a, R.id.tv_banksView_num));
        // The first delete fails at the server; the dialog closes and the card stays.
        StubServer.state.put("down:user3/bankcard", true);
        a.findViewById(R.id.relative_banksView_main).performLongClick();
        confirm();
        waitFor(() -> "网络连接错误".equals(toast()));
        assertFalse(dialog().isShowing());
        assertTrue(u.has("bank"));
        StubServer.state.remove("down:user3/bankcard");
        a.findViewById(R.id.relative_banksView_main).performLongClick();
        assertEquals("确定删除银行卡吗？", inDialog(R.id.tv_alert_dialog_title));
        confirm();
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> a.findViewById(R.id.tv_walletView_total) != null && a.findViewById(R.id.tv_walletView_total).isShown());
        // After a delete the overview shows and the user has no card.
        assertFalse(u.has("bank"));
    }
}
