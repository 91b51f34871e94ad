/*
 * Detects the Flyme ROM by a case-insensitive search for "flyme" in Build.DISPLAY, and returns
 * false when that id is null.
 */
package com.gartenix.moreschool.utils.ui;

import android.os.Build;

public class OSUtil {
    /** Meizu's Flyme ROM names itself in the build display id. */
    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }
}
