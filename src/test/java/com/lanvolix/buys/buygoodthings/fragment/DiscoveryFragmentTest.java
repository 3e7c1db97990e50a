/*
 * Drives MainActivity to its second bottom tab and checks the discovery grid built from the stub
 * server's entries: how many of them show, which screen or browser intent each position starts,
 * and the extras that intent carries. Positions that open a component are matched by class name,
 * and the one that opens the browser is matched by its data string. The bowl entry is clicked
 * twice, once logged out and once after login(), because where it leads depends on whether a user
 * is logged in.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.DisMallActivity;
import com.lanvolix.buys.buygoodthings.activity.GoMallActivity;
import com.lanvolix.buys.buygoodthings.activity.MagicLotteryActivity;
import com.lanvolix.buys.buygoodthings.activity.MainActivity;
import com.lanvolix.buys.buygoodthings.activity.SignLoginActivity;
import com.lanvolix.buys.buygoodthings.activity.TreasureBowlActivity;
import com.lanvolix.buys.buygoodthings.activity.ZeroProductActivity;

import org.junit.Test;

public class DiscoveryFragmentTest extends AppTestBase {
    /** M1: the grid shows the entries not hidden (ishow 0); each opens by its type; the bowl asks a logged-out user to log in. */
    @Test
    public void gridHidesAndRoutesByType() {
        MainActivity a = start(MainActivity.class);
        click(a, R.id.relative_main_bottom2);
        // The grid belongs to the fragment added by the tab click, so findViewById can still
        // return null right after the click.
        waitFor(() -> a.findViewById(R.id.gv_dis_main) != null);
        GridView grid = a.findViewById(R.id.gv_dis_main);
        // The adapter is set only once the entries have come from the server, and getCount() would
        // fail on a grid without one.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(8, grid.getCount()); // 10 entries, 2 hidden one after the other
        // position: the screen it opens (or the browser), and its extras
        String[][] want = {
                {GoMallActivity.class.getName(), "url", "https://app.api.shop-host.example/shop/", "name", "积分商城", "isLogin", "1"},
                {DisMallActivity.class.getName(), "url", "https://app.api.mall.example/shop/", "name", "会员商城", "isLogin", "0"},
                {ZeroProductActivity.class.getName(), "title", "分期购", "type", "2"},
                {ZeroProductActivity.class.getName(), "title", "零元预存", "type", "4"},
                {"http://mall.example/"},
                {SignLoginActivity.class.getName()},
                {MagicLotteryActivity.class.getName(), "title", "魔力夺宝"},
        };
        // Rows of want follow grid positions 0 to 6 in order, so position 5, the bowl, is expected
        // to open SignLoginActivity while logged out.
        for (int p = 0; p < want.length; p++) {
            shadowOf(grid).performItemClick(p);
            Intent i = next(a);
            // An intent with no component is an implicit view intent, so the first cell of that
            // row holds the URL rather than a class name.
            if (i.getComponent() == null) assertEquals(want[p][0], i.getDataString());
            else assertEquals(want[p][0], i.getComponent().getClassName());
            // The remaining cells are read as key and value pairs: for row 0, k=1 checks "url",
            // k=3 checks "name" and k=5 checks "isLogin". A row with a single cell skips the loop.
            for (int k = 1; k < want[p].length; k += 2) assertEquals(want[p][k + 1], i.getStringExtra(want[p][k]));
        }
        shadowOf(grid).performItemClick(7); // a type this version doesn't know
        assertEquals("请更新版本体验新功能", toast());

        // After logging in, the same position 5 must reach TreasureBowlActivity instead of the
        // login screen.
        login();
        shadowOf(grid).performItemClick(5);
        Intent i = next(a);
        assertEquals(TreasureBowlActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("聚宝盆", i.getStringExtra("title"));
    }
}
