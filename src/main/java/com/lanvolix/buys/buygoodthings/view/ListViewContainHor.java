/*
 * Subclass that adds no behaviour, so it measures every row just like ListViewForScrollView.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 条目里含HorizontalListView的列表，同样显示全部条目。
 */
public class ListViewContainHor extends ListViewForScrollView {

    public ListViewContainHor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
