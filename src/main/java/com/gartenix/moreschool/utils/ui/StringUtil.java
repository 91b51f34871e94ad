/*
 * Tells whether a string holds anything other than whitespace; null counts as empty.
 */
package com.gartenix.moreschool.utils.ui;

public class StringUtil {
    /** True when the text has a non-blank character. */
    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }
}
