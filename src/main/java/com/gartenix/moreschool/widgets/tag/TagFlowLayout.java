/*
 * Adds no behaviour. As a subclass of this package's FlowLayout, it passes the cast in this
 * package's TagAdapter.getView.
 */
package com.gartenix.moreschool.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * This package's name for the tag flow of widgets.flowlayout; use it with this package's TagAdapter.
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
