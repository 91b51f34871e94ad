/*
 * Combines a centre crop with the parent's corner rounding, so the corners are cut on the final
 * target-size bitmap.
 */
package com.gartenix.moreschool.widgets.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Centre-crops the image to the target size, then rounds its corners by radius dp (0: square).
 */
public class GlideCenterRoundTransform extends GlideRoundTransform {

    public GlideCenterRoundTransform(int radius) {
        // With a null context the parent reads density from the system resources.
        super(null, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the rounded corners land on the visible edges, not on parts the
        // crop would remove.
        return super.transform(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), outWidth, outHeight);
    }
}
