package com.lanvolix.buys.buygoodthings.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.MainActivity;
import com.lanvolix.buys.buygoodthings.activity.WebActivity;

import org.junit.Test;

import stubserver.StubServer;

public class Page3FragmentTest extends AppTestBase {
    static MainActivity open() {
        MainActivity a = start(MainActivity.class);
        click(a, R.id.relative_main_bottom3);
        waitFor(() -> a.findViewById(R.id.lv_frag3_discovery) != null);
        return a;
    }

    /** N1: the help list comes from the server; an entry opens in WebActivity. */
    @Test
    public void helpEntriesOpenInWebActivity() {
        MainActivity a = open();
        ListView list = a.findViewById(R.id.lv_frag3_discovery);
        waitFor(() -> list.getCount() == 2);
        assertEquals("关于我们", text(list.getChildAt(1), R.id.tv_item_about_name));
        shadowOf(list).performItemClick(1);
        Intent i = next(a);
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("关于我们", i.getStringExtra("name"));
        assertEquals("http://app.api.shop.example/help/2.html", i.getStringExtra("url"));
    }

    /** N2: the share row shares the app once the server's share text came (no platform here: its failure shows); before, it does nothing. */
    @Test
    public void shareRowSharesTheApp() throws Exception {
        // Without "about" the share text never comes, so a click on the share row does nothing and
        // shows no toast.
        StubServer.data.remove("about");
        MainActivity a = open();
        settle();
        a.findViewById(R.id.linear_frag3_share).performClick();
        settle();
        assertNull(toast());

        // Puts the server data back, "about" included.
        StubServer.reset();
        MainActivity b = open();
        waitFor(() -> ((ListView) b.findViewById(R.id.lv_frag3_discovery)).getCount() == 2);
        click(b, R.id.linear_frag3_share);
        // No share platform runs in the test, so a share that does start ends in its failure
        // toast.
        waitFor(() -> toast() != null && toast().startsWith("分享失败了"));
    }

    /** N3: the version line shows the app's version. */
    @Test
    public void showsVersion() {
        assertEquals("当前版本：2.3.1", text(open(), R.id.tv_frag3_version));
    }
}
