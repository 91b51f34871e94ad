/*
 * Turns adapter items into child views and keeps the selected positions in a set. Child index
 * equals adapter position, because changeAdapter removes all children and then adds exactly one
 * per item. doSelect relies on this to find the previously selected tag. Every rebuild, from
 * setAdapter or from a data change, empties the selection set.
 */
package com.gartenix.moreschool.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Flow of tags made by a TagAdapter. Tapping a tag toggles its selected state (View.setSelected),
 * then reports the tap to the OnTagClickListener. With a maximum selection count of 1 a tap on
 * another tag moves the selection to it; with a larger maximum, taps on unselected tags are not
 * selected once the maximum is reached (they are still reported). A count below 1 means no limit.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    /**
     * -1, which means no limit. doSelect treats 0 the same way.
     */
    private int mSelectedMax = -1;
    /**
     * Adapter positions in the order they were chosen. With a maximum of 1 it never holds more
     * than one entry, which doSelect reads through iterator().
     */
    private final Set<Integer> mSelectedView = new LinkedHashSet<>();
    private OnTagClickListener mOnTagClickListener;
    /** Margins around each tag, in dp; null keeps the margins the tag view brings. */
    private int[] itemMargin;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    /** Margins around every tag, in dp. */
    public void setItemMargin(int left, int top, int right, int bottom) {
        itemMargin = new int[]{left, top, right, bottom};
        // Updates the tags already present. Tags built later get the margins in changeAdapter.
        for (int i = 0; i < getChildCount(); i++) {
            applyItemMargin(getChildAt(i));
        }
        requestLayout();
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        // Positions chosen under the old adapter are dropped before the rebuild.
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated first, so the listener already sees the tag's new
                    // isSelected state. The listener's boolean result is not used.
                    doSelect(v, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            // Views without params get wrap-content params. Views with params of another type have
            // them converted inside addView.
            if (tagView.getLayoutParams() == null) {
                tagView.setLayoutParams(generateDefaultLayoutParams());
            }
            addView(tagView);
            // Called after addView, because only then are the params certain to be
            // MarginLayoutParams, which applyItemMargin casts to.
            applyItemMargin(tagView);
        }
    }

    private void applyItemMargin(View child) {
        if (itemMargin == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Converts dp to px, cut toward zero. For example, 5 dp at density 2.75 gives 13 px.
        lp.setMargins((int) (itemMargin[0] * density), (int) (itemMargin[1] * density),
                (int) (itemMargin[2] * density), (int) (itemMargin[3] * density));
        child.setLayoutParams(lp);
    }

    private void doSelect(View view, int position) {
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
            view.setSelected(false);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            // The only stored position. Because child index equals position, getChildAt finds that
            // tag.
            int previous = mSelectedView.iterator().next();
            getChildAt(previous).setSelected(false);
            mSelectedView.clear();
            mSelectedView.add(position);
            view.setSelected(true);
        } else if (mSelectedMax < 1 || mSelectedView.size() < mSelectedMax) {
            mSelectedView.add(position);
            view.setSelected(true);
        }
    }
}
