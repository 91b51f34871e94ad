/*
 * Shows each course's start time as a chip. Its colors show whether the course can be picked and
 * whether it is the row picked, which positionSelected tracks.
 */
package com.gartenix.moreschool.adapters

import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.chad.library.adapter.base.BaseViewHolder

class OnlineCampAdapter constructor(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    /**
     * The default -1 matches no adapter position, so nothing is highlighted at first. A change
     * shows only after rows are rebound.
     */
    var positionSelected = -1

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        if (item != null) {
            var tv = helper.getView<TextView>(R.id.ionlinecamp_name_tv)
            tv.text = item.start_time
            // Only courses with course_status 0 and is_own other than 1 get the selectable
            // styling. All others get white text on a gray background.
            if (item.course_status == 0 && item.is_own != 1) {
                if (positionSelected == helper.adapterPosition) {
                    tv.setTextColor(mContext.resources.getColor(R.color.orange_F8B310))
                    tv.setBackgroundResource(R.drawable.bd_yellow_f9cb5c_h)
                } else {
                    tv.setTextColor(mContext.resources.getColor(R.color.gray_8D8F9A))
                    tv.setBackgroundResource(R.drawable.bd_gray_b0b0b0_h)
                }
            } else {
                tv.setTextColor(mContext.resources.getColor(R.color.white))
                tv.setBackgroundResource(R.drawable.bg_gray_cccccc_h)
            }
        }
    }
}
