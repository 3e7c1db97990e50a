/*
 * ListView that turns a vertical swipe, released after moving more than 50dp, into refresh or
 * load-more callbacks. dispatchTouchEvent records Y on each down and measures the distance on up.
 * A pull down with position 0 visible shows the header text and calls the start listener. A pull
 * up with the last position visible calls the end listener. Each direction must be enabled with
 * its setter, and callers hide the header again with onRefreshComplete.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView：列表带一个头部行（位置0），所以条目位置要减1。
 * 在顶部下拉超过50dp松手：调用开始监听（刷新）；在底部上拉超过50dp松手：调用结束监听（加载更多）。
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView headerText;
    private final float pullDistance;
    private boolean pullDownable, pullUpable;
    private OnRefreshListener startListener, endListener;
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp in pixels; at density 3 this gives 150px.
        pullDistance = 50 * getResources().getDisplayMetrics().density;
        headerText = new TextView(context);
        headerText.setText("正在刷新...");
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(0, 30, 0, 30);
        headerText.setVisibility(GONE);
        LinearLayout header = new LinearLayout(context);
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added in the constructor, before any adapter, and not selectable. It takes position 0,
        // so getFirstVisiblePosition() == 0 means the list is at the top.
        addHeaderView(header, null, false);
    }

    public void setPullDownable(boolean pullDownable) {
        this.pullDownable = pullDownable;
    }

    public void setPullUpable(boolean pullUpable) {
        this.pullUpable = pullUpable;
    }

    public void setOnStartRefreshListener(OnRefreshListener listener) {
        startListener = listener;
    }

    public void setOnEndRefreshListener(OnRefreshListener listener) {
        endListener = listener;
    }

    public void setAdapter(ListAdapter adapter, boolean flag) {
        setAdapter(adapter);
    }

    public void onRefreshComplete() {
        headerText.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled in dispatch rather than onTouchEvent, so the gesture is seen even when a child
        // consumes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // dy must exceed +pullDistance to refresh or fall below -pullDistance to load more, so
            // small moves trigger neither. Example: at density 2 (100px), a release 120px below
            // the down point at the top refreshes.
            if (pullDownable && dy > pullDistance && getFirstVisiblePosition() == 0 && startListener != null) {
                headerText.setVisibility(VISIBLE);
                startListener.onRefresh();
            } else if (pullUpable && -dy > pullDistance && getLastVisiblePosition() == getCount() - 1 && endListener != null) {
                endListener.onRefresh();
            }
        }
        // The event is always passed on, so normal scrolling and clicks still happen.
        return super.dispatchTouchEvent(ev);
    }
}
