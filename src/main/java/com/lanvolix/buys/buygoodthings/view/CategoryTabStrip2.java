/*
 * Subclass that adds no behaviour, so it lays out and works exactly like CategoryTabStrip.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 零元购页面的分类标签栏，与CategoryTabStrip相同。
 */
public class CategoryTabStrip2 extends CategoryTabStrip {

    public CategoryTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
