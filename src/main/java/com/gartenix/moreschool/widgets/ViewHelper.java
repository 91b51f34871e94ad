/*
 * Builds page indicator dots for a RadioGroup. Both public methods call addDots, which replaces
 * the group's buttons with count oval dots and checks the first one.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Fills a RadioGroup with one dot per page. Dot i gets the id i, so callers select a page's dot
 * with RadioGroup.check(i).
 */
public class ViewHelper {

    /** Banner dots: white when checked, translucent white otherwise. */
    public static void setIndicatorIcon(RadioGroup group, int count, Context context) {
        addDots(group, count, context, 6, Color.WHITE, 0x80FFFFFF);
    }

    /** Timer page dots: white when checked, dim white otherwise, a little wider apart. */
    public static void setTimerIndicatorIcon(RadioGroup group, int count, Context context) {
        addDots(group, count, context, 7, Color.WHITE, 0x4DFFFFFF);
    }

    private static void addDots(RadioGroup group, int count, Context context, int sizeDp, int checkedColor, int normalColor) {
        // Clears earlier dots so repeated calls replace them instead of adding more.
        group.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, truncating. At density 3, a 6 dp dot is 18 px and the 3 dp margin
        // is 9 px.
        int size = (int) (sizeDp * density);
        int margin = (int) (3 * density);
        for (int i = 0; i < count; i++) {
            RadioButton dot = new RadioButton(context);
            dot.setId(i);
            dot.setButtonDrawable(null);
            dot.setBackground(null);
            // The checked state is added first so it wins; the empty state set matches every other
            // state.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_checked}, oval(checkedColor, size));
            drawable.addState(new int[]{}, oval(normalColor, size));
            dot.setButtonDrawable(drawable);
            // Dots cannot be tapped, so the checked dot changes only through check calls in code.
            dot.setClickable(false);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            group.addView(dot, lp);
        }
        // With a count of 0 the group stays empty and nothing is checked.
        if (count > 0) {
            group.check(0);
        }
    }

    private static GradientDrawable oval(int color, int size) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        d.setSize(size, size);
        return d;
    }
}
