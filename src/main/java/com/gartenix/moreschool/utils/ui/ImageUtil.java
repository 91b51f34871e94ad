/*
 * Loads URL images with Glide into an ImageView and sizes the view from the loaded drawable's
 * intrinsic aspect ratio. The target size is the screen width minus padding, a given width minus
 * padding, a given height, or the image's own size, and some overloads add a rounded-corner
 * transform. Sizing happens in each SimpleTarget callback after the load finishes, by changing the
 * view's existing layout params and then setting the drawable. rsBlur is separate: it scales a
 * bitmap down and blurs it with RenderScript.
 */
package com.gartenix.moreschool.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.widgets.bitmap.GlideCenterRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 按尺寸自适应加载图片
 */
public class ImageUtil {
    /**
     * 加载网络图片并自适应成与屏幕同宽（减去默认边距）的图片
     */
    public static void displayImageByWidth(final Context context, String url, final ImageView image) {
        // The default padding is the dp_40 dimension converted to whole pixels.
        displayImageByWidth(context, url, image, context.getResources().getDimensionPixelOffset(R.dimen.dp_40));
    }

    /**
     * 加载网络图片并自适应成与屏幕同宽（减去padding，单位px）的图片
     */
    public static void displayImageByWidth(final Context context, String url, final ImageView imageView, final int padding) {

        // A SimpleTarget is used instead of the view, so Glide does no view sizing here. The
        // ImageView must already have layout params, because they are changed in place.
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int image_w = resource.getIntrinsicWidth();// 得到图片的宽，高
                int image_h = resource.getIntrinsicHeight();
                int width = ScreenUtil.getScreenWidth(context) - padding;
                // The height keeps the image's aspect ratio. With a 1080 px screen and 120
                // padding, width is 960, and a 600x400 image gives 400*960/600 = 640. Integer
                // division truncates.
                int height = (image_h * width) / image_w;
                ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
                // The params object is changed directly, and no setLayoutParams call follows.
                imageViewParams.height = height;// 调节ImageView高度
                imageViewParams.width = width;// 调节ImageView宽度
                imageView.setImageDrawable(resource);
            }

        });
    }

    /**
     * 加载网络图片并自适应成与屏幕同宽（减去padding，单位px）的图片,带默认圆角
     */
    public static void displayCornerImageByWidth(final Context context, String url, final ImageView imageView, final int padding) {
        // The default corner radius is the image_radius dimension in pixels.
        displayCornerImageByWidth(context, url, imageView, padding, context.getResources().getDimensionPixelOffset(R.dimen.image_radius));
    }

    /**
     * 加载网络图片并自适应成与屏幕同宽（减去padding，单位px）的图片,带圆角
     */
    public static void displayCornerImageByWidth(final Context context, String url, final ImageView imageView, final int padding, int radio) {
        // Glide applies the transform before onResourceReady, so the sizes read there come from
        // the transformed drawable.
        Glide.with(context).load(url).transform(new GlideCenterRoundTransform(radio)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int image_w = resource.getIntrinsicWidth();// 得到图片的宽，高
                int image_h = resource.getIntrinsicHeight();
                int width = ScreenUtil.getScreenWidth(context) - padding;
                int height = (image_h * width) / image_w;
                ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
                imageViewParams.height = height;// 调节ImageView高度
                imageViewParams.width = width;// 调节ImageView宽度
                imageView.setImageDrawable(resource);
            }

        });
    }


    /**
     * 加载网络图片并按给定高度设置尺寸,带圆角
     */
    public static void displayCornerImageByHeight(final Context context, String url, final ImageView imageView, int height, int radio) {
        Glide.with(context).load(url).transform(new GlideCenterRoundTransform(radio)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int image_w = resource.getIntrinsicWidth();// 得到图片的宽，高
                int image_h = resource.getIntrinsicHeight();
                // The width is derived from the fixed height. For a height of 300 and an 800x600
                // image, 300*800/600 = 400.
                int width = height * image_w / image_h;
                ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
                imageViewParams.height = height;// 调节ImageView高度
                imageViewParams.width = width;// 调节ImageView宽度
                imageView.setImageDrawable(resource);
            }

        });
    }

    /**
     * 加载网络图片并使图片保持原始尺寸
     */
    public static void displayImageOrignal(final Context context, String url, final ImageView imageView) {
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The view takes the drawable's intrinsic size as is, with no fitting to the
                // screen or the parent.
                int width = resource.getIntrinsicWidth();// 得到图片的宽，高
                int height = resource.getIntrinsicHeight();
                ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
                imageViewParams.height = height;// 调节ImageView高度
                imageViewParams.width = width;// 调节ImageView宽度
                imageView.setImageDrawable(resource);
            }
        });
    }

    /**
     * 加载网络图片并自适应成给定宽度（减去padding，单位px）的图片,带圆角
     */
    public static void displayCornerImageByWidth(final Context context, String url, final ImageView imageView, final int width, final int padding, int radio) {
        Glide.with(context).load(url).transform(new GlideCenterRoundTransform(radio)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int image_w = resource.getIntrinsicWidth();// 得到图片的宽，高
                int image_h = resource.getIntrinsicHeight();
                // The caller's width replaces the screen width. With width 500 and padding 20, w
                // is 480, and a 240x120 image gives a height of 120*480/240 = 240.
                int w = width - padding;
                int height = (image_h * w) / image_w;
                ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
                imageViewParams.height = height;// 调节ImageView高度
                imageViewParams.width = w;// 调节ImageView宽度
                imageView.setImageDrawable(resource);
            }
        });
    }


    /**
     * 高斯模糊
     */
    public static Bitmap rsBlur(Context context, Bitmap bitmap, int radius, float scale) {
        // The bitmap is shrunk before blurring, and the result keeps the reduced size. For
        // example, 400x200 at scale 0.25 becomes 100x50.
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // The blurred pixels are copied back into the scaled bitmap, which is the object returned.
        Bitmap outputBitmap = inputBitmap;
        RenderScript rs = RenderScript.create(context);
        final Allocation input = Allocation.createFromBitmap(rs, inputBitmap);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 is four 8-bit channels per pixel, matching ARGB_8888 bitmaps. ScriptIntrinsicBlur
        // accepts a radius only in the range above 0 up to 25.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(outputBitmap);
        // Each call creates and destroys its own RenderScript context.
        rs.destroy();
        return outputBitmap;
    }
}
