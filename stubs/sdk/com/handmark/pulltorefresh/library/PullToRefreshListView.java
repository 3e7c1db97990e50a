// Stands in for handmark Android-PullToRefresh's PullToRefreshListView (no registry serves it): a
// PullToRefreshBase around a ListView whose first header row is the "refreshing" label (so the app's own
// header is row 1 and its items start at 2) and whose footer is the "loading more" label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        getRefreshableView().addHeaderView(wrap(startLabel), null, false);
        getRefreshableView().addFooterView(wrap(endLabel), null, false);
    }

    // a ListView row keeps its height when its view is GONE: a wrapper shrinks to nothing instead
    private View wrap(View label) {
        FrameLayout row = new FrameLayout(getContext());
        row.addView(label);
        return row;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isAtStart() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
    }

    @Override
    protected boolean isAtEnd() {
        ListView list = getRefreshableView();
        int n = list.getChildCount();
        return n == 0 || list.getLastVisiblePosition() == list.getCount() - 1 && list.getChildAt(n - 1).getBottom() <= list.getHeight();
    }
}
