/*
 * Reserves space under the last adapter item in getItemOffsets, and in onDrawOver lets subclasses
 * paint into that space on top of the items. Both checks compare an adapter position with
 * getItemCount() - 1, so the footer follows the end of the data rather than the last visible
 * child.
 */
package com.handmark.pulltorefresh.library.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Footer drawn under the last item of a RecyclerView, as an item decoration: the last item gets
 * mLoadMorePadding px of space below it, and while it is on screen subclasses draw into that space
 * in onDrawLoadMore.
 */
public abstract class BaseLoadMoreView extends RecyclerView.ItemDecoration {
    /** Height of the footer, in px. */
    protected int mLoadMorePadding;

    /**
     * Ignores both arguments and does not add itself to recyclerView, so addItemDecoration is left
     * to the caller or subclass. mLoadMorePadding stays 0 until a subclass sets it.
     */
    public BaseLoadMoreView(Context context, RecyclerView recyclerView) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
            outRect.bottom = mLoadMorePadding;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only while the last item is on screen, so the footer always sits under it.
        View last = parent.getChildAt(parent.getChildCount() - 1);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (last != null && adapter != null && parent.getChildAdapterPosition(last) == adapter.getItemCount() - 1) {
            onDrawLoadMore(c, parent);
        }
    }

    /**
     * Empty here, so the base draws nothing. Subclasses draw on the RecyclerView's canvas after
     * the items.
     */
    protected void onDrawLoadMore(Canvas c, RecyclerView parent) {
    }
}
