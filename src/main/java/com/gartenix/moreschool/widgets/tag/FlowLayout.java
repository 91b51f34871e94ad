/*
 * Adds no behaviour: both constructors pass straight to TagFlowLayout. The type exists so that
 * this package's TagAdapter can cast its parent to it.
 */
package com.gartenix.moreschool.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;

import com.gartenix.moreschool.widgets.flowlayout.TagFlowLayout;

/**
 * This package's name for the tag flow of widgets.flowlayout, the parent type its TagAdapter sees.
 */
public class FlowLayout extends TagFlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
