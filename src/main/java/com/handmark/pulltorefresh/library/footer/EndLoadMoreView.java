/*
 * Draws a footer below the last RecyclerView child: an icon followed by an end text, centred
 * together horizontally. The constructor loads the drawable, colour, sizes and text once and
 * measures the text's width and height. That leaves onDrawLoadMore only the position arithmetic.
 * The constructor also sets mLoadMorePadding, the footer band height that both draw steps centre
 * in vertically.
 */
package com.handmark.pulltorefresh.library.footer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;

/**
 * 显示没有更多数据的view
 */
public class EndLoadMoreView extends BaseLoadMoreView {

    private Drawable mEndDrawable;
    private String mEndText;
    private Paint mPaint;
    private Rect mBounds;
    /**
     * Horizontal gap in pixels between the icon's right edge and the text's start.
     */
    private int mEndMargin;
    /**
     * Text height is the ceiling of descent minus ascent; for example, ascent -28.4 and descent
     * 7.5 give 36.
     */
    private float mEndTextHeight;
    private float mEndTextWidth;

    public EndLoadMoreView(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        Resources rm = context.getResources();
        int endTextColor;
        // The two-argument getDrawable and getColor overloads exist only from API 23, so older
        // devices use the theme-less forms.
        if (Build.VERSION.SDK_INT < 23) {
            mEndDrawable = rm.getDrawable(R.drawable.end);
            endTextColor = rm.getColor(R.color.end_text);
        } else {
            mEndDrawable = rm.getDrawable(R.drawable.end, null);
            endTextColor = rm.getColor(R.color.end_text, null);
        }
        mBounds = new Rect();
        mEndMargin = rm.getDimensionPixelSize(R.dimen.loading_margin);
        this.mLoadMorePadding = rm.getDimensionPixelSize(R.dimen.end_foot_h);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(rm.getDimensionPixelSize(R.dimen.end_text));
        mPaint.setColor(endTextColor);

        mEndText = rm.getString(R.string.end);
        mEndTextWidth = mPaint.measureText(mEndText);
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        mPaint.getFontMetrics(fontMetrics);
        mEndTextHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDrawLoadMore(Canvas c, RecyclerView parent) {
        super.onDrawLoadMore(c, parent);
        //根据view的宽和高，以及mEndDrawable、mEndText的宽和高，计算出它们的起始和结束的坐标，从而达到居中显示的样式
        int l = parent.getPaddingLeft();
        int r = parent.getMeasuredWidth() - parent.getPaddingRight();
        int t = 0;
        // With no children, getChildAt(-1) returns null and t stays 0, so the footer draws from
        // the top.
        View lastView = parent.getChildAt(parent.getChildCount() - 1);
        if (lastView != null) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) lastView.getLayoutParams();
            t = lastView.getBottom() + lp.bottomMargin;
        }
        // Splits the leftover width equally on both sides. For example, l 0, r 1000, text 200,
        // icon 40 and margin 10 give padding 375: the icon spans 375 to 415 and the text starts at
        // 425.
        int padding = (int) ((r - l - mEndTextWidth - mEndDrawable.getIntrinsicWidth() - mEndMargin) * 0.5f);
        int evenLeft = padding;
        int evenRight = evenLeft + mEndDrawable.getIntrinsicWidth();

        // Centres the icon in a band mLoadMorePadding tall starting at t; for example, t 500, band
        // 120 and icon 40 give a top of 540.
        int evenTop = (int) (t + (mLoadMorePadding - mEndDrawable.getIntrinsicHeight()) * 0.5f);
        int evenBottom = evenTop + mEndDrawable.getIntrinsicHeight();
        mBounds.set(evenLeft, evenTop, evenRight, evenBottom);
        mEndDrawable.setBounds(mBounds);
        mEndDrawable.draw(c);
        // Puts the baseline half of the band plus the text height below t, so the text box sits
        // roughly centred. For example, t 500, band 120 and height 36 give 578.
        float tY = t + (mLoadMorePadding + mEndTextHeight) * 0.5f;
        float tX = evenRight + mEndMargin;
        c.drawText(mEndText, tX, tY, mPaint);
    }
}
