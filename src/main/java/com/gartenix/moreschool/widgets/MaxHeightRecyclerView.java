/*
 * Caps the height spec before RecyclerView measures, so short content wraps and longer content
 * scrolls inside the cap.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that grows with its content up to a maximum height: 60% of the screen height.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Multiplying before dividing keeps integer precision: a 2400 px screen gives 2400*3/5 =
        // 1440 px.
        int maxHeight = getResources().getDisplayMetrics().heightPixels * 3 / 5;
        int mode = MeasureSpec.getMode(heightSpec);
        int size = MeasureSpec.getSize(heightSpec);
        // An unbounded or oversize spec becomes AT_MOST the cap; a spec at or below the cap passes
        // through unchanged, whether exact or not.
        if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
