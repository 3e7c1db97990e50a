/*
 * Horizontally scrolling row of text tabs, one per ViewPager page. setViewPager rebuilds the tabs
 * from the adapter's page titles, makes each tab's click call setCurrentItem, and registers a page
 * listener. selectTab colours the chosen tab and scrolls so that tab is centred. The pager must
 * have its adapter before setViewPager runs, and later changes to the pages do not rebuild the
 * tabs.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分类标签栏：每个ViewPager页面标题一个标签，点击标签切换页面，翻页时高亮并滚动到对应标签。
 */
public class CategoryTabStrip extends HorizontalScrollView {
    /**
     * The single child that HorizontalScrollView requires; tabs go into it, not into this view.
     */
    private final LinearLayout tabs;
    private ViewPager pager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 12dp of horizontal padding in pixels; at density 2 this gives 24px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Removing the listener first stops repeated setViewPager calls from registering it twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        // Marks the current page right away instead of waiting for the next page change.
        selectTab(pager.getCurrentItem());
    }

    /**
     * Gives the tab at position the first colour and every other tab the second, then scrolls to
     * centre it. Example: a tab at left 300 and width 100 in a 400-wide strip scrolls to 300 - 150
     * = 150. A position with no tab only recolours every tab as unselected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? 0xfff32a0a : 0xff999999);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // smoothScrollTo clamps negative targets, which occur near the first tab.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
