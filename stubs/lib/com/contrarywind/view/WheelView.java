// Stand-in for Android-PickerView's WheelView (not served): a vertical wheel of text items; dragging it moves the selection to the centre row.
package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 7;

    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private List<String> items = new ArrayList<>();
    private String label;
    private boolean centerLabel = true;
    private float lineSpacingMultiplier = 1.6f;
    private int current;
    private float offset; // pixels the wheel is dragged past the current item (positive = towards later items)
    private float lastY;
    private ValueAnimator animator;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(0xff2a2a2a);
        paintOuter.setColor(0xffa8a8a8);
        paintDivider.setColor(0xffd5d5d5);
        paintDivider.setStrokeWidth(1);
        setTextSize(18);
    }

    public void setItems(List<String> items) {
        this.items = items;
        setCurrentItem(Math.min(current, Math.max(0, items.size() - 1)));
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        current = Math.max(0, Math.min(index, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        paintCenter.setTextSize(px);
        paintOuter.setTextSize(px);
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    private float itemHeight() {
        return (paintCenter.descent() - paintCenter.ascent()) * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paintDivider);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paintDivider);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = current - half; i <= current + half; i++) {
            if (i < 0 || i >= items.size()) continue;
            float y = centerY + (i - current) * h - offset;
            boolean center = Math.abs(y - centerY) < h / 2;
            Paint paint = center ? paintCenter : paintOuter;
            String text = items.get(i);
            if (label != null && (!centerLabel || center)) text = text + label;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, cx, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                while (offset > h / 2 && current < items.size() - 1) {
                    current++;
                    offset -= h;
                }
                while (offset < -h / 2 && current > 0) {
                    current--;
                    offset += h;
                }
                if (current == 0) offset = Math.max(offset, -h / 2);
                if (current == items.size() - 1) offset = Math.min(offset, h / 2);
                invalidate();
                return true;
            // Releasing the wheel only eases it back to the nearest row. Unlike the library's
            // wheel, there is no fling, so a fast swipe moves no further than the finger did.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) < 1) {
                    // a tap above or below the centre row selects the row tapped
                    int rows = Math.round((event.getY() - getHeight() / 2f) / h);
                    current = Math.max(0, Math.min(items.size() - 1, current + rows));
                }
                animator = ValueAnimator.ofFloat(offset, 0);
                animator.setDuration(150);
                animator.addUpdateListener(a -> {
                    offset = (Float) a.getAnimatedValue();
                    invalidate();
                });
                animator.start();
                // The listener fires at once on release or cancel, before the snap animation and
                // even when the row did not change. The library reports the selection only once
                // the wheel has stopped moving.
                if (listener != null) listener.onItemSelected(current);
                return true;
            default:
                return true;
        }
    }
}
