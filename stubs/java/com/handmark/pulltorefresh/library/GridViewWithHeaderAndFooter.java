// Stand-in for the pull-to-refresh library's GridViewWithHeaderAndFooter, written from this app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A GridView whose header views are shown above the cells, in a container that its
 * PullToLoadHeaderGridView holds; the headers are not part of the adapter, so positions passed to
 * the item listeners are data indexes.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ViewGroup headerHost;

    GridViewWithHeaderAndFooter(Context context, ViewGroup headerHost) {
        super(context);
        this.headerHost = headerHost;
    }

    public void addHeaderView(View v) {
        headerHost.addView(v);
    }
}
