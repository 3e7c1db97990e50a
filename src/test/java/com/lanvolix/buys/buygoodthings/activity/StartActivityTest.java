package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.view.SpecViewPager;

import java.time.Duration;

import org.junit.Test;

import stubserver.StubServer;

public class StartActivityTest extends AppTestBase {
    /**
     * A stored app_version makes the next start skip the guide and show the splash ad.
     */
    private static void notFirstRun() {
        UserData.getInstance().writeString("app_version", "2.3.1");
    }

    /** E1: the first run shows the guide; its last page opens MainActivity. */
    @Test
    public void firstRunGuideLeadsToMain() {
        StartActivity a = start(StartActivity.class);
        assertTrue(a.findViewById(R.id.relative_start_guide).isShown());
        SpecViewPager pager = a.findViewById(R.id.svp_start_guide);
        // Page 2 is the last guide page.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(1, false); // back and to the last page again: MainActivity still opens once
        pager.setCurrentItem(2, false);
        // Runs the tasks delayed up to 5 s, which is when the move to MainActivity happens.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertNull(next(a));
        // the next start is no first run: the splash ad shows instead
        assertFalse(start(StartActivity.class).findViewById(R.id.relative_start_guide).isShown());
    }

    /** E2: the splash ad comes from the server, is kept for later, opens its page; skip goes on. */
    @Test
    public void splashAdShowsOpensAndSkips() {
        notFirstRun();
        StartActivity a = start(StartActivity.class);
        ImageView ad = a.findViewById(R.id.iv_start_open);
        waitFor(() -> ad.getDrawable() instanceof BitmapDrawable);
        // The fetched ad's image url is saved under "open_img" for later starts.
        assertEquals("http://app.api.shop.example/img/splash.png", UserData.getInstance().getStringByKey("open_img"));
        ad.performClick();
        WebView web = a.findViewById(R.id.wv_start_main);
        assertEquals("http://app.api.mall.example/shop/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isShown());
        // with the ad's page open, the 5 s timer no longer moves on
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(next(a));
        click(a, R.id.iv_start_jump);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** E2: when the server answers an error, the ad kept from an earlier start shows; 5 s later MainActivity. */
    @Test
    public void splashAdFallsBackToTheKeptOne() {
        notFirstRun();
        UserData.getInstance().writeString("open_img", "http://app.api.shop.example/img/kept.png");
        // Without "splash" data StubServer answers with an error, so the image kept from before is
        // used.
        StubServer.data.remove("splash");
        StartActivity a = start(StartActivity.class);
        ImageView ad = a.findViewById(R.id.iv_start_open);
        waitFor(() -> ad.getDrawable() instanceof BitmapDrawable);
        ad.performClick(); // no url kept: nothing opens
        assertEquals(View.GONE, a.findViewById(R.id.wv_start_main).getVisibility());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
    }
}
