/*
 * QCSToolbarLayout.load calls getLayoutId to inflate each item, then createHolder on the inflated
 * view.
 */
package com.gartenix.moreschool.widgets.qcstoolbar;

import android.view.View;

/**
 * Makes the items of a QCSToolbarLayout: the layout each item is inflated from, and its holder.
 */
public interface ToolbarHolderCreator {
    ToolbarHolder createHolder(View itemView);

    int getLayoutId();
}
