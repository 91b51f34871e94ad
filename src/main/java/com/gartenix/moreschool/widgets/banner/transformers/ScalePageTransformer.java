/*
 * Page transformer that shrinks pages vertically as they leave the centre, never below 0.7 of
 * their full height.
 */
package com.gartenix.moreschool.widgets.banner.transformers;

import android.view.View;

public class ScalePageTransformer extends BasePageTransformer {

    private static final float MIN_SCALE = 0.7f;

    @Override
    public void handleInvisiblePage(View view, float position) {
        view.setScaleY(MIN_SCALE);
    }

    @Override
    public void handleLeftPage(View view, float position) {
        // Position -0.2 gives a scale of 0.8; position -0.5 gives 0.5, which is raised to 0.7.
        view.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
    }

    @Override
    public void handleRightPage(View view, float position) {
        view.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
    }
}
