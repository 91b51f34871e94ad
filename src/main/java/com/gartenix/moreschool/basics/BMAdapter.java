/*
 * Multi-item variant of the base adapter that holds a protected screenWith field, which
 * getScreenWith fills from ScreenUtil using mContext.
 */
package com.gartenix.moreschool.basics;

import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BMAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    protected int screenWith;
    public void getScreenWith(){
        screenWith= ScreenUtil.getScreenWidth(mContext);
    }

    /**
     * Unlike BAdapter, this constructor does not fill screenWith, so it stays 0 until
     * getScreenWith is called.
     */
    public BMAdapter(List<T> data) {
        super(data);
    }
}
