/*
 * Builds a vertical two-colour gradient drawable for view backgrounds. Color.parseColor throws
 * IllegalArgumentException for text it cannot read, so both colours must be well-formed.
 */
package com.gartenix.moreschool.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class GradientViewUtil {
    /**
     * A top-to-bottom gradient between two colours given as "#RRGGBB" (or "#AARRGGBB").
     */
    public static Drawable grradientBg(Context context, String topColor, String bottomColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor(topColor), Color.parseColor(bottomColor)});
    }
}
