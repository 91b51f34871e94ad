/*
 * A Glide transformation that centre-crops and then rounds each corner unless it was excepted. The
 * radius and the four flags all go into the cache key, so each combination is cached apart.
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
 * Centre-crops the image and rounds its corners by 5 dp, except the corners passed true to
 * setExceptCorner, which stay square.
 */
public class GlideCornerTransform extends BitmapTransformation {
    private static final String ID = "com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform";
    /**
     * Five dp in pixels, unrounded. At density 3 this is 15.0.
     */
    private final float radius;
    /**
     * All false by default, so every corner is rounded until setExceptCorner is called.
     */
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public GlideCornerTransform(Context context) {
        this.radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Glide takes the radii as top-left, top-right, bottom-right, bottom-left, which is why
        // bottom-right comes before bottom-left here.
        return TransformationUtils.roundedCorners(pool, cropped,
                exceptLeftTop ? 0 : radius, exceptRightTop ? 0 : radius,
                exceptRightBottom ? 0 : radius, exceptLeftBottom ? 0 : radius);
    }

    /** true keeps that corner square: left top, right top, left bottom, right bottom. */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    private String key() {
        // The flags are joined as text. At density 3 with only the right-top corner excepted, the
        // suffix is _15.0_falsetruefalsefalse.
        return ID + "_" + radius + "_" + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Gives the disk cache the same key that equals and hashCode use.
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCornerTransform && ((GlideCornerTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
