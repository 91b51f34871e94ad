/*
 * Forwards each scroll change to one optional listener after ScrollView has handled it, passing
 * itself so that one listener can serve several views.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to its listener.
 */
public class ScrollViewObservable extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollViewObservable scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public ScrollViewObservable(Context context) {
        super(context);
    }

    public ScrollViewObservable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The super call runs first, so the view's own scroll state is current when the listener
        // runs.
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener, or after null is set, scrolls go unreported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
