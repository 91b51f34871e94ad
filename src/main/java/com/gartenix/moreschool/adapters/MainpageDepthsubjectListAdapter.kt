/*
 * Binds PCourseMain items into the full topic list, showing the teacher's avatar as a circle, the
 * name, lesson count and view count, and either a purchased label or a price. Nothing here changes
 * margins, so every row keeps the margins from its layout.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 全部专题列表适配器
 */
class MainpageDepthsubjectListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.apply {
            // teacher?.head_img passes null when the item has no teacher, leaving the outcome to
            // displayCircleImage.
            GlideLoadUtil.getInstance().displayCircleImage(mContext, teacher?.head_img, helper.getView<ImageView>(R.id.imainpagedepthsubject_thumb_iv))
            helper.setText(R.id.imainpagedepthsubject_name_tv, name)

            helper.setText(R.id.imainpagedepthsubject_purchased_tv, mContext.getString(R.string.purchased))
            // Kotlin string concatenation turns a null price into the text null, and the template
            // and toString calls below do the same for vods and views.
            helper.setText(R.id.imainpagedepthsubject_price_tv, mContext.getString(R.string.rmb) + price)

            helper.setText(R.id.imainpagedepthsubject_classcount_tv, "${vods}${mContext.getString(R.string.class_count)}")
            helper.setText(R.id.imainpagedepthsubject_preview_tv, views.toString())

            // The two setGone calls always receive opposite flags, so exactly one of the purchased
            // label and the price is visible. course_status 1 selects one; every other value
            // selects the other.
            if (course_status == 1) {
                helper.setGone(R.id.imainpagedepthsubject_purchased_tv, true)
                helper.setGone(R.id.imainpagedepthsubject_price_tv, false)
            } else {
                helper.setGone(R.id.imainpagedepthsubject_purchased_tv, false)
                helper.setGone(R.id.imainpagedepthsubject_price_tv, true)
            }

        }
    }
}
