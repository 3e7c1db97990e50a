/*
 * Drives MagicPayActivity against the stub server and checks both the screen and the server's
 * records afterwards. The helper item finds an entry by id in the stub's moli array, and pay opens
 * the screen, types a portion count and confirms. Each test logs in and sets the user's moli
 * balance on the returned object, which the stub then reads and changes.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

public class MagicPayActivityTest extends AppTestBase {
    static JsonObject item(String id) {
        // Linear scan by id; returns null when no entry matches, so a caller reading a field of
        // the result would fail.
        for (var e : StubServer.data.getAsJsonArray("moli")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Joins item sid for n portions through the pay screen. */
    static MagicPayActivity pay(String sid, String n) {
        // Types the count straight into the field instead of using +/-, and settle lets the
        // confirm request run before the activity is returned.
        MagicPayActivity a = start(MagicPayActivity.class, "sid", sid, "numsLeft", "");
        ((EditText) a.findViewById(R.id.et_magic_pay_nums)).setText(n);
        click(a, R.id.tv_magic_pay_confirm);
        settle();
        return a;
    }

    /** Z4: +/- set the portions; paying spends the MP, takes the portions and, the item sold out, draws it. */
    @Test
    public void payingMpTakesPortions() {
        JsonObject u = login();
        u.addProperty("moli", "5");
        MagicPayActivity a = start(MagicPayActivity.class, "sid", "8", "numsLeft", "3/3", "title", "数据线");
        assertEquals("用户13800000000", text(a, R.id.tv_magic_pay_nickname));
        assertEquals("份数：3/3", text(a, R.id.tv_magic_pay_nums));
        // Starting from 1: minus stays at 1, three pluses reach 4 and the last minus gives 3, so 3
        // portions cost MP 3.
        click(a, R.id.iv_magic_pay_minus); // never below 1
        click(a, R.id.iv_magic_pay_plus);
        click(a, R.id.iv_magic_pay_plus);
        click(a, R.id.iv_magic_pay_plus);
        click(a, R.id.iv_magic_pay_minus);
        assertEquals("x 3", text(a, R.id.tv_magic_pay_times));
        assertEquals("MP 3", text(a, R.id.tv_magic_pay_money));
        click(a, R.id.tv_magic_pay_confirm);
        waitFor(a::isFinishing);
        assertEquals("支付成功", toast());
        // 5 - 3 = 2 left; buying all three remaining portions of 3/3 sells the item out, so its
        // status changes and a stagesno is drawn.
        assertEquals("2", u.get("moli").getAsString());
        JsonObject it = item("8");
        assertEquals("2", it.get("status").getAsString());
        assertTrue(List.of("10000001", "10000002", "10000003").contains(it.get("stagesno").getAsString()));
    }

    /** Z4: the server refuses more MP than the user has; the screen stays and nothing is spent. */
    @Test
    public void serverRefusesWhatIsNotThere() {
        JsonObject u = login();
        u.addProperty("moli", "1");
        // Two portions need more than the single MP the user holds.
        MagicPayActivity a = pay("8", "2");
        waitFor(() -> "错误：魔力值不足".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals("1", u.get("moli").getAsString());
        assertEquals("0", item("8").get("sold").getAsString());
    }
}
