// Stands in for handmark Android-PullToRefresh's PullToRefreshBase (no registry serves it): a vertical
// LinearLayout around a refreshable view. A drag down at the start (or up at the end) by more than 60dp, as the
// Mode allows, shows a "refreshing" label and calls the OnRefreshListener2; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Unlike the library's Mode, this one has no MANUAL_REFRESH_ONLY.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final TextView startLabel, endLabel;
    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startLabel = label("正在刷新…");
        endLabel = label("正在加载…");
    }

    private TextView label(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 20, 0, 20);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract boolean isAtStart();

    protected abstract boolean isAtEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Takes only OnRefreshListener2; the library also accepts the single-method OnRefreshListener.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        startLabel.setVisibility(GONE);
        endLabel.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
            // A pull counts only on release and against a fixed 60dp, while the library's header
            // follows the finger during the drag.
            float dy = e.getY() - downY, min = 60 * getResources().getDisplayMetrics().density;
            if (dy > min && isAtStart() && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
                refreshing = true;
                startLabel.setVisibility(VISIBLE);
                listener.onPullDownToRefresh(this);
            } else if (dy < -min && isAtEnd() && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
                refreshing = true;
                endLabel.setVisibility(VISIBLE);
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(e);
    }
}
