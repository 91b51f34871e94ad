/*
 * Draws three vertical bars whose heights follow a sine wave over animation time. Time is kept as
 * elapsed plus the uptime since the last play. pause folds the running time into elapsed, so bars
 * freeze and later resume from the same heights. While playing, each draw schedules the next one.
 */
package com.gartenix.moreschool.widgets.bitmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" icon of the audio lists: three bars that bounce while playing and stand still,
 * at their current heights, while paused.
 */
public class GifView extends View {
    /**
     * One full rise and fall of a bar takes 900 ms.
     */
    private static final long PERIOD_MS = 900;
    /** Redraw interval while playing, about 60 frames a second. */
    private static final long FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing = false;
    /** Animation time reached so far; frozen while paused. */
    private long elapsed = 0;
    /**
     * Uptime when play last started; it only counts while playing is true.
     */
    private long resumedAt = 0;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF5729D1);
    }

    public void play() {
        if (!playing) {
            playing = true;
            resumedAt = SystemClock.uptimeMillis();
            // Starts the redraw loop that onDraw keeps going.
            postInvalidateDelayed(FRAME_MS);
        }
    }

    public void pause() {
        if (playing) {
            // Banks the time played so far, so a later play continues from it.
            elapsed += SystemClock.uptimeMillis() - resumedAt;
            playing = false;
            // One last redraw shows the frozen heights.
            invalidate();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants 16 dp square; resolveSize lets an exact or at-most spec from the parent override
        // that.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long t = playing ? elapsed + SystemClock.uptimeMillis() - resumedAt : elapsed;
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The width is split into fifths, with bars in fifths 0, 2 and 4 and gaps between. A width
        // of 48 gives bars 9.6 wide at x 0, 19.2 and 38.4.
        float barW = w / 5f;
        for (int i = 0; i < 3; i++) {
            // Each bar runs the same wave a third of a period behind the previous one.
            double phase = 2 * Math.PI * ((t + i * PERIOD_MS / 3) % PERIOD_MS) / PERIOD_MS;
            // Maps the sine wave from -1..1 onto 30%..100% of the height.
            float level = 0.3f + 0.7f * (float) (0.5 + 0.5 * Math.sin(phase));
            float left = getPaddingLeft() + barW * (2 * i);
            float bottom = getPaddingTop() + h;
            // Bars grow upward from the bottom padding edge.
            canvas.drawRect(left, bottom - h * level, left + barW, bottom, paint);
        }
        if (playing) {
            // The loop stops by itself once paused, because nothing reposts.
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
