/*
 * Sets a ListView's height to the sum of every row's measured height plus the dividers, so all
 * rows show without scrolling.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/***
 * Description:ListView高度设为所有行高之和（放在ScrollView里用）
 */
public class LVTools {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Measuring with 0, 0 means UNSPECIFIED on both axes, so each row takes its natural
            // height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers. Example: 3 rows of 40px with 2px dividers give 120 + 4 =
        // 124px.
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
