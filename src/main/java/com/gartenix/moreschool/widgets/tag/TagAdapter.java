/*
 * Subclasses implement only the getView that takes this package's FlowLayout. The final override
 * below receives the base call and forwards it.
 */
package com.gartenix.moreschool.widgets.tag;

import android.view.View;

import java.util.List;

/**
 * widgets.flowlayout's TagAdapter as this package names it: fed through the constructor or
 * setmTagDatas (which, unlike resetData, leaves the rebuild to notifyDataChanged()), with views
 * made for this package's FlowLayout.
 */
public abstract class TagAdapter<T> extends com.gartenix.moreschool.widgets.flowlayout.TagAdapter<T> {

    public TagAdapter(List<T> datas) {
        super(datas);
    }

    public void setmTagDatas(List<T> datas) {
        setData(datas);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    @Override
    public final View getView(com.gartenix.moreschool.widgets.flowlayout.FlowLayout parent, int position, T t) {
        // Throws ClassCastException unless the layout is this package's FlowLayout or one of its
        // subclasses, such as this package's TagFlowLayout.
        return getView((FlowLayout) parent, position, t);
    }
}
