/*
 * A Glide transformation that circle-crops images. Its cache key, equals and hashCode all come
 * from one fixed string, so every instance counts as the same transformation for caching.
 */
package com.gartenix.moreschool.widgets.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle as wide as the smaller target side.
 */
public class GlideCircleTransform extends BitmapTransformation {
    /**
     * Being fixed, this lets any two instances share cached results.
     */
    private static final String ID = "com.gartenix.moreschool.widgets.bitmap.GlideCircleTransform";

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The circle's diameter is the smaller of outWidth and outHeight.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    private String key() {
        return ID;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key's UTF-8 bytes go into Glide's disk cache key; equals and hashCode use the same
        // key, so memory and disk caching agree.
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform && ((GlideCircleTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
