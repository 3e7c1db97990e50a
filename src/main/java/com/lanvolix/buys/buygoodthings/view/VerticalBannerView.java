/*
 * A LinearLayout subclass with only the XML-inflation constructor; it adds no layout, drawing or
 * scrolling of its own.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 上下滚动的公告栏容器（BaseBannerAdapter的父视图）。
 */
public class VerticalBannerView extends LinearLayout {

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
