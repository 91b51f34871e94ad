/*
 * Callbacks given a tab's position when it is selected or reselected.
 */
package com.gartenix.moreschool.widgets;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
