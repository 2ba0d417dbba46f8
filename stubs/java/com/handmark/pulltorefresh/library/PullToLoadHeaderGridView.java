// Stand-in for the pull-to-refresh library's PullToLoadHeaderGridView, written from this app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The grid's header views above a two-column grid. */
public class PullToLoadHeaderGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter> {

    private LinearLayout headerHost;

    public PullToLoadHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(headerHost, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // Called from the super constructor, before this class's fields are set, hence no initializer.
    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context) {
        headerHost = new LinearLayout(context);
        headerHost.setOrientation(VERTICAL);
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(context, headerHost);
        grid.setNumColumns(2);
        return grid;
    }
}
