/*
 * Drives the withdrawal screen through the wallet against the stub server. Each test logs in,
 * seeds the user JSON that the stub serves (balance and bound card), starts the wallet, and opens
 * the withdrawal screen from the intent that the wallet's button fires. Assertions read toasts,
 * dialogs and that same user object, which the stub changes when a withdrawal succeeds. Failure
 * cases set "down:" keys in StubServer.state before the matching request is made.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class GetMoneyActivityTest extends AppTestBase {
    /** The withdrawal screen as the balance page's 提现 opens it; the wallet stays beneath. */
    static GetMoneyActivity open(WalletActivity w) {
        // The button sits in a view that may not exist yet when the wallet starts, so the click
        // waits until the button can be found.
        waitFor(() -> w.findViewById(R.id.btn_moneyView_getMoney) != null);
        click(w, R.id.btn_moneyView_getMoney);
        // The intent the wallet fired is replayed into a new activity built through its whole
        // lifecycle, so the screen runs its own startup requests.
        return Robolectric.buildActivity(GetMoneyActivity.class, next(w)).setup().get();
    }

    /** V1: to the bound card; more than the free balance or no amount is refused; success moves the money and reloads the wallet. */
    @Test
    public void withdrawToTheCard() {
        JsonObject u = login();
        u.addProperty("money", "100.00");
        JsonObject card = new JsonObject();
        card.addProperty("name", "招商银行");
        card.addProperty("card", "6225881234567890");
        u.add("bank", card);
        WalletActivity w = start(WalletActivity.class, "type", "2");
        GetMoneyActivity a = open(w);
        // The card label is the bank name followed by the last four digits of the seeded number in
        // brackets. Both labels are waited on because they are filled from server replies.
        waitFor(() -> text(a, R.id.tv_getMoney_bank).equals("招商银行(7890)") && text(a, R.id.tv_temp1).equals("提现说明"));
        EditText money = a.findViewById(R.id.et_getMoney_money);
        assertEquals("可提现100.00", money.getHint().toString());
        money.setText("150");
        click(a, R.id.tv_getMoney_submit);
        // 150 is more than the 100.00 balance, and this toast is checked without waiting, so the
        // refusal happens on the screen before any request.
        assertEquals("余额不足", toast());
        money.setText("");
        click(a, R.id.tv_getMoney_submit);
        // An empty amount gets its own message, different from the balance refusal.
        waitFor(() -> "请输入正确的金额".equals(toast()));
        click(a, R.id.tv_getMoney_all);
        // The all button copies the whole free balance, formatted as in the hint, into the field.
        assertEquals("100.00", money.getText().toString());
        money.setText("30");
        click(a, R.id.tv_getMoney_submit);
        // A valid amount first asks for confirmation, and only the positive button sends the
        // withdrawal.
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        // The stub records the scheme of each path it serves, so this checks that the withdrawal
        // went over https.
        assertEquals("https", StubServer.state.get("scheme:user3/takefor"));
        // The wallet underneath reloads after the withdrawal. 100.00 minus 30 leaves 70.00, which
        // must also match what the stub stored on the user.
        waitFor(() -> w.findViewById(R.id.tv_walletView_total) != null && text(w, R.id.tv_walletView_total).equals("70.00"));
        assertEquals("70.00", u.get("money").getAsString());
        click(a, R.id.iv_getMoneyAct_his);
        // The history icon asks for statement type 3, the withdrawal statement that
        // HistoryActivityTest opens with the same type.
        assertEquals(3, next(a).getIntExtra("type", -1));
    }

    /** V1: with the server out of reach the card query and the withdrawal end the spinner and say so. */
    @Test
    public void failedRequestsEndTheSpinner() {
        login().addProperty("money", "100.00");
        WalletActivity w = start(WalletActivity.class, "type", "2");
        waitFor(() -> w.findViewById(R.id.btn_moneyView_getMoney) != null);
        // Marking the account query down before the screen opens makes the screen's very first
        // request fail.
        StubServer.state.put("down:user3/getaccount", true);
        GetMoneyActivity a = open(w);
        waitFor(() -> "网络错误".equals(toast()));
        assertFalse(dialog().isShowing());
        // Clearing toasts stops the next wait from matching the first failure's message.
        ShadowToast.reset();
        StubServer.state.put("down:user3/takefor", true);
        ((EditText) a.findViewById(R.id.et_getMoney_money)).setText("30");
        click(a, R.id.tv_getMoney_submit);
        waitFor(() -> "网络错误".equals(toast()));
        assertFalse(dialog().isShowing());
    }

    /** V1: with no card bound (or no card data at all) the screen says so and sends the user to adding one. */
    @Test
    public void noCardSendsToAddingOne() {
        JsonObject u = login();
        u.addProperty("money", "100.00");
        // A JSON null card here, and below a user with no bank property at all, must both lead to
        // the no-card dialog.
        u.add("bank", JsonNull.INSTANCE);
        WalletActivity none = start(WalletActivity.class, "type", "2");
        open(none);
        waitFor(() -> dialog().findViewById(R.id.tv_alert_dialog_title) != null);
        u.remove("bank");
        WalletActivity w = start(WalletActivity.class, "type", "2");
        GetMoneyActivity a = open(w);
        waitFor(() -> dialog().findViewById(R.id.tv_alert_dialog_title) != null);
        assertEquals("没有绑定银行卡", ((android.widget.TextView) dialog().findViewById(R.id.tv_alert_dialog_title)).getText().toString());
        // Confirming closes the withdrawal screen and switches the wallet beneath it to its
        // add-card page.
        dialog().findViewById(R.id.btn_alert_dialog_pos).performClick();
        assertTrue(a.isFinishing());
        assertEquals("银行卡", text(w, R.id.tv_walletAct_top_title));
        assertTrue(w.findViewById(R.id.et_bankAdd_num).isShown());
    }
}
