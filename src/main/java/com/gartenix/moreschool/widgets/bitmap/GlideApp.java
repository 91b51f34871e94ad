/*
 * Static entry points that return Glide's request manager for a context, activity or fragment,
 * cast to GlideRequests so callers get the app's typed request API.
 */
package com.gartenix.moreschool.widgets.bitmap;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry point of the app's Glide API: the request managers Glide hands out are GlideRequests,
 * made by com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
public final class GlideApp {
    /**
     * Only static methods; no instances.
     */
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        // A manager that is not a GlideRequests makes this cast throw ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * The platform Fragment type is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static GlideRequests with(android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
