/*
 * Sends each page transform to one of three hooks depending on the page's position relative to the
 * screen, so subclasses write each case separately.
 */
package com.gartenix.moreschool.widgets.banner.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Splits a page transform by position: in (-1, 0] the page leaves to the left, in (0, 1) it comes in
 * from the right, anything else is off screen.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // The boundaries count as off screen: positions -1 and 1 go here. Position 0 goes to
        // handleLeftPage, and 0.5 goes to handleRightPage.
        if (position <= -1.0f || position >= 1.0f) {
            handleInvisiblePage(view, position);
        } else if (position <= 0.0f) {
            handleLeftPage(view, position);
        } else {
            handleRightPage(view, position);
        }
    }

    public abstract void handleInvisiblePage(View view, float position);

    public abstract void handleLeftPage(View view, float position);

    public abstract void handleRightPage(View view, float position);
}
