/*
 * Rebuilds the whole tab row from a title list each time the list is set, and keeps that list for
 * getTitle.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * TabLayout whose tabs are made from a list of titles: setting the titles replaces all tabs and
 * selects the first one.
 */
public class CustomTabLayout extends TabLayout {
    private List<String> title;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
        removeAllTabs();
        for (String t : title) {
            // Tabs are added unselected, so no selection event fires per tab; the single selectTab
            // below picks the first.
            addTab(newTab().setText(t), false);
        }
        // An empty list leaves no tabs and nothing selected.
        if (getTabCount() > 0) {
            selectTab(getTabAt(0), true);
        }
    }
}
