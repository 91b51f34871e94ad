/*
 * Detects content height changes by reading getContentHeight after each draw and calling the
 * listener only when the value differs from the last one seen.
 */
package com.gartenix.moreschool.functions.course.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.gartenix.moreschool.widgets.CustomWebView;

/**
 * WebView that tells its listener whenever the height of its page content changes.
 */
public class MoreWebView extends CustomWebView {

    public interface OnContentChangeListener {
        void onContentChange();
    }

    private OnContentChangeListener onContentChangeListener;
    /**
     * Starts at 0, so the first draw of a non-empty page counts as a change.
     */
    private int lastContentHeight = 0;

    public MoreWebView(Context context) {
        super(context);
    }

    public MoreWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnContentChangeListener(OnContentChangeListener onContentChangeListener) {
        this.onContentChangeListener = onContentChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentHeight = getContentHeight();
        if (contentHeight != lastContentHeight) {
            // Stored before calling out, so a listener that causes another draw doesn't hear the
            // same height twice.
            lastContentHeight = contentHeight;
            if (onContentChangeListener != null) {
                onContentChangeListener.onContentChange();
            }
        }
    }
}
