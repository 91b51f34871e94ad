/*
 * Supplies a plain RecyclerView as the refreshable view. The base class detects the edges with
 * canScrollVertically.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh around a vertical RecyclerView; callers give the RecyclerView its layout manager
 * and adapter through getRefreshableView().
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Called from the base constructor. attrs is not passed on, so XML attributes of this
        // layout are not applied to the RecyclerView.
        return new RecyclerView(context);
    }
}
