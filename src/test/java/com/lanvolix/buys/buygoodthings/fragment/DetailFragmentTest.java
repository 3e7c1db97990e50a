package com.lanvolix.buys.buygoodthings.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.ArticleActivity;
import com.lanvolix.buys.buygoodthings.activity.DetailsActivity;
import com.lanvolix.buys.buygoodthings.activity.MainActivity;
import com.lanvolix.buys.buygoodthings.activity.WebActivity;
import com.lanvolix.buys.buygoodthings.adapter.ProViewPagerAdapter;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class DetailFragmentTest extends AppTestBase {
    /** The home tab's page of category tab i, once the categories have come. */
    static View page(MainActivity a, int i) {
        ViewPager vp = a.findViewById(R.id.vp_main_main);
        // The pager gets its adapter only once the categories have answered. Before that,
        // setCurrentItem has nothing to select.
        waitFor(() -> vp.getAdapter() != null);
        // No smooth scroll, so the page is placed at once instead of by an animation that would
        // still be running.
        vp.setCurrentItem(i, false);
        settle();
        return ((ProViewPagerAdapter) vp.getAdapter()).getCacheItem(i).getView();
    }

    /** The page a ViewPager shows (a scroll under way moves on as a drawn frame would). */
    static View shown(ViewPager vp) {
        // Runs any pending Scroller step, so scrollX matches the current item after a timed or
        // animated page change.
        vp.computeScroll();
        for (int i = 0; i < vp.getChildCount(); i++) {
            // The page on screen is the child whose left edge sits at the pager's scroll position.
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) return vp.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    /** H1: the 推荐 feed shows banner, ticker and articles; each opens its item by type. */
    @Test
    public void feedShowsAndOpensByType() {
        MainActivity a = start(MainActivity.class);
        View feed = page(a, 0);
        ListView list = ((PullToRefreshListView) feed.findViewById(R.id.lv_frag_detail_article)).getRefreshableView();
        waitFor(() -> list.getCount() == 5); // refresh label, header, 2 articles, loading label
        // The indicator view holds its ViewPager as its first child.
        ViewPager banner = (ViewPager) ((ViewGroup) feed.findViewById(R.id.ii_frag_detail_hot)).getChildAt(0);
        shown(banner).performClick(); // slide 1: type 0, article 1
        Intent i = next(a);
        assertEquals(ArticleActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("article_id"));

        ViewPager ticker = feed.findViewById(R.id.vvp_header);
        assertEquals("数码好物推荐", text(shown(ticker), R.id.tv_vertical_banner_content));
        // Moves the main looper clock on 2.5 s, so the ticker's timed step runs once and goes from
        // item 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, ticker.getCurrentItem());
        shown(ticker).performClick(); // news 2: type 1, the browser
        i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://mall.example/news/5", i.getDataString());

        // getChildAt counts visible rows only. Adapter position 2, the first article after the
        // refresh label and header, is shifted by the first visible position.
        assertEquals("夏季穿搭指南", text(list.getChildAt(2 - list.getFirstVisiblePosition()), R.id.tv_item_detail_article_title));
        shadowOf(list).performItemClick(3);
        assertEquals("2", next(a).getStringExtra("article_id"));
    }

    /** H1: pull-up appends the next page of articles, "没有更多了" past the last; pull-down reloads the first. */
    @Test
    public void feedPagesOnPullAndReloads() {
        MainActivity a = start(MainActivity.class);
        PullToRefreshListView ptr = page(a, 0).findViewById(R.id.lv_frag_detail_article);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getCount() == 5);
        // A negative drag is a pull-up. It appends the next page of two articles, so 5 becomes 7.
        drag(ptr, -400);
        waitFor(() -> list.getCount() == 7);
        // Positions 4 and 5 are the two new articles, before the loading label.
        shadowOf(list).performItemClick(4); // article 3: type 1, the browser
        assertEquals("http://mall.example/news/3", next(a).getDataString());
        shadowOf(list).performItemClick(5); // article 4: type 2, WebActivity
        Intent i = next(a);
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("618活动规则", i.getStringExtra("name"));
        assertEquals("http://mall.example/news/4", i.getStringExtra("url"));

        drag(ptr, -400);
        waitFor(() -> "没有更多了".equals(toast()));
        assertEquals(7, list.getCount());
        // The pull-down reloads page 1 only, so the count drops back to 5 and the next pull-up
        // starts again at page 2.
        drag(ptr, 400);
        waitFor(() -> list.getCount() == 5);
        drag(ptr, -400);
        waitFor(() -> list.getCount() == 7); // page 2 again
    }

    /** H2: a category's products come a page at a time on pull-up, pull-down starts over; a row opens its details. */
    @Test
    public void categoryPagesAndOpensProduct() {
        MainActivity a = start(MainActivity.class);
        ListView list = page(a, 2).findViewById(R.id.ptrlv_main_products); // 数码: 5 products
        waitFor(() -> list.getCount() == 3); // refresh label and page 1
        assertEquals("　蓝牙耳机", text(list.getChildAt(1 - list.getFirstVisiblePosition()), R.id.tv_item_pro_title));
        // Pages hold two products, so five products come as 2, 2 and 1, and the count goes 3, 5,
        // 6.
        drag(list, -400);
        waitFor(() -> list.getCount() == 5);
        drag(list, -400);
        waitFor(() -> list.getCount() == 6);
        drag(list, -400); // past the end: nothing more comes
        settle();
        assertEquals(6, list.getCount());
        // The last row, the fifth product.
        shadowOf(list).performItemClick(5);
        Intent i = next(a);
        assertEquals(DetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1011", i.getStringExtra("num_iid"));
        // Pulling down from further along reloads page 1: the refresh label and two products.
        drag(list, 1500);
        waitFor(() -> list.getCount() == 3);

        StubServer.state.put("down:index", true); // a pull-down that fails: the list empties at once, the pull ends
        drag(list, 1500);
        // Checked before any wait: the list is emptied down to its refresh label as the pull
        // starts, not when the failure comes back.
        assertEquals(1, list.getCount());
        waitFor(() -> "网络连接错误".equals(toast()));
        // The refresh label row, built again, has its first child hidden, which shows the pull has
        // ended.
        assertEquals(View.GONE, ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility());
    }

    /** H1 with the server unreachable: the first load and each pull say so; a failed pull ends, the next one loads what it missed. */
    @Test
    public void feedFailuresAreToldAndEndTheirPull() {
        // Requests to index/reclist fail while this key is set.
        StubServer.state.put("down:index/reclist", true);
        page(start(MainActivity.class), 0);
        waitFor(() -> "网络连接错误".equals(toast()));
        StubServer.state.remove("down:index/reclist");
        // A fresh activity, now that the feed's requests succeed again.
        PullToRefreshListView ptr = page(start(MainActivity.class), 0).findViewById(R.id.lv_frag_detail_article);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getCount() == 5);
        // -400 is a pull-up and 400 a pull-down. Each runs once failing and once succeeding.
        for (int dy : new int[] {-400, 400}) {
            StubServer.state.put("down:index/reclist", true);
            // Clears the last toast, so the wait sees a new failure toast and not the one left
            // from before.
            ShadowToast.reset();
            drag(ptr, dy);
            waitFor(() -> "网络连接错误".equals(toast()));
            StubServer.state.remove("down:index/reclist");
            drag(ptr, dy);
            // The retry gets what the failed pull missed: page 2 on a pull-up (7 rows), page 1 on
            // a pull-down (5 rows).
            waitFor(() -> list.getCount() == (dy < 0 ? 7 : 5));
        }
    }

    /** H1's news ticker drops the pages it leaves; once the screen is gone, the ticker stops and the pages take no more events. */
    @Test
    public void tickerPagesAndStopsWithTheScreen() {
        JsonArray news = StubServer.data.getAsJsonArray("news");
        // Two more news items, so the ticker has an item 3 to step to.
        news.add(news.get(0).deepCopy());
        news.add(news.get(1).deepCopy());
        // A controller, so the test can pause, stop and destroy the activity itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager ticker = page(c.get(), 0).findViewById(R.id.vvp_header);
        waitFor(() -> ticker.getAdapter() != null);
        for (int i : new int[] {1, 2, 3, 0}) ticker.setCurrentItem(i, false);
        // Only the current page and its neighbour are left. The pages passed through were removed
        // again.
        assertEquals(2, ticker.getChildCount());
        Fragment feed = ((ProViewPagerAdapter) ((ViewPager) c.get().findViewById(R.id.vp_main_main)).getAdapter()).getCacheItem(0);
        c.pause().stop().destroy();
        // Destroying the screen unregisters the feed fragment from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(feed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Unlike before the destroy, 2.5 s passing moves the ticker no further.
        assertEquals(0, ticker.getCurrentItem());
    }

    /** The categories' request failing after the home tab's fragment has gone only tells so. */
    @Test
    public void categoriesFailingAfterTheHomeTabWentAway() {
        MainActivity a = start(MainActivity.class);
        page(a, 0);
        StubServer.state.put("down:index/getclass", true);
        click(a, R.id.relative_main_bottom1); // home again: the categories reload
        // The home tab's fragment goes before the failing answer arrives. The answer must then
        // only show its toast.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof MainFragment) a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        waitFor(() -> "获取失败,2".equals(toast()));
    }
}
