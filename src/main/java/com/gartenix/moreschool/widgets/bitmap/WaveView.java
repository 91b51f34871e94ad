/*
 * Draws a row of equally spaced vertical bars that rise from the bottom edge. Bar heights come
 * from the last byte array passed to updateVisualizer, or are random while none has been set.
 * setPlayAnim turns drawing on or off. setPlaying controls a redraw that onDraw reschedules every
 * 200 ms. New waveform data does not trigger a redraw of its own and only appears on the next
 * frame.
 */
package com.gartenix.moreschool.widgets.bitmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gartenix.moreschool.utils.ui.ScreenUtil;

import java.util.Random;

public class WaveView extends View {
    Paint paint = new Paint();

    /**
     * Recomputed in onDraw from the measured width before each use.
     */
    int lineCount = 4;
    int lineWidth;

    boolean isPlayAnim = true;
    boolean isPlaying = false;
    int waveColor = Color.parseColor("#FFFFFF");

    Random random = new Random();
    /**
     * While this stays null, each frame draws random bar heights.
     */
    byte[] waveform = null;
    int index = -1;

    public WaveView(Context context) {
        super(context);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setPlayAnim(boolean playAnim) {
        isPlayAnim = playAnim;
        postInvalidate();
    }

    private void init(Context context) {
        lineWidth = ScreenUtil.dip2px(context, 2.0F);
        // The stroke width is the bar thickness, and bars sit two widths apart, so each bar is
        // followed by a gap of the same width.
        paint.setStrokeWidth(lineWidth);
        paint.setColor(waveColor);
        paint.setAntiAlias(true);
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
        postInvalidate();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void updateVisualizer(final byte[] waveform) {
        // Keeps the caller's array by reference and does not invalidate; later writes into that
        // array show up in following draws.
        this.waveform = waveform;
    }

    public void setWaveColor(int color){
        if(paint != null) {
            waveColor = color;
            paint.setColor(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isPlayAnim) {
            int height = getMeasuredHeight();
            // Example: a width of 300 px with lineWidth 6 gives 300 / 12 = 25 bars; a width under
            // 12 px gives none.
            this.lineCount = getMeasuredWidth() / (lineWidth * 2);// 绘制线条的条数
            int startY, stopY, startX = 0, stopX;
            for (int i = 0; i < lineCount; i++) {
                if (waveform != null) {
                    // Bars past the end of the array get zero height.
                    if (i < waveform.length) {
                        /**
                         * 通过每一次地除  波形图长度的一半就是 波形图的多少分之一
                         * 再乘上当前次数，就波形图的坐标位置
                         *
                        */
                        int wIndex  = waveform.length / 2 / lineCount * i;
                        // Only the first half of the array is sampled: with length 1024 and 25
                        // bars the step is 512 / 25 = 20, so bar 3 reads index 60; if half the
                        // length is below lineCount, the step is 0 and every bar reads index 0.
                        if (wIndex <waveform.length){
                            // Scales the signed byte's magnitude against 127. For example, with a height of
                            // 100, a sample of 64 gives a bar 50 pixels high.
                            stopX = Math.abs(waveform[wIndex]) * height / 127;
                        }else {
                            stopX = 0;
                        }
                    } else {
                        stopX = 0;
                    }
                } else {
                    // Random.nextInt throws IllegalArgumentException for a bound of 0, so this
                    // branch needs a measured height above zero.
                    stopX = random.nextInt(height);
                }
                // stopX holds the bar height here; the line runs from height minus that value down
                // to the bottom edge.
                startY = height-stopX;
                stopY = height;
                canvas.drawLine(startX, startY, startX, stopY, paint);
                startX += lineWidth * 2;
            }
            // The redraw loop reschedules itself only while isPlaying is set; after
            // setPlaying(false), or when isPlayAnim is off, the next frame schedules nothing more.
            if (isPlaying) {
                postInvalidateDelayed(200);
            }
        }

    }


}
