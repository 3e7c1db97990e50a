package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.fragment.DetailFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class SearchActivityTest extends AppTestBase {
    /** G2: the home search bar opens the search screen. */
    @Test
    public void homeSearchBarOpensSearch() {
        MainActivity a = start(MainActivity.class);
        click(a, R.id.tv_mainFrag_search);
        assertEquals(SearchActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** I1: an empty box sends nothing; a keyword's results come a page at a time; a result opens its details. */
    @Test
    public void searchPagesAndOpensResult() {
        SearchActivity a = start(SearchActivity.class);
        java.util.Set<Integer> art = new java.util.HashSet<>(); // search, clear and delete look different
        for (int id : new int[]{R.id.iv_search_search, R.id.iv_search_clear, R.id.iv_search_delete_history})
            art.add(shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId());
        // The three icons must come from three different drawables.
        assertEquals(3, art.size());
        click(a, R.id.iv_search_search);
        assertNull(dialog()); // no "请稍等": nothing sent
        ((EditText) a.findViewById(R.id.et_search_search)).setText("耳机");
        // Once the box holds text, the cancel label turns into 搜索.
        assertEquals("搜索", text(a, R.id.tv_search_cancel));
        click(a, R.id.iv_search_search);
        ListView list = a.findViewById(R.id.ptrlv_search_main);
        waitFor(() -> list.getCount() == 3); // refresh label and page 1
        // Pulling up by 400 asks for the next page, which adds one row: 1 label + 2 + 1 = 4.
        drag(list, -400);
        waitFor(() -> list.getCount() == 4);
        // Position 0 is the refresh label, so 1 is the first result.
        shadowOf(list).performItemClick(1);
        Intent i = next(a);
        assertEquals(DetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1004", i.getStringExtra("num_iid")); // 蓝牙耳机, the first result
        ((EditText) a.findViewById(R.id.et_search_search)).setText("裙"); // another word starts at its page 1
        click(a, R.id.tv_search_cancel);
        // A new word replaces the rows instead of adding to them: its one result plus the label
        // make 2.
        waitFor(() -> list.getCount() == 2);
    }

    /** I1: a page that fails takes the loading dialog away and is asked for again by the next pull. */
    @Test
    public void failedPageIsAskedAgain() {
        SearchActivity a = start(SearchActivity.class);
        ((EditText) a.findViewById(R.id.et_search_search)).setText("耳机");
        click(a, R.id.iv_search_search);
        ListView list = a.findViewById(R.id.ptrlv_search_main);
        waitFor(() -> list.getCount() == 3);
        StubServer.state.put("down:index/search", true);
        drag(list, -400);
        // The failed page adds no rows, and the dialog must still close.
        waitFor(() -> !dialog().isShowing());
        StubServer.state.remove("down:index/search");
        // Page 2 is asked for again, not skipped, so the count reaches 4.
        drag(list, -400);
        waitFor(() -> list.getCount() == 4);
    }

    /** I2: searched words are kept for the next visit, where a chip searches again; the bin clears them. */
    @Test
    public void historyKeptAndCleared() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.et_search_search)).setText("耳机");
        click(c.get(), R.id.tv_search_cancel);
        // History has to outlive the activity to show on the next visit.
        c.pause().stop().destroy();

        c = Robolectric.buildActivity(SearchActivity.class).setup();
        GridView chips = c.get().findViewById(R.id.gv_search_history);
        assertEquals(1, chips.getCount());
        shadowOf(chips).performItemClick(0);
        assertEquals("耳机", text(c.get(), R.id.et_search_search));
        ListView list = c.get().findViewById(R.id.ptrlv_search_main);
        // Tapping a chip fills the box and runs the search.
        waitFor(() -> list.getCount() == 3);
        c.pause().stop().destroy();

        c = Robolectric.buildActivity(SearchActivity.class).setup();
        click(c.get(), R.id.iv_search_delete_history);
        assertEquals("历史记录已删除~", toast());
        assertEquals(0, ((GridView) c.get().findViewById(R.id.gv_search_history)).getCount());
        c.pause().stop().destroy();
        // A fresh start shows the clearing was saved, not just shown on screen.
        SearchActivity d = start(SearchActivity.class);
        assertEquals(0, ((GridView) d.findViewById(R.id.gv_search_history)).getCount());
    }
}
