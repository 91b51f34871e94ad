/*
 * Steps a horizontal list one item at a time through a scroll listener that setSnapEnabled
 * attaches or detaches. The listener tells a finger drag from the settling that follows it, and
 * keeps two flags across callbacks: mUserScrolling, set from drag start until a step is issued or
 * the list goes idle, and mScrolling, set from settling until idle. During a settle after a drag,
 * onScrolled asks the adapter to move one step. At idle the view either re-centres a child or
 * tells the adapter which item is now first in view.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * When snap is enabled, a user fling moves the adapter's enabled item by exactly one step, and a
 * drag ends by scrolling to the child nearest the centre. It requires a LinearLayoutManager and a
 * HorizonSlideAdapter that is also a BaseQuickAdapter.
 */
public class KnowledgeLibraryHorizonSlideRecycleView extends RecyclerView {
    private boolean mSnapEnabled = false;
    private boolean mUserScrolling = false;
    private boolean mScrolling = false;
    private int mScrollState;
    private long lastScrollTime = 0L;
    private static final int MINIMUM_SCROLL_EVENT_OFFSET_MS = 20;

    public KnowledgeLibraryHorizonSlideRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public KnowledgeLibraryHorizonSlideRecycleView(Context context) {
        this(context, null);
    }

    public void setSnapEnabled(boolean enabled) {
        mSnapEnabled = enabled;

        if (enabled) {
            addOnScrollListener(mScrollListener);
        } else {
            removeOnScrollListener(mScrollListener);
        }
    }

    private OnScrollListener mScrollListener = new OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // onScrolled fires many times per settle, so clearing mUserScrolling below makes the
            // one-step move happen once per fling.
            if (recyclerView.getScrollState() == SCROLL_STATE_SETTLING && mUserScrolling) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                HorizonSlideAdapter adapter = (HorizonSlideAdapter) getAdapter();
                int current = adapter.getCurrentEnabledItemIndex();
                // The direction comes from where the list has drifted relative to the enabled
                // item: with enabled index 3, a first visible position of 3 or more targets 4, and
                // 2 or less targets 2.
                if (firstVisiblePosition >= current) {
                    ((HorizonSlideAdapter) getAdapter()).smoothMoveToPosition(recyclerView, ((HorizonSlideAdapter) getAdapter()).getCurrentEnabledItemIndex() + 1);
                } else {
                    ((HorizonSlideAdapter) getAdapter()).smoothMoveToPosition(recyclerView, ((HorizonSlideAdapter) getAdapter()).getCurrentEnabledItemIndex() - 1);
                }
                mUserScrolling = false;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // A drag that begins while a settle is still running is not taken as a new user
            // scroll. The idle branch below syncs the enabled item only when getClickHandle() is
            // false.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !mScrolling) {
                mUserScrolling = true;
                ((HorizonSlideAdapter) getAdapter()).setClickHandle(false);
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                mScrolling = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // This is still set here only when the drag ended without a settle that issued a
                // step, so the child nearest the centre is scrolled to instead.
                if (mUserScrolling) {
                    scrollToView(getCenterView());
                } else {
                    if (!((HorizonSlideAdapter) getAdapter()).getClickHandle()) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                        int position = layoutManager.findFirstVisibleItemPosition();
                        int pos = layoutManager.findLastVisibleItemPosition();
                        // Syncs the adapter to the first visible item. If it already matches,
                        // exactly three items show and the last one is the final data item, the
                        // middle one is chosen: with 10 items, first visible 7, last visible 9 and
                        // enabled 7, this calls updateItem(8).
                        if(((HorizonSlideAdapter) getAdapter()).getCurrentEnabledItemIndex() != position){
                            ((HorizonSlideAdapter) getAdapter()).updateItem(position);
                        }else if(pos - 1 == position+1 && pos == ((BaseQuickAdapter<?, ?>) getAdapter()).getData().size()-1){
                            ((HorizonSlideAdapter) getAdapter()).updateItem(position+1);
                        }
                    }
                }
                mUserScrolling = false;
                mScrolling = false;
            }
            mScrollState = newState;

        }
    };

    /**
     * 根据距离获取最接近某个位置的view
     */
    private View getChildClosestToPosition(int touchX) {
        // With no children the result is null, which scrollToView treats as a no-op.
        if (getChildCount() <= 0) {
            return null;
        }

        View targetView = null;
        int half = getChildAt(0).getMeasuredHeight() / 2;
        int minDelta = 9999;

        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int childCenter = (int) item.getY() + half;
            int delta = childCenter - touchX;
            if (Math.abs(delta) < Math.abs(minDelta)) {
                item.setContentDescription(i + "");
                targetView = item;
                minDelta = delta;
            }
        }

        return targetView;
    }

    private View getCenterView() {
        return getChildClosestToPosition(getMeasuredWidth() / 2);
    }

    private void scrollToView(View itemView) {
        if (itemView == null) {
            return;
        }
        // stopScroll cancels any remaining fling before the corrective smooth scroll, and a zero
        // distance issues no scroll.
        stopScroll();
        int scrollY = getScrollDistance(itemView);
        if (scrollY != 0) {
            smoothScrollBy(0, scrollY);
        }
    }

    /**
     * 子view的Y坐标与其scrollY的差
     */
    private int getScrollDistance(View itemView) {
        return (int) itemView.getY() - itemView.getScrollY();
    }
}
