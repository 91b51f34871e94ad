/*
 * Binds VIP host course cards: the cover image, name, synopsis, the price after the currency
 * string, and the lesson count before the class label.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MainpageVipHostListAdapter(layoutResId: Int) :
    BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain) {
        GlideLoadUtil.getInstance().displayCenterCornerImage(
            mContext, item.cover_img,
            helper.getView(R.id.imainpageviphost_thumb_iv)
        )

        helper.setText(R.id.imainpageviphost_name_tv, item.name)
        helper.setText(R.id.imainpageviphost_content_tv, item.synopsis)
        helper.setText(R.id.imainpageviphost_price_tv, mContext.getString(R.string.rmb) + item.price)
        helper.setText(R.id.imainpageviphost_classcount_tv, item.vods.toString() + mContext.getString(R.string.class_no))

        // In this adapter library, setGone(id, true) makes a view visible and false makes it gone.
        // So the divider and the VIP-free label appear only for courses with vip_course 1, and
        // otherwise take no space.
        if (item.vip_course == 1) {
            helper.setGone(R.id.imainpageviphost_dividing_tv, true)
            helper.setGone(R.id.imainpageviphost_freeforvip_tv, true)
        } else {
            helper.setGone(R.id.imainpageviphost_dividing_tv, false)
            helper.setGone(R.id.imainpageviphost_freeforvip_tv, false)
        }
    }
}
