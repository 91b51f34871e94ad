package com.gartenix.moreschool.utils;

import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;

/**
 * Null and size checks, lenient number parsing (unreadable input gives 0) and view helpers.
 */
public class Utils {

    /** False for null and for empty text. */
    public static boolean notNull(Object object) {
        if (object == null) return false;
        // Only text is checked for length; an empty collection or array still counts as not null.
        if (object instanceof CharSequence) return ((CharSequence) object).length() > 0;
        return true;
    }

    public static boolean isNull(Object object) {
        return !notNull(object);
    }

    /** True only for a collection with at least one element. */
    public static boolean notNullWithListSize(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static int toInt(Object value) {
        // Numbers are truncated toward zero by intValue, so 3.9 gives 3.
        if (value instanceof Number) return ((Number) value).intValue();
        if (value == null) return 0;
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            // "3.9" gives 3.9 and then 3. A value beyond int range is clamped by the cast, and
            // "abc" gives 0.
            return (int) toDouble(value.toString());
        }
    }

    public static long toLong(String value) {
        if (value == null) return 0L;
        try {
            // Unlike toInt there is no decimal fallback: "3.5" gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float toFloat(String value) {
        return (float) toDouble(value);
    }

    public static double toDouble(String value) {
        if (value == null) return 0.0;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** Rounds a price to two decimals, half up: 12.345 gives 12.35. */
    public static double toformatNum(double value) {
        // Double.toString keeps the short decimal form; new BigDecimal(12.345) would hold the
        // binary value just below it and round to 12.34.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** "" for null, else the value's text. */
    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Sets one listener on the views with the given ids under root; missing ids are skipped. */
    public static void setViewClickListeners(View.OnClickListener listener, View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) view.setOnClickListener(listener);
        }
    }
}
