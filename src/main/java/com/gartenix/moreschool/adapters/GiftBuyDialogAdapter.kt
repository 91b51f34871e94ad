/*
 * Shows selectable start times for a gift course. Each row's style depends on course_status and on
 * whether it is the selected position. Any non-zero course_status gets a gray disabled style
 * regardless of selection. Status 0 rows are yellow when selected and outlined in gray otherwise.
 */
package com.gartenix.moreschool.adapters

import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 选择赠品上课时间
 */
class GiftBuyDialogAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    /**
     * Starts at -1, which matches no row. Because it is only read during binding, changing it
     * takes effect only after the rows are rebound.
     */
    var positionSelected = -1

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.run {

            val nameTv = helper.getView<TextView>(R.id.ionlinecamp_name_tv)

            nameTv.text = item.start_time

            if (item.course_status != 0) {
                nameTv.setTextColor(mContext.resources.getColor(R.color.white))
                nameTv.setBackgroundResource(R.drawable.bg_gray_cccccc_h)
            } else {
                // For example, if positionSelected is 2, the third row is highlighted, but only
                // when its course_status is 0.
                if (positionSelected == helper.adapterPosition) {
                    nameTv.setTextColor(mContext.resources.getColor(R.color.orange_F8B310))
                    nameTv.setBackgroundResource(R.drawable.bd_yellow_f9cb5c_h)
                } else {
                    nameTv.setTextColor(mContext.resources.getColor(R.color.gray_8D8F9A))
                    nameTv.setBackgroundResource(R.drawable.bd_gray_b0b0b0_h)
                }
            }

        }
    }
}
