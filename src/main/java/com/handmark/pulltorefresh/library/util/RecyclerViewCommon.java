/*
 * Records each RecyclerView's scroll state in a view tag so callers can ask whether to hold off
 * work. shouldDelay lazily attaches one listener per view, kept under TAG_SCROLL_LISTENER, and
 * reads the state stored under TAG_NUM.
 */
package com.handmark.pulltorefresh.library.util;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewCommon extends RecyclerView.OnScrollListener {

    public static final int TAG_SCROLL_LISTENER = 0x40FF0002;
    private static final int TAG_NUM = 0x40FF0004;

    public static boolean shouldDelay(ViewGroup parent) {
        RecyclerView rv = (RecyclerView) parent;
        RecyclerView.OnScrollListener listener = (RecyclerView.OnScrollListener) parent.getTag(TAG_SCROLL_LISTENER);
        if (listener == null) {
            listener = new RecyclerViewCommon();
            rv.addOnScrollListener(listener);
            parent.setTag(TAG_SCROLL_LISTENER, listener);
        }
        Integer scrollState = (Integer) rv.getTag(TAG_NUM);

        // Returns true only for states other than idle (0) and dragging (1); a view with no
        // recorded state gives false.
        return scrollState != null && scrollState != 0 && 1 != scrollState;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        recyclerView.setTag(TAG_NUM, newState);
        // Reaching idle rebinds every item through notifyDataSetChanged, which assumes an adapter
        // is attached.
        if (newState == 0)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
