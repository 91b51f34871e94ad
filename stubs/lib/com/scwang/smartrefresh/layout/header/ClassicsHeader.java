// Stand-in for SmartRefreshLayout 1.x (not served): the classic text header (pull / release / refreshing / done, last update time).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.DateFormat;
import java.util.Date;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private final ProgressBar mProgress;
    private final TextView mTitle;
    private final TextView mLastUpdate;
    private boolean mRefreshing;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setText("Pull down to refresh");
        mLastUpdate = new TextView(context);
        mLastUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The last-update line stays hidden until the first successful refresh and is not kept
        // across instances. The library's header shows it from the start and stores the time in
        // shared preferences.
        mLastUpdate.setVisibility(GONE);
        texts.addView(mTitle);
        texts.addView(mLastUpdate);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (12 * getResources().getDisplayMetrics().density);
        addView(texts, lp);
    }

    public ClassicsHeader hideLastUpdateText() {
        mLastUpdate.setVisibility(GONE);
        mLastUpdate.setTag("hidden");
        return this;
    }

    /** Colour of the texts. */
    public ClassicsHeader setAccentColor(int accentColor) {
        mTitle.setTextColor(accentColor);
        mLastUpdate.setTextColor(accentColor & 0x00ffffff | 0xcc000000);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(float percent) {
        if (!mRefreshing) {
            mTitle.setText(percent >= 1f ? "Release to refresh" : "Pull down to refresh");
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout layout) {
        mRefreshing = true;
        mTitle.setText("Refreshing…");
        mProgress.setVisibility(VISIBLE);
    }

    @Override
    public void onFinish(RefreshLayout layout, boolean success) {
        mRefreshing = false;
        mProgress.setVisibility(GONE);
        mTitle.setText(success ? "Refresh done" : "Refresh failed");
        if (success) {
            mLastUpdate.setText("Last update " + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
            if (mLastUpdate.getTag() == null) mLastUpdate.setVisibility(VISIBLE);
        }
    }
}
