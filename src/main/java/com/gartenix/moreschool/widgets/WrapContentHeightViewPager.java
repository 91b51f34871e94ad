/*
 * A ViewPager that sizes its height to one registered fragment page. resetHeight records the
 * position and requests layout, and onMeasure then measures that page's view at the pager's width
 * with no height limit and forces the pager to that exact height.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager as tall as the page last passed to resetHeight. Pages are registered by position with
 * setViewForPosition; an unregistered or not yet created page leaves the height as it is.
 */
public class WrapContentHeightViewPager extends ViewPager {
    /**
     * Fragments keyed by page position. A later registration for the same position replaces the
     * earlier one.
     */
    private final Map<Integer, Fragment> pages = new HashMap<>();
    private int current = 0;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewForPosition(Fragment fragment, int position) {
        pages.put(position, fragment);
    }

    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Fragment fragment = pages.get(current);
        // A missing fragment or a fragment without a view skips the resize, leaving the incoming
        // spec in force.
        View page = fragment == null ? null : fragment.getView();
        if (page != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Exact width with an unspecified height lets the page report its natural height.
            page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = page.getMeasuredHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height != height) {
                // The layout params also take the measured height.
                lp.height = height;
            }
            // For example, a page measuring 800 px makes the pager exactly 800 px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
