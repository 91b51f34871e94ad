/*
 * Registers a global-layout listener on the activity's root content view. Whenever the visible
 * window height changes, it sets that view's height to it and requests a new layout. It must be
 * built after setContentView, since it reads the first child of the content frame.
 */
package com.gartenix.moreschool.utils.basics;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartenix.moreschool.utils.ui.ScreenUtil;

/**
 * Keeps the content of an activity above the soft keyboard (for full-screen or translucent pages
 * where adjustResize does not work): on every layout pass the content's height is set to the
 * visible height. withStatusBar adds the status bar height back for pages drawn under it.
 */
public class GlobalLayoutUtils {
    private final View content;
    private final boolean withStatusBar;
    private int lastVisibleHeight;

    public GlobalLayoutUtils(Activity activity, boolean withStatusBar) {
        this.withStatusBar = withStatusBar;
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        // Without a content view yet, nothing is registered and the helper stays inactive.
        if (content == null) return;
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> resize(activity));
    }

    private void resize(Activity activity) {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom - r.top + (withStatusBar ? ScreenUtil.getStatusBarHeight(activity) : 0);
        // requestLayout fires another global layout; skipping an unchanged height stops an endless
        // loop.
        if (visible == lastVisibleHeight) return;
        lastVisibleHeight = visible;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.height = visible;
        content.requestLayout();
    }
}
