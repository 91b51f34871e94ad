package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.gartenix.moreschool.widgets.bitmap.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, found by Glide by this name: it makes Glide hand out GlideRequests as
 * request managers (what GlideApp.with returns). Written by hand in place of the annotation
 * processor's output.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
