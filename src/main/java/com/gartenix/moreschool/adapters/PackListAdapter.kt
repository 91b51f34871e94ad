/*
 * Binds a bundle card with the cover, the name, the bundle price, the struck-through total for
 * buying its courses one by one, and the course count. Each price line is a label, a currency sign
 * and a number joined as text.
 */
package com.gartenix.moreschool.adapters

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PPack
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class PackListAdapter constructor(layoutResId: Int) : BAdapter<PPack, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PPack) {
        GlideLoadUtil.instance.displayCenterCornerImage(mContext, item.cover_img, helper.getView<ImageView>(R.id.ipacklist_thumb_iv))

        helper.setText(R.id.ipacklist_name_tv, item.name)

        helper.setText(R.id.ipacklist_price1_tv, mContext.resources.getText(R.string.hint_bargain_price).toString() + mContext.resources.getText(R.string.rmb).toString() + item.price)
        var tv = helper.getView<TextView>(R.id.ipacklist_price2_tv)
        var tv_pain = tv.paint
        // Assigning flags replaces every other paint flag on this view instead of adding
        // strike-through to them.
        tv_pain.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv.text = mContext.resources.getText(R.string.hint_single_class_to_buy).toString() + mContext.resources.getText(R.string.rmb).toString() + item.sum_course_prices

        // The count is sum_courses followed by the class_number string.
        helper.setText(R.id.ipacklist_count_tv, item.sum_courses.toString() + mContext.resources.getText(R.string.class_number).toString())
    }
}
