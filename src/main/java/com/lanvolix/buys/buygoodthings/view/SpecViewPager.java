/*
 * A ViewPager whose finger swiping can be switched off while pages still change from code; swiping
 * starts enabled.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手势滑动的ViewPager。
 */
public class SpecViewPager extends ViewPager {
    private boolean scanScroll = true;

    public SpecViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off, false is returned without calling ViewPager, so children keep
        // their touches and no drag ever starts.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
