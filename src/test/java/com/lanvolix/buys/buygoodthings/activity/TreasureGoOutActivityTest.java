/*
 * Tests drawing money out of the bowl on TreasureGoOutActivity, starting from the bowl user built
 * in TreasureBowlActivityTest and reusing its deposit-side submit helper. Empty and odd amounts
 * are caught on the screen, an amount over the bowl by the server, and a valid draw changes the
 * stub record.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static com.lanvolix.buys.buygoodthings.activity.TreasureGetInActivityTest.submit;
import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;

public class TreasureGoOutActivityTest extends AppTestBase {
    /** Y4: a draw moves money from the bowl back to the balance; empty, odd and too large amounts are refused. */
    @Test
    public void drawMovesBowlToBalance() {
        JsonObject u = TreasureBowlActivityTest.bowlUser(); // 15000 in the bowl, 5000.00 free
        TreasureGoOutActivity a = start(TreasureGoOutActivity.class, "money", "15000.00");
        assertEquals("聚宝盆余额：15000.00", text(a, R.id.tv_treasure_out_money));
        submit(a, R.id.et_treasure_out_num, R.id.tv_treasure_out_submit, "");
        assertEquals("请输入金额", toast());
        submit(a, R.id.et_treasure_out_num, R.id.tv_treasure_out_submit, "1500");
        assertEquals("转出金额必须为1000的整数倍", toast());
        // 16000 is more than the 15000 in the bowl, so the server refuses it and the balance stays
        // 5000.00.
        submit(a, R.id.et_treasure_out_num, R.id.tv_treasure_out_submit, "16000");
        waitFor(() -> "聚宝盆余额不足".equals(toast()));
        assertEquals("5000.00", u.get("money").getAsString());

        submit(a, R.id.et_treasure_out_num, R.id.tv_treasure_out_submit, "15000");
        waitFor(() -> a.findViewById(R.id.linear_treasure_get_out_success).isShown());
        assertEquals("转出成功", toast());
        assertEquals("成功转出15000元到余额", text(a, R.id.tv_treasure_go_out_details));
        // 5000.00 + 15000 = 20000.00, and the draw adds a third row to the bowl's two.
        assertEquals("20000.00", u.get("money").getAsString());
        assertEquals(3, u.getAsJsonArray("bowl").size());
        click(a, R.id.tv_treasure_out_success_finish);
        assertTrue(a.isFinishing());
    }
}
