/*
 * Loads images from URL strings into ImageViews through GlideApp, applying a circle,
 * rounded-corner or caller-supplied bitmap transformation. One shared instance, reached through
 * the companion, offers overload families for a Context, an androidx Fragment and an
 * android.app.Fragment. Most short overloads fill in drawable resources and a radius and then
 * funnel into one seven-argument displayImage per host kind. That method checks that the host can
 * still start a load, maps the type constant to a Transformation<Bitmap>, and hands the request to
 * Glide bound to that host. Beyond the singleton and the type constants, nothing is kept between
 * calls.
 */
package com.gartenix.moreschool.widgets.bitmap

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.gartenix.moreschool.R
import com.bumptech.glide.load.Transformation

/**
 * Every method works only from its arguments and constants, so separate instances behave alike;
 * the companion hands out one shared instance.
 */
class GlideLoadUtil {
    private val TAG = "ImageLoader"

    /**
     * Radius used by the corner overloads that take none. It reaches the transforms as
     * radio.toInt(), so 5F becomes 5.
     */
    val defaultRadio = 5F

    /**
     * The JVM initialises this holder on first access to INSTANCE, so the single GlideLoadUtil is
     * created lazily, once, without explicit locking.
     */
    private object GlideLoadUtilsHolder {
        internal val INSTANCE = GlideLoadUtil()
    }

    companion object {

        /**
         * Type codes read by the seven-argument displayImage methods. CIRCLE through CUSTOM are
         * vars with a setter private to the companion, so outside code can read them but not
         * reassign them.
         */
        val NORMAL = 0
        var CIRCLE = 1
            private set
        var CORNER_NORMAL = 2
            private set
        var CORNER_CENTER = 3
            private set
        var CUSTOM = 4
            private set

        val instance: GlideLoadUtil
            /**
             * The getter is renamed on the JVM because a property getter named getInstance would
             * clash with the getInstance() function declared below it.
             */
            @JvmName("instanceRef") get() = GlideLoadUtilsHolder.INSTANCE
        // Kotlin callers also call GlideLoadUtil.getInstance(); Java's Companion.getInstance() lands here.
        fun getInstance(): GlideLoadUtil = instance
    }

    fun displayImage(context: Context?, url: String?, imageView: ImageView) {
        // A null context ends the call without loading and leaves the ImageView as it is.
        if (context == null) return

        // Any Exception raised while building or starting the request is caught and dropped, so
        // none reaches the caller. The other overloads have no such guard. A failed load shows
        // R.drawable.bg_error.
        try {
            displayImage(context, url, imageView, R.drawable.bg_cache, R.drawable.bg_error)
        } catch (e: Exception) {
        }

    }

