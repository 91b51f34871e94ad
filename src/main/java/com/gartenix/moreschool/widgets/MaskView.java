/*
 * Paints a blurred band, in a colour given as a string, across the screen width. Its height is
 * read from a dimension resource when setColor is called, so until then the height is 0 and the
 * rectangle drawn is empty.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.utils.ui.ScreenUtil;

public class MaskView extends View {
    Context context;
    String startColor;
    int height;

    public MaskView(Context context) {
        super(context);
        this.context = context;
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setColor(String startColor, String endColor){
        this.startColor = startColor;
        height= context.getResources().getDimensionPixelOffset(R.dimen.home_mask_height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // BlurMaskFilter is not applied under hardware acceleration, so the view is switched to a
        // software layer before drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With no colour set, the paint keeps its default black. A string that Color.parseColor
        // cannot read throws IllegalArgumentException during drawing.
        if(startColor != null){
            mPaint.setColor(Color.parseColor(startColor));
        }
        mPaint.setMaskFilter(new BlurMaskFilter(200, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRect(0, 0, ScreenUtil.getScreenWidth(context), height, mPaint);
    }
}
