/*
 * Each heart is its own small view with one animator chain: a 300 ms fade-and-grow, then a 2.5 s
 * flight along a cubic Bezier curve computed as offsets from its bottom-centre spot. Hearts are
 * independent, so quick repeated calls run many animations at once. Each view removes itself in
 * its chain's end listener.
 */
package com.gartenix.moreschool.ui.liveeffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The live room's like effect: each addLoveView() adds a heart at the bottom centre that floats up
 * along a random curve, fading out, and removes itself when it arrives.
 */
public class LoveLayout extends RelativeLayout {
    private static final int[] COLORS = {0xFFFF4D6D, 0xFFFFA94D, 0xFF5729D1, 0xFF4DABF7, 0xFF51CF66};
    private final Random random = new Random();
    private final int heartSize;

    public LoveLayout(Context context) {
        this(context, null);
    }

    public LoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 28 dp converted to pixels, for example 84 px at density 3.
        heartSize = (int) (28 * context.getResources().getDisplayMetrics().density);
    }

    public void addLoveView() {
        final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        // The heart is added first so it has its bottom-centre position; the translations below
        // move it relative to that spot.
        addView(heart, lp);

        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(heart, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(300);
        enter.playTogether(alphaIn, scaleX, scaleY);

        // Clamped to the heart size so that a layout not yet measured (size 0) still gives a
        // curve.
        int w = Math.max(getWidth(), heartSize);
        int h = Math.max(getHeight(), heartSize);
        // All points are offsets from the heart's resting spot, and negative y is upwards.
        final PointF start = new PointF(0, 0);
        final PointF c1 = new PointF((random.nextFloat() - 0.5f) * w, -h / 4f);
        final PointF c2 = new PointF((random.nextFloat() - 0.5f) * w, -h / 2f);
        // Example: with h = 600 and heartSize 84, the flight ends at y = -516, which puts the
        // heart's top at the layout's top. The end x lies within a quarter of the width on either
        // side.
        final PointF end = new PointF((random.nextFloat() - 0.5f) * w / 2, -(h - heartSize));
        ValueAnimator path = ValueAnimator.ofFloat(0f, 1f);
        path.setDuration(2500);
        path.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // Cubic Bezier from the start point through the two control points to the end.
                float x = u * u * u * start.x + 3 * u * u * t * c1.x + 3 * u * t * t * c2.x + t * t * t * end.x;
                float y = u * u * u * start.y + 3 * u * u * t * c1.y + 3 * u * t * t * c2.y + t * t * t * end.y;
                heart.setTranslationX(x);
                heart.setTranslationY(y);
                // Alpha goes from 1 to 0 over the flight, so the heart has faded out fully when it
                // arrives.
                heart.setAlpha(1 - t);
            }
        });
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(enter, path);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        all.start();
    }

    private static class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            // The path is rebuilt on every draw from the current size, so it fits whatever size
            // the view gets.
            path.reset();
            // The outline runs from the bottom tip up the left lobe to the notch at 28% of the
            // height, then down the right lobe back to the tip. The right half mirrors the left
            // about w / 2.
            path.moveTo(w / 2, h * 0.9f);
            path.cubicTo(-w * 0.2f, h * 0.45f, w * 0.2f, -h * 0.1f, w / 2, h * 0.28f);
            path.cubicTo(w * 0.8f, -h * 0.1f, w * 1.2f, h * 0.45f, w / 2, h * 0.9f);
            canvas.drawPath(path, paint);
        }
    }
}
