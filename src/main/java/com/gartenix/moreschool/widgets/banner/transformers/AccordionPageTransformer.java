/*
 * Page transformer that squeezes pages horizontally toward a fixed edge, like a folding accordion,
 * and leaves the pages handled as invisible untouched.
 */
package com.gartenix.moreschool.widgets.banner.transformers;

import android.view.View;

public class AccordionPageTransformer extends BasePageTransformer {

    @Override
    public void handleLeftPage(View view, float position) {
        // The pivot sits at the right edge, so that edge stays put; position -0.5 gives scaleX
        // 0.5.
        view.setPivotX(view.getWidth());
        view.setScaleX(1 + position);
    }

    @Override
    public void handleRightPage(View view, float position) {
        view.setPivotX(0);
        view.setScaleX(1 - position);
        view.setAlpha(1);
    }

    @Override
    public void handleInvisiblePage(View view, float position) {
    }
}
