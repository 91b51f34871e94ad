/*
 * Adds only the constructors for code and XML to SmartRefreshLayout's classic header. The
 * two-argument constructor passes a default style attribute of 0 to the base.
 */
package com.gartenix.moreschool.widgets.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The live chat list's pull-down header: the library's classic header (arrow, text, spinner), whose
 * "last updated" line callers can hide with hideLastUpdateText().
 */
public class ClassicsHeader extends com.scwang.smartrefresh.layout.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
