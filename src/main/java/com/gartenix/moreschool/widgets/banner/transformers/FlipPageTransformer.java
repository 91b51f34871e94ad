/*
 * Page transformer that cancels each page's slide and spins it about the Y axis, hiding it once it
 * turns past edge-on so its back face is never drawn.
 */
package com.gartenix.moreschool.widgets.banner.transformers;

import android.view.View;

public class FlipPageTransformer extends BasePageTransformer {

    private static final float ROTATION = 180f;

    @Override
    public void handleLeftPage(View view, float position) {
        // A translation of -width*position undoes the pager's horizontal offset, so the page turns
        // in place instead of sliding.
        view.setTranslationX(-view.getWidth() * position);
        view.setRotationY(ROTATION * (position));
        // At -0.5 the rotation is -90 degrees, edge-on; past that the page is hidden.
        if (position > -0.5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void handleRightPage(View view, float position) {
        view.setTranslationX(-view.getWidth() * position);
        view.setRotationY(ROTATION * (position));
        if (position < 0.5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void handleInvisiblePage(View view, float position) {
    }
}