    /**
     * Uses the same resource for both the loading image and the failure image.
     */
    fun displayImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int) {
        displayImage(context, url, imageView, placeholder, placeholder)
    }

    fun displayImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int) {
        displayImage(context, url, imageView, placeholder, defaultImage, 0f, NORMAL)
    }

    /**
     * Circle overloads default to R.drawable.cbg_cache. The radius is passed as 0f and is never
     * read by the CIRCLE branch.
     */
    fun displayCircleImage(context: Context?, url: String?, imageView: ImageView) {
        displayCircleImage(context, url, imageView, R.drawable.cbg_cache)
    }

    fun displayCircleImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int) {
        displayImage(context, url, imageView, placeholder, placeholder, 0f, CIRCLE)
    }

    fun displayCircleImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int) {
        displayImage(context, url, imageView, placeholder, defaultImage, 0f, CIRCLE)
    }

    /**
     * Defaults to R.drawable.bg_cache_5 for both images and to the 5F radius.
     */
    fun displayCenterCornerImage(context: Context?, url: String?, imageView: ImageView) {
        displayCenterCornerImage(context, url, imageView, R.drawable.bg_cache_5, defaultRadio)
    }

    fun displayCenterCornerImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int) {
        displayCenterCornerImage(context, url, imageView, placeholder, defaultRadio)
    }

    fun displayCenterCornerImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int, radio: Float) {
        displayImage(context, url, imageView, placeholder, placeholder, radio, CORNER_CENTER)
    }

    /**
     * Only the argument type separates this from the radio overload. displayCenterCornerImage(c,
     * u, v, p, 8) binds 8 as defaultImage and keeps radius 5, while passing 8f binds it as radio,
     * giving radius 8 and p for both images.
     */
    fun displayCenterCornerImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int) {
        displayImage(context, url, imageView, placeholder, defaultImage, defaultRadio, CORNER_CENTER)
    }

    /**
     * Radius 0f with CORNER_CENTER builds GlideCenterRoundTransform(0), the same transformation
     * that NORMAL gets.
     */
    fun displayCenterImage(context: Context?, url: String?, imageView: ImageView) {
        displayImage(context, url, imageView, R.drawable.bg_cache, R.drawable.bg_error, 0f, CORNER_CENTER)
    }

    fun displayCenterImage(context: Context?, url: String?, imageView: ImageView, radio: Float) {
        displayImage(context, url, imageView, R.drawable.bg_cache, R.drawable.bg_error, radio, CORNER_CENTER)
    }

    fun displayCenterCornerImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int, radio: Float) {
        displayImage(context, url, imageView, placeholder, defaultImage, radio, CORNER_CENTER)
    }

    fun displayCornerImage(context: Context?, url: String?, imageView: ImageView) {
        displayCenterCornerImage(context, url, imageView, R.drawable.bg_cache_5, defaultRadio)
    }

    /**
     * CORNER_NORMAL is the only type that builds GlideRoundTransform; the radius is truncated to
     * Int, so 7.9f becomes 7.
     */
    fun displayCornerImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int, radio: Float) {
        displayImage(context, url, imageView, placeholder, placeholder, radio, CORNER_NORMAL)
    }

    fun displayCustomImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int, glideCornerTransform: GlideCornerTransform) {
        displayCustomImage(context, url, imageView, placeholder, placeholder, glideCornerTransform)
    }

    /**
     * Takes the caller's transform instead of a type code. Otherwise the request is built as in
     * the private displayImage, with the same null and destroyed-Activity checks.
     */
    fun displayCustomImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int, glideCornerTransform: GlideCornerTransform) {
        if (context == null) return
        // Glide refuses to start a load for a destroyed Activity and throws, so the call returns
        // early instead.
        if (context is Activity && context.isDestroyed) return
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(glideCornerTransform)
                .into(imageView)
    }

    /**
     * Every Context overload except displayCustomImage ends here. The type picks the
     * transformation, and the radius is truncated toward zero before use, so 2.9f gives 2.
     */
    private fun displayImage(context: Context?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int, radio: Float, type: Int) {
        if (context == null) return
        if (context is Activity && context.isDestroyed) return
        // Only NORMAL, CIRCLE and CORNER_NORMAL have their own branches. CORNER_CENTER, CUSTOM and
        // any other value build GlideCenterRoundTransform with the truncated radius.
        val transformation: Transformation<Bitmap> = when (type) {
            NORMAL -> GlideCenterRoundTransform(0)
            CIRCLE -> GlideCircleTransform(context)
            CORNER_NORMAL -> GlideRoundTransform(context, radio.toInt())
            else -> GlideCenterRoundTransform(radio.toInt())
        }
        // with(context) ties the request to the Activity's lifecycle when the context is an
        // Activity. defaultImage is shown if the load fails.
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.transparent)
                .error(defaultImage)
                .transform(transformation)
                .into(imageView)

    }

    /**
     * These overloads mirror the Context ones but pass the Fragment to Glide, so requests are
     * paused and cleared with that Fragment's lifecycle.
     */
    fun displayImage(fragment: Fragment?, url: String?, imageView: ImageView) {
        displayImage(fragment, url, imageView, R.drawable.bg_cache, 0f)
    }

    fun displayImage(fragment: Fragment?, url: String?, imageView: ImageView, placeholder: Int, radio: Float) {
        displayImage(fragment, url, imageView, placeholder, placeholder, radio, NORMAL)
    }

    fun displayCircleImage(fragment: Fragment?, url: String?, imageView: ImageView) {
        displayCircleImage(fragment, url, imageView, R.drawable.cbg_cache)
    }

    fun displayCircleImage(fragment: Fragment?, url: String?, imageView: ImageView, placeholder: Int) {
        displayImage(fragment, url, imageView, placeholder, placeholder, 0f, CIRCLE)
    }

    fun displayCenterCornerImage(fragment: Fragment?, url: String?, imageView: ImageView) {
        displayCenterCornerImage(fragment, url, imageView, R.drawable.bg_cache_5, defaultRadio)
    }

    fun displayCenterCornerImage(fragment: Fragment?, url: String?, imageView: ImageView, placeholder: Int, radio: Float) {
        displayImage(fragment, url, imageView, placeholder, placeholder, radio, CORNER_CENTER)
    }

    fun displayCornerImage(fragment: Fragment?, url: String?, imageView: ImageView) {
        displayCenterCornerImage(fragment, url, imageView, R.drawable.bg_cache_5, defaultRadio)
    }

    fun displayCornerImage(fragment: Fragment?, url: String?, imageView: ImageView, placeholder: Int, radio: Float) {
        displayImage(fragment, url, imageView, placeholder, placeholder, radio, CORNER_NORMAL)
    }

    fun displayCustomImage(fragment: Fragment?, url: String?, imageView: ImageView, placeholder: Int, glideCornerTransform: GlideCornerTransform) {
        displayCustomImage(fragment, url, imageView, placeholder, placeholder, glideCornerTransform)
    }

    /**
     * Builds the same request as the Context version, scoped to the Fragment, with a transparent
     * drawable both while loading and on failure.
     */
    fun displayCustomImage(fragment: Fragment?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int, glideCornerTransform: GlideCornerTransform) {
        if (fragment == null) return
        // activity is null before the Fragment is attached and after it is detached. Glide cannot
        // start a fragment-scoped load then, so the call returns.
        if (fragment.activity == null) return

        GlideApp.with(fragment)
                .load(url)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(glideCornerTransform)
                .into(imageView)
    }

    /**
     * Public, unlike its Context counterpart, so callers may pass a type code directly. It follows
     * the same branch rules as the Context path.
     */
    fun displayImage(fragment: Fragment?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int, radio: Float, type: Int) {
        if (fragment == null) return
        if (fragment.activity == null) return

        val transformation: Transformation<Bitmap> = when (type) {
            NORMAL -> GlideCenterRoundTransform(0)
            // fragment.context is nullable, but the activity check above means the Fragment was
            // attached when this line ran.
            CIRCLE -> GlideCircleTransform(fragment.context)
            CORNER_NORMAL -> GlideRoundTransform(fragment.context, radio.toInt())
            else -> GlideCenterRoundTransform(radio.toInt())
        }
        GlideApp.with(fragment)
                .load(url)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(transformation)
                .into(imageView)

    }

    /**
     * Same family for the platform android.app.Fragment. Glide scopes these requests to that
     * Fragment.
     */
    fun displayImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView) {
        displayImage(fragment, url, imageView, R.drawable.bg_cache, 0f)
    }

    fun displayImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView, placeholder: Int, radio: Float) {
        displayImage(fragment, url, imageView, placeholder, placeholder, radio, NORMAL)
    }

    fun displayCircleImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView) {
        displayCircleImage(fragment, url, imageView, R.drawable.cbg_cache)
    }

    fun displayCircleImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView, placeholder: Int) {
        displayImage(fragment, url, imageView, placeholder, placeholder, 0f, CIRCLE)
    }

    fun displayCenterCornerImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView) {
        displayCenterCornerImage(fragment, url, imageView, R.drawable.bg_cache_5, defaultRadio)
    }

    fun displayCenterCornerImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView, placeholder: Int, radio: Float) {
        displayImage(fragment, url, imageView, placeholder, placeholder, radio, CORNER_CENTER)
    }

    fun displayCornerImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView) {
        displayCenterCornerImage(fragment, url, imageView, R.drawable.bg_cache_5, defaultRadio)
    }

    fun displayCornerImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView, placeholder: Int, radio: Float) {
        displayImage(fragment, url, imageView, placeholder, placeholder, radio, CORNER_NORMAL)
    }

    fun displayCustomImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView, placeholder: Int, glideCornerTransform: GlideCornerTransform) {
        displayCustomImage(fragment, url, imageView, placeholder, placeholder, glideCornerTransform)
    }

    fun displayCustomImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int, glideCornerTransform: GlideCornerTransform) {
        if (fragment == null) return
        if (fragment.activity == null) return
        GlideApp.with(fragment)
                .load(url)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(glideCornerTransform)
                .into(imageView)
    }

    /**
     * Matches the androidx version except for the API-level guards in the CIRCLE and CORNER_NORMAL
     * branches.
     */
    fun displayImage(fragment: android.app.Fragment?, url: String?, imageView: ImageView, placeholder: Int, defaultImage: Int, radio: Float, type: Int) {
        if (fragment == null) return
        if (fragment.activity == null) return

        val transformation: Transformation<Bitmap> = when (type) {
            NORMAL -> GlideCenterRoundTransform(0)
            CIRCLE -> {
                // android.app.Fragment.getContext() exists only from API 23, so older devices get
                // GlideCenterRoundTransform(0) instead of the circle.
                if (Build.VERSION.SDK_INT >= 23) {
                    GlideCircleTransform(fragment.context)
                } else {
                    GlideCenterRoundTransform(0)
                }
            }
            // Same API 23 guard as above: below it, the requested radius is dropped and radius 0
            // is used.
            CORNER_NORMAL -> {
                if (Build.VERSION.SDK_INT >= 23) {
                    GlideRoundTransform(fragment.context, radio.toInt())
                } else {
                    GlideCenterRoundTransform(0)
                }
            }
            else -> GlideCenterRoundTransform(radio.toInt())
        }
        // The request is bound to the platform Fragment's lifecycle, and a transparent drawable
        // shows while loading and on failure.
        GlideApp.with(fragment)
                .load(url)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(transformation)
                .into(imageView)

    }
}
