// Stand-in for SmartRefreshHeader 1.x (not served): a header drawing a wave that deepens as it is pulled, with a spinning arc while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Fills a blue shape whose curved lower edge sinks as the pull fraction from onMoving grows, up to
 * full height. Between onStartAnimator and onFinish it stays full and redraws a white 270-degree
 * arc every 16 ms, turning it 8 degrees each frame.
 */
public class WaveSwipeHeader extends View implements RefreshHeader {

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mArc = new RectF();
    private float mPercent;
    private boolean mRefreshing;
    private float mAngle;

    public WaveSwipeHeader(Context context) {
        this(context, null);
    }

    public WaveSwipeHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSwipeHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (80 * density));
        mWavePaint.setColor(0xff2196f3);
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float depth = h * Math.min(1f, mRefreshing ? 1f : mPercent);
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, depth / 2);
        mPath.quadTo(w / 2f, depth * 1.5f, 0, depth / 2);
        mPath.close();
        canvas.drawPath(mPath, mWavePaint);
        if (mRefreshing) {
            float r = h / 6f;
            mArc.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
            canvas.drawArc(mArc, mAngle, 270, false, mArcPaint);
            mAngle = (mAngle + 8) % 360;
            postInvalidateDelayed(16);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout) {
        mRefreshing = true;
        invalidate();
    }

    @Override
    public void onFinish(RefreshLayout layout, boolean success) {
        mRefreshing = false;
        mPercent = 0;
        invalidate();
    }
}
