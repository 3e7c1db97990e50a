/*
 * AdapterView that lays out every adapter item in one horizontal row and scrolls it by dragging.
 * fillViews creates one view per item, without recycling, both on setAdapter and whenever the
 * adapter reports a change. onMeasure and onLayout then place the children left to right at their
 * natural widths. Every touch is intercepted: a move beyond the touch slop becomes a drag that
 * scrolls within the content, and an up without a drag clicks the item under the finger.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：条目从左到右排开，可左右拖动，点击条目回调OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final int touchSlop;
    /**
     * downX is used to detect when the finger passes the slop, and lastX holds the previous move
     * position for incremental scrolling.
     */
    private float downX, lastX;
    /**
     * Set once a move passes the slop, which suppresses the click on ACTION_UP.
     */
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // New content starts at the left edge.
        scrollTo(0, 0);
        fillViews();
    }

    private void fillViews() {
        // The InLayout variants add and remove children without a layout request each time; a
        // single requestLayout follows the loop.
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // The width spec is UNSPECIFIED, so each child takes its natural width. The height
            // uses this view's spec, and the tallest child sets the height.
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        // The width follows the parent's spec, not the content, because content wider than the
        // view is reached by scrolling.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: padding 10 and children 80 and 120 wide are placed at 10-90 and 90-210.
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because every gesture is intercepted and goes to onTouchEvent, children never receive
        // touches themselves; clicks are produced on up.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops parents, such as a vertical list, from taking the gesture once it has
                    // become a horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Content width is the last child's right edge plus right padding, and the largest
                // scroll is that width minus the view width, never negative. Example: content 500
                // in a 300-wide view scrolls from 0 to 200.
                int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
                int max = Math.max(0, contentWidth - getWidth());
                // Moving the finger left (lastX > x) raises scrollX and shifts the content left.
                // Scrolling also happens while the move is still inside the slop.
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                for (int i = 0; !dragging && i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Adds scrollX to turn the touch into content coordinates, which the child
                    // bounds use.
                    float x = ev.getX() + getScrollX();
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index serves as the position, and it matches the adapter
                        // position because fillViews adds one child per item, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                break;
        }
        return true;
    }
}
