/*
 * Gates both touch entry points on one flag, so turning paging off stops drags without affecting
 * paging from code.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be switched off with setNoScroll(true); setCurrentItem still works.
 */
public class SlideViewPager extends ViewPager {
    private boolean noScroll = false;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The flag is checked before super, so with paging off the pager neither handles nor
        // consumes the touch.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While paging is off the pager never intercepts, so the whole gesture reaches the child
        // views.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
