/*
 * Exercises the balance-to-MP exchange with the submit helper from TreasureGetInActivityTest,
 * which fills the amount field and presses submit. Checks made on the screen are asserted at once,
 * while the over-balance case and the success case wait for the server.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static com.lanvolix.buys.buygoodthings.activity.TreasureGetInActivityTest.submit;
import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;

public class MagicExchangeActivityTest extends AppTestBase {
    /** Z5: exchanging turns balance into MP one for one; empty and under 10 are stopped on the screen, more than the balance by the server. */
    @Test
    public void exchangeBalanceForMp() {
        JsonObject u = login();
        u.addProperty("money", "50.00");
        MagicExchangeActivity a = start(MagicExchangeActivity.class);
        submit(a, R.id.et_magic_exchange_in_num, R.id.tv_magic_exchange_get_in_submit, "");
        assertEquals("请输入魔力值", toast());
        submit(a, R.id.et_magic_exchange_in_num, R.id.tv_magic_exchange_get_in_submit, "9");
        assertEquals("最少兑换10魔力值", toast());
        submit(a, R.id.et_magic_exchange_in_num, R.id.tv_magic_exchange_get_in_submit, "51");
        // 51 passes the screen's checks but is more than the 50.00 balance, so the server refuses
        // it and the balance stays as it was.
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals("50.00", u.get("money").getAsString());
        assertFalse(a.isFinishing());

        submit(a, R.id.et_magic_exchange_in_num, R.id.tv_magic_exchange_get_in_submit, "20");
        waitFor(a::isFinishing);
        assertEquals("兑换成功", toast());
        // The exchange is one for one: 20 taken from 50.00 leaves 30.00 and gives 20 MP.
        assertEquals("30.00", u.get("money").getAsString());
        assertEquals("20", u.get("moli").getAsString());
    }
}
