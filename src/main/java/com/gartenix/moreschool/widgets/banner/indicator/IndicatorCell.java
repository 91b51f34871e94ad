/*
 * Base view for one indicator dot; subclasses draw with the shared anti-aliased paint and change
 * their look through select and unSelect.
 */
package com.gartenix.moreschool.widgets.banner.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

public abstract class IndicatorCell extends View {

    protected Paint mPaint;

    public IndicatorCell(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * 未选中点
     */
    abstract void unSelect();

    /**
     * 选中点
     */
    abstract void select();
}
