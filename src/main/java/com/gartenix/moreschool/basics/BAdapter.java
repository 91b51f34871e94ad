/*
 * Base adapter over the quick-adapter library that keeps a screen width from ScreenUtil in a
 * protected field for subclasses. Every constructor calls getScreenWith right after the super
 * call.
 */
package com.gartenix.moreschool.basics;

import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    protected int screenWith;
    /**
     * Despite the get prefix, this returns nothing; it reads the width through mContext into
     * screenWith and can be called again to refresh it.
     */
    public void getScreenWith() {
        screenWith = ScreenUtil.getScreenWidth(mContext);
    }

    public BAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        getScreenWith();
    }

    public BAdapter(List data) {
        super(data);
        getScreenWith();
    }

    public BAdapter(int layoutResId) {
        super(layoutResId);
        getScreenWith();
    }


    /**
     * Only delegates to the library, with the item typed as T.
     */
    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }
}
