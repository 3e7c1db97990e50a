/*
 * Tests depositing into the bowl on TreasureGetInActivity, and supplies the submit helper that
 * TreasureGoOutActivityTest also uses. Amounts are rejected in turn on the screen and then by the
 * server, and the test checks the stub's user record stays as it was until a deposit succeeds.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;

public class TreasureGetInActivityTest extends AppTestBase {
    /** Types the amount, submits and confirms when the confirm dialog opens. */
    static void submit(android.app.Activity a, int field, int button, String amount) {
        ((EditText) a.findViewById(field)).setText(amount);
        // The latest dialog is noted before the click, so a new confirm dialog is confirmed but a
        // rejection on the screen, which opens none, is left alone.
        android.app.Dialog before = dialog();
        click(a, button);
        if (dialog() != before) click(dialog().getWindow().getDecorView(), R.id.btn_alert_dialog_pos);
        settle();
    }

    /** Y3: a deposit moves money from the balance into the bowl; empty and odd amounts are stopped on the screen, more than the balance by the server. */
    @Test
    public void depositMovesBalanceIntoBowl() {
        JsonObject u = login();
        u.addProperty("money", "5000.00");
        // The balance shown comes from the "money" extra, not from a server call.
        TreasureGetInActivity a = start(TreasureGetInActivity.class, "money", "5000.00");
        assertEquals("余额：5000.00", text(a, R.id.tv_treasure_in_money));
        submit(a, R.id.et_treasure_in_num, R.id.tv_treasure_get_in_submit, "");
        assertEquals("请输入金额", toast());
        submit(a, R.id.et_treasure_in_num, R.id.tv_treasure_get_in_submit, "2500");
        assertEquals("存入金额必须为1000的整数倍", toast());
        submit(a, R.id.et_treasure_in_num, R.id.tv_treasure_get_in_submit, "6000");
        waitFor(() -> "余额不足".equals(toast()));
        // A deposit refused by the server leaves the stored balance unchanged.
        assertEquals("5000.00", u.get("money").getAsString());
        assertFalse(a.findViewById(R.id.linear_treasure_get_in_success).isShown());

        submit(a, R.id.et_treasure_in_num, R.id.tv_treasure_get_in_submit, "3000");
        waitFor(() -> a.findViewById(R.id.linear_treasure_get_in_success).isShown());
        assertEquals("存入成功", toast());
        assertEquals("成功转入：3000", text(a, R.id.tv_treasure_in_success_money));
        // 5000.00 − 3000 = 2000.00, and the bowl gains its first transfer row.
        assertEquals("2000.00", u.get("money").getAsString());
        assertEquals(1, u.getAsJsonArray("bowl").size());
        click(a, R.id.tv_treasure_in_success_finish);
        assertTrue(a.isFinishing());
    }
}
