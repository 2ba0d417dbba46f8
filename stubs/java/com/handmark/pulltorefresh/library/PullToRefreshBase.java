// Stand-in for the pull-to-refresh library's PullToRefreshBase, written from this app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A vertical layout around the refreshable view. A drag down while that view is at its top, or up
 * while it is at its end, of at least PULL_DISTANCE_DP starts a refresh when released, as the mode
 * allows; the view stays refreshing, with no further calls, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 48;

    private final T refreshableView;
    private final int touchSlop;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context);

    /** Called when refreshing starts or ends. */
    protected void onRefreshStateChanged(boolean refreshing) {
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            onRefreshStateChanged(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulling && canPull(dy, pullDistance)) {
            startRefresh(dy > 0);
        }
        track(ev);
        return true;
    }

    /** Follows a drag: where it began, and whether it pulls once past the touch slop. */
    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    pulling = canPull(ev.getY() - downY, touchSlop);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
            default:
                break;
        }
    }

    /** Whether a drag of dy (down is positive), at least minDistance long, may pull. */
    private boolean canPull(float dy, int minDistance) {
        if (refreshing || listener == null || Math.abs(dy) < minDistance) {
            return false;
        }
        if (dy > 0) {
            return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !canScroll(-1);
        }
        return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !canScroll(1);
    }

    private boolean canScroll(int direction) {
        if (refreshableView instanceof AbsListView) {
            return ((AbsListView) refreshableView).canScrollList(direction);
        }
        return refreshableView.canScrollVertically(direction);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        onRefreshStateChanged(true);
        if (fromStart) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }
}
