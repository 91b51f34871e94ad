/*
 * Closes any Closeable without throwing; a failed close's IOException is printed instead, so
 * callers can use it in finally blocks.
 */
package com.gartenix.moreschool.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {
    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
