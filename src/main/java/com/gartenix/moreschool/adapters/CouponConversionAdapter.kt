/*
 * Shows each coupon-exchange item as a cover image with rounded corners and its name; null items
 * are skipped and leave the row as it was.
 */
package com.gartenix.moreschool.adapters

import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCouponConversion
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 优惠券兑换适配器
 */
class CouponConversionAdapter(layoutResId: Int) : BAdapter<PCouponConversion, BaseViewHolder>(layoutResId) {
    /**
     * Starts at -1 for no selected row; convert never reads it, so this adapter draws no selection
     * state.
     */
    var positionSelected = -1
    override fun convert(helper: BaseViewHolder, item: PCouponConversion?) {
        if (item != null) {
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, helper!!.getView(R.id.iv_avatar))
            val txt_title = helper!!.getView<TextView>(R.id.txt_title)
            txt_title.text = item.name
        }
    }
}
