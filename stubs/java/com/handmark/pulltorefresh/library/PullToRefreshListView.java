// Stand-in for the pull-to-refresh library's PullToRefreshListView, written from this app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The ListView's first header row is this view's own loading row, shown while refreshing; item
 * positions passed to the list's listeners count it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private final TextView loadingView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new TextView(context);
        loadingView.setText("加载中…");
        loadingView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        loadingView.setPadding(0, padding, 0, padding);
        loadingView.setVisibility(GONE);
        // A list row keeps its height when the row view itself is GONE, so the text is hidden inside it.
        FrameLayout row = new FrameLayout(context);
        row.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addHeaderView(row, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshing) {
        loadingView.setVisibility(refreshing ? VISIBLE : GONE);
    }
}
