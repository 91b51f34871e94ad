/*
 * Holds a private copy of the strings, a selected index and an offset of less than a row. Touch
 * moves add to the offset, and moveByWholeRows turns it into index steps whenever it passes half a
 * row. onDraw lays out seven rows around the index, shifted by the offset. On release, settle
 * animates the leftover offset to zero. Indices wrap modulo the list size in both directions.
 */
package com.gartenix.moreschool.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings that loops round: the selected one is drawn large in the middle, its
 * neighbours smaller and fainter above and below. Dragging moves the wheel by whole rows; on
 * release it settles on the row nearest the middle and, if that row differs from the one selected
 * when the drag began, reports it through onSelectListener.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    /** Rows drawn on each side of the selected one. */
    private static final int SIDE_ROWS = 2;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private int selected = 0;
    /** Drag distance not yet turned into whole rows, in px; positive when dragged down. */
    private float offset = 0;
    private float lastY;
    private int selectedAtDown;
    private ValueAnimator settle;
    private onSelectListener listener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        maxTextSize = 22 * density;
        minTextSize = 14 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> list) {
        data.clear();
        // Copies the elements, so later changes to the caller's list do not show; the wheel
        // restarts at the first item without a report.
        data.addAll(list);
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** Shows text as the selected row without reporting it; an unknown text changes nothing. */
    public void setSelected(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Five rows share the height, so 400 px gives 80 px rows; before layout a row is twice the
        // largest text size.
        return getHeight() > 0 ? getHeight() / (2f * SIDE_ROWS + 1) : maxTextSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (maxTextSize * 3);
        int h = (int) (maxTextSize * 2 * (2 * SIDE_ROWS + 1));
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = data.size();
        if (n == 0) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Draws one extra row on each side, seven in all, so a row sliding in during a drag is
        // drawn before it enters the visible band.
        for (int k = -SIDE_ROWS - 1; k <= SIDE_ROWS + 1; k++) {
            float y = centerY + k * row + offset;
            // 0 in the middle and 1 at three rows or more away. With 80 px rows and no offset, the
            // next row gets 80/240 = 1/3, so its alpha is 255*(1-0.27) ≈ 187.
            float distance = Math.min(1f, Math.abs(y - centerY) / (row * (SIDE_ROWS + 1)));
            paint.setTextSize(maxTextSize - (maxTextSize - minTextSize) * distance);
            paint.setColor(0x333333 | ((int) (255 * (1 - distance * 0.8f)) << 24));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting by half of ascent plus descent centres the glyphs vertically on y.
            float baseline = y - (fm.ascent + fm.descent) / 2;
            // Wraps negative indices too: with 5 items, selected 0 and k = -2, -2 % 5 is -2, plus
            // 5 gives 3.
            canvas.drawText(data.get(((selected + k) % n + n) % n), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            // Refusing the gesture also keeps moveByWholeRows from taking a modulo by zero.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    // Touching during the settle stops the wheel where it is; the next drag
                    // continues from that offset.
                    settle.cancel();
                }
                selectedAtDown = selected;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                moveByWholeRows();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Turns every half row of drag into a change of the selected row. */
    private void moveByWholeRows() {
        float row = rowHeight();
        int n = data.size();
        while (offset > row / 2) {
            offset -= row;
            // Dragging down brings the row above into the middle, and from 0 it wraps to n-1.
            // Example: with 80 px rows an offset of 50 passes 40, so the offset becomes -30 and
            // the index moves back one.
            selected = (selected - 1 + n) % n;
        }
        while (offset < -row / 2) {
            offset += row;
            selected = (selected + 1) % n;
        }
    }

    private void settle() {
        // The leftover offset is within half a row either way, so this only slides the middle row
        // back into place.
        settle = ValueAnimator.ofFloat(offset, 0f);
        settle.setDuration(150);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settle.start();
        // Reported as soon as the finger lifts, while the settle animation is still running.
        if (selected != selectedAtDown && listener != null) {
            listener.onSelect(data.get(selected));
        }
    }
}
