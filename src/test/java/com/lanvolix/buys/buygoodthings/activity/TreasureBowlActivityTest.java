package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import java.time.LocalDate;

import org.junit.Test;

import stubserver.StubServer;

public class TreasureBowlActivityTest extends AppTestBase {
    /** A transfer row as the server keeps it on the user record. */
    static JsonObject row(String type, String money, LocalDate day) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("money", money);
        o.addProperty("date", day + " 09:00:00");
        return o;
    }

    /** A user with 5000.00 free and 20000 put in the bowl three days ago, 5000 of it drawn today. */
    static JsonObject bowlUser() {
        // The values are stored on the logged-in StubServer user, so the server works out the bowl
        // from these rows.
        JsonObject u = login();
        u.addProperty("money", "5000.00");
        JsonArray rows = new JsonArray();
        rows.add(row("1", "20000.00", LocalDate.now().minusDays(3)));
        rows.add(row("2", "5000.00", LocalDate.now()));
        u.add("bowl", rows);
        return u;
    }

    /** Y1: logged out, the bowl sends to the login screen. */
    @Test
    public void loggedOutGoesToLogin() {
        // Without a login the screen finishes at once and starts SignLoginActivity.
        TreasureBowlActivity a = start(TreasureBowlActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(SignLoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** Y1: the dashboard shows the account computed from the bowl, the ad, the latest income, and opens the other screens. */
    @Test
    public void dashboardShowsAccountAdAndIncome() {
        bowlUser();
        TreasureBowlActivity a = start(TreasureBowlActivity.class);
        ListView top = a.findViewById(R.id.lvfsv_treasure_bowl_details);
        ImageView ad = a.findViewById(R.id.iv_treasure_bowl_ad);
        waitFor(() -> top.getAdapter() != null && ad.getDrawable() instanceof BitmapDrawable && !text(a, R.id.tv_treasure_bowl_all).isEmpty());
        assertEquals("https", StubServer.state.get("scheme:bowl/account"));
        // 20000 effective for two past days at 4.5% a year: 2.46 a day
        assertEquals("2.46", text(a, R.id.tv_treasure_bowl_yesterday));
        // 15000.00 is the 20000 put in minus the 5000 drawn, and all of it counts as effective.
        assertEquals("全部：15000.00", text(a, R.id.tv_treasure_bowl_all));
        assertEquals("生效：15000.00", text(a, R.id.tv_treasure_bowl_effective));
        // 4.92 is the two days' 2.46 added; 2.46 is 20000 × 4.5% / 365 ≈ 2.466 cut to cents.
        assertEquals("4.92", text(a, R.id.tv_treasure_bowl_total_eff));
        // 10000 × 4.5% / 365 ≈ 1.233, shown as 1.23.
        assertEquals("1.23", text(a, R.id.tv_treasure_bowl_each_w));
        assertEquals("4.5%", text(a, R.id.tv_treasure_bowl_current_lv));
        assertEquals(2, top.getAdapter().getCount());
        assertEquals(3, ((ListView) a.findViewById(R.id.lvfsv_treasure_bowl_ads)).getAdapter().getCount());

        ad.performClick();
        Intent i = next(a);
        assertEquals(DisMallActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://app.api.mall.example/bowl/", i.getStringExtra("url"));
        assertEquals("0", i.getStringExtra("isLogin"));
        click(a, R.id.tv_treasure_bowl_get_in);
        i = next(a);
        assertEquals(TreasureGetInActivity.class.getName(), i.getComponent().getClassName());
        // The deposit screen receives the free balance; the draw screen below receives the bowl
        // total.
        assertEquals("5000.00", i.getStringExtra("money"));
        click(a, R.id.tv_treasure_bowl_go_out);
        assertEquals("15000.00", next(a).getStringExtra("money"));
        click(a, R.id.iv_treasure_bowl_his);
        assertEquals("存取明细", next(a).getStringExtra("types"));
        click(a, R.id.tv_treasure_bowl_income_more);
        assertEquals("收益明细", next(a).getStringExtra("types"));
    }
}
