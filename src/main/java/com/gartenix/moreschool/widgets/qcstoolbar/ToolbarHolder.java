/*
 * Pairs an item view with the code that fills it. QCSToolbarLayout creates one holder per item and
 * calls onBind once.
 */
package com.gartenix.moreschool.widgets.qcstoolbar;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Holds the views of one QCSToolbarLayout item: initView finds them once, onBind fills them.
 */
public abstract class ToolbarHolder<T> {
    public final View itemView;

    public ToolbarHolder(View itemView) {
        this.itemView = itemView;
        // Runs inside the base constructor, before a subclass's own field initializers. Fields set
        // in initView must therefore have no initializers of their own, or those initializers
        // would overwrite them.
        initView(itemView);
    }

    protected abstract void initView(View convertView);

    public abstract void onBind(Context context, List<T> allList, T bean, int position);
}
