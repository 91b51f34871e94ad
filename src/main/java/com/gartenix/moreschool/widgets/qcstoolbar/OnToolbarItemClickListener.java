/*
 * QCSToolbarLayout calls every registered listener for each tap, in the order they were added.
 */
package com.gartenix.moreschool.widgets.qcstoolbar;

/**
 * Tap on the item at position of a QCSToolbarLayout.
 */
public interface OnToolbarItemClickListener {
    void onItemClick(int position);
}
