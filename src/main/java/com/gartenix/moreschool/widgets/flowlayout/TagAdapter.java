/*
 * Keeps the tag list and a single change listener, which TagFlowLayout sets to itself in
 * setAdapter. The layout then calls getCount, getItem and getView to build one child per position.
 */
package com.gartenix.moreschool.widgets.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Data and views of the tags of a TagFlowLayout. After the data changes, the layout rebuilds its
 * tags on notifyDataChanged() (resetData does both).
 */
public abstract class TagAdapter<T> {
    /**
     * May be null, in which case getCount reports zero tags.
     */
    private List<T> mTagDatas;
    private OnDataChangedListener onDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter() {
        this(new ArrayList<T>());
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /** Replaces the data and rebuilds the tags. */
    public void resetData(List<T> datas) {
        mTagDatas = datas;
        notifyDataChanged();
    }

    /**
     * Swaps the list without notifying, so the tags on screen stay as they were until
     * notifyDataChanged.
     */
    protected void setData(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * Holds one listener only, so giving this adapter to another layout moves the rebuilds to that
     * layout.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Does nothing when no listener is set, for example before setAdapter.
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
