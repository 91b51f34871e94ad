/*
 * Binds one course row from a PCourseMain: its title, a mentor line, a price line and a rounded,
 * centre-cropped cover image. A null item is skipped and the row keeps its earlier content.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SpecialAreaConsultAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.let {
            helper.setText(R.id.course_title_tv, it.title)
            // The mentor line is built by string concatenation, so a null teacher_name would show
            // as the text "null".
            helper.setText(
                R.id.teacher_name_tv,
                mContext.getString(R.string.hint_mentor) + it.teacher_name
            )
            val courseImgView = helper.getView<ImageView>(R.id.course_iv)
            GlideLoadUtil.getInstance().displayCenterCornerImage(
                mContext,
                it.cover_img,
                courseImgView, R.drawable.bg_cache_5t
            )
            // The price is appended to the currency symbol string as-is, with no number
            // formatting.
            helper.setText(R.id.course_price_tv,mContext.getString(R.string.rmb)+it.price)
        }
    }
}
