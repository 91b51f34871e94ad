/*
 * Derives every directory from one root computed when the class loads, from the storage path plus
 * "moreschool/". The folders are only named here, not created.
 */
package com.gartenix.moreschool.utils.constant;

import com.gartenix.moreschool.utils.basics.StorageUtil;

/**
 * Local storage directories. Each ends with "/" so a file name can be appended.
 */
public class AppConfig {
    private static final String ROOT = StorageUtil.INSTANCE.getSDCardPath() + "moreschool/";
    /** App update downloads. */
    public static final String CACHE_DIR = ROOT + "cache/";
    /** Saved and captured pictures. */
    public static final String BITMAP_DIR = ROOT + "bitmap/";
    /** Downloaded course videos. */
    public static final String VIDEO_DIR = ROOT + "video/";
}
