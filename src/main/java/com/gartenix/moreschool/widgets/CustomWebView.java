/*
 * Adds nothing to WebView; the two constructors let it be created in code or inflated from XML
 * with attributes.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView, declared in layouts; callers configure settings and clients themselves.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
