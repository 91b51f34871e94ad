/*
 * Builds its own two children, the content text and the toggle, and decides in onMeasure whether
 * the toggle is needed. setText and clicks only change the collapsed and relayout flags and
 * request layout. The next measure first lays the text out with no line limit to count its lines.
 * If the text overflows, it then shows the toggle, applies the limit when collapsed, and measures
 * again.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Long text shown collapsed to MAX_COLLAPSED_LINES lines with a "全文" toggle under it; tapping the
 * toggle expands the text ("收起" collapses it again) and tells the listener. The toggle appears
 * only when the text needs more lines than the collapsed height.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    static final int MAX_COLLAPSED_LINES = 4;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private final TextView contentTv;
    private final TextView toggleTv;
    /**
     * Set back to true by setText and flipped by each tap on the toggle.
     */
    private boolean collapsed = true;
    /** Set when the text or the state changed, so the next measure works out the lines again. */
    private boolean relayout = true;
    private OnExpandStateChangeListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentTv = new TextView(context);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTv.setTextColor(0xFF333333);
        addView(contentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleTv = new TextView(context);
        toggleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleTv.setTextColor(0xFF5729D1);
        toggleTv.setGravity(Gravity.START);
        toggleTv.setVisibility(GONE);
        toggleTv.setOnClickListener(this);
        addView(toggleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    public CharSequence getText() {
        return contentTv.getText();
    }

    /** New text always starts collapsed. */
    public void setText(CharSequence text) {
        // Reset here so that a long new text never opens expanded just because the previous one
        // was.
        collapsed = true;
        relayout = true;
        contentTv.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        relayout = true;
        requestLayout();
        if (listener != null) {
            // Reports the new state: true means the full text is now shown.
            listener.onExpandStateChanged(contentTv, !collapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no pending change, the last line limit and toggle visibility stay as they are.
        if (!relayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Cleared before the changes below because they request layout again, and that follow-up
        // pass must take the short path above.
        relayout = false;
        // Measure the full text first to learn whether it overflows the collapsed height.
        contentTv.setMaxLines(Integer.MAX_VALUE);
        toggleTv.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Four lines or fewer: the toggle stays gone and this single measure stands. A six-line
        // text instead goes on to show four lines plus the toggle.
        if (contentTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        toggleTv.setVisibility(VISIBLE);
        toggleTv.setText(collapsed ? "全文" : "收起");
        if (collapsed) {
            contentTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        // Measured again because the toggle's visibility and the line limit changed the children's
        // heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
