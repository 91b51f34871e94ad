/*
 * Page transformer that ignores the position argument and measures each page's centre against the
 * pager's centre in pixels, then shrinks and shifts the page by that distance.
 */
package com.gartenix.moreschool.widgets.banner.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Scale2PageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.7f;

    ViewPager view_pager;

    public Scale2PageTransformer(ViewPager view_pager) {
        this.view_pager = view_pager;
    }

    @Override
    public void transformPage(View page, float position) {

        // Example: pager 1000 px wide, page centre 400 px right of the pager's centre gives
        // padding 0.2, scale 0.8 and translationX 72.
        int pageMiddle = (page.getLeft() - view_pager.getScrollX() + page.getMeasuredWidth() / 2) - view_pager.getMeasuredWidth() / 2;
        float padding = pageMiddle * 0.5f / view_pager.getMeasuredWidth();

        float scaleFactor = 1f - Math.abs(padding);
        // A page half-width-scaled 2000 px or more away would give a scale of zero or less, so it
        // is left unchanged.
        if (scaleFactor > 0) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX(90 * scaleFactor);
        }
    }
}
