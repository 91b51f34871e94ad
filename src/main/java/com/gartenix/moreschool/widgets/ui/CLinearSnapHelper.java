/*
 * Hooks into LinearSnapHelper's snapping after flings and scrolls. findSnapView picks the target
 * view, and calculateDistanceToFinalSnap turns it into a scroll distance. Both share one
 * OrientationHelper, which is rebuilt when the layout manager changes. For vertical scrolling the
 * distance is always 0.
 */
package com.gartenix.moreschool.widgets.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps horizontal lists so that an item's start lines up with the list's start padding. At the
 * end of the list the last item is left where it is, so the list can still reach its end.
 */
public class CLinearSnapHelper extends LinearSnapHelper {
    private OrientationHelper helper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper h = getHelper(layoutManager);
            // For example, a start padding of 16 px and an item whose decorated start is 40 px
            // give 24, which scrolls the item left into line. A negative value scrolls the other
            // way.
            out[0] = h.getDecoratedStart(targetView) - h.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        // Once the last item is fully shown, no snap happens, so the end of the list is not pulled
        // back. With no items, both sides are -1 and the result is also null.
        if (llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }
        int first = llm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        View firstView = layoutManager.findViewByPosition(first);
        OrientationHelper h = getHelper(layoutManager);
        int start = h.getStartAfterPadding();
        // Keeps the first item if at least half of it lies past the start padding. For example, a
        // 200 px item that ends 94 px past the padding is under 100, so the next item is chosen.
        if (h.getDecoratedEnd(firstView) - start >= h.getDecoratedMeasurement(firstView) / 2) {
            return firstView;
        }
        // Null when that item is not laid out, and then no snap happens.
        return layoutManager.findViewByPosition(first + 1);
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        // Reused until a different layout manager comes in.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }
}
