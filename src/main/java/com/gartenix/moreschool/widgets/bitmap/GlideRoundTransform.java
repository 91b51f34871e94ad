/*
 * A Glide transformation that rounds corners by a radius converted from dp to pixels in the
 * constructor. The cache key combines the class name and the pixel radius, and equals and hashCode
 * follow it.
 */
package com.gartenix.moreschool.widgets.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of the image by radius dp, without cropping it.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final int radius;

    public GlideRoundTransform(Context context, int radius) {
        // A null context falls back to the system resources for the density.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Truncates to whole pixels. For example, 4 dp at density 2.75 gives 11.
        this.radius = (int) (radius * res.getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A radius of 0 or less returns the input bitmap untouched, including a small dp value
        // that truncated to 0.
        return radius > 0 ? TransformationUtils.roundedCorners(pool, toTransform, radius) : toTransform;
    }

    /** The cache key: the class (so a subclass keys apart) and the radius. */
    private String key() {
        return getClass().getName() + "_" + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key's UTF-8 bytes feed the disk cache key.
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
