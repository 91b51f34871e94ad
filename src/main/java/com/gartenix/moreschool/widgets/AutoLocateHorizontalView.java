/*
 * Keeps a horizontal RecyclerView snapped to whole items and tracks which adapter position sits in
 * the middle. onMeasure works out the item width and the side padding. The attach listener forces
 * that width onto each child and tells the adapter whether the child is selected. When scrolling
 * stops, onScrollStateChanged either scrolls the rest of the way to the nearest item or, once
 * aligned, passes the position to select, which updates the adapter and then the listener. Call
 * setInitPos, and set the layout manager, before setAdapter.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal picker list: itemCount items fit the width, and the item in the middle is the selected
 * one. When scrolling stops the list settles so that the nearest item sits exactly in the middle;
 * the adapter is told which items are (de)selected and the listener gets the new position. The
 * adapter must implement IAutoLocateHorizontalView. Half a width of padding on each side lets the
 * first and the last item reach the middle.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int pos);
    }

    public interface IAutoLocateHorizontalView {
        View getItemView();

        void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int itemWidth);
    }

    private int itemCount = 7;
    private int initPos = 0;
    private int selectedPos = 0;
    /**
     * Zero until the first measure; until then child widths are left alone and snapping is
     * skipped.
     */
    private int itemWidth = 0;
    private OnSelectedPositionChangedListener listener;

    public AutoLocateHorizontalView(Context context) {
        this(context, null);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets items draw over the side padding, so the neighbours of the middle item show instead
        // of blank margins.
        setClipToPadding(false);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (itemWidth > 0) {
                    // Attached views are measured right after this, so the width takes effect.
                    lp.width = itemWidth;
                }
                ViewHolder holder = getChildViewHolder(view);
                int pos = holder.getAdapterPosition();
                if (getAdapter() instanceof IAutoLocateHorizontalView && pos != NO_POSITION) {
                    ((IAutoLocateHorizontalView) getAdapter()).onViewSelected(pos == selectedPos, pos, holder, itemWidth);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /** Position selected when the list is first shown. */
    public void setInitPos(int initPos) {
        this.initPos = initPos;
        // Moves the selection without calling the adapter or the listener.
        this.selectedPos = initPos;
    }

    /** Number of items that fit the width. */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int width = getMeasuredWidth();
        // Recomputes only when the width per item changes, so the second measure below does not
        // run on every pass.
        if (width > 0 && itemCount > 0 && itemWidth != width / itemCount) {
            itemWidth = width / itemCount;
            // Example: width 1081 and itemCount 7 give itemWidth 154, left padding (1081-154)/2 =
            // 463 and right padding 464. The middle slot is then exactly itemWidth wide, and the
            // odd pixel goes to the right.
            int side = (width - itemWidth) / 2;
            setPadding(side, getPaddingTop(), width - itemWidth - side, getPaddingBottom());
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    /** The list first shows the item set by setInitPos in the middle. */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // With no LinearLayoutManager set yet there is no initial scroll. Offset 0 puts the item
        // at the padded start, which is the middle slot.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(initPos, 0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || itemWidth <= 0 || getAdapter() == null) {
            return;
        }
        // Because of the side padding, item p is centred at scroll offset p * itemWidth. Example:
        // itemWidth 154 and offset 400 give 400/154 ≈ 2.6, which rounds to 3.
        int pos = Math.round(computeHorizontalScrollOffset() / (float) itemWidth);
        pos = Math.max(0, Math.min(pos, getAdapter().getItemCount() - 1));
        // In that example 3*154 - 400 = 62 px are still to scroll.
        int distance = pos * itemWidth - computeHorizontalScrollOffset();
        if (distance != 0) {
            // The snap scroll ends in another idle state, which returns here with distance 0 and
            // then selects.
            smoothScrollBy(distance, 0);
            return;
        }
        select(pos);
    }

    private void select(int pos) {
        if (pos == selectedPos) {
            return;
        }
        int old = selectedPos;
        selectedPos = pos;
        if (getAdapter() instanceof IAutoLocateHorizontalView) {
            IAutoLocateHorizontalView adapter = (IAutoLocateHorizontalView) getAdapter();
            // Null for an item off screen; the attach listener styles it when it scrolls back in.
            ViewHolder oldHolder = findViewHolderForAdapterPosition(old);
            if (oldHolder != null) {
                adapter.onViewSelected(false, old, oldHolder, itemWidth);
            }
            ViewHolder holder = findViewHolderForAdapterPosition(pos);
            if (holder != null) {
                adapter.onViewSelected(true, pos, holder, itemWidth);
            }
        }
        if (listener != null) {
            listener.selectedPositionChanged(pos);
        }
    }
}
