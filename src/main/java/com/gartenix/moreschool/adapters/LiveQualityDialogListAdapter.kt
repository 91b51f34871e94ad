/*
 * Lists the video quality options in a dialog, showing each option's title. The row whose adapter
 * position equals chooseIndex is tinted orange and every other row is white.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality

class LiveQualityDialogListAdapter(layoutResId: Int) : BAdapter<VideoQuality, BaseViewHolder>(layoutResId) {
    /**
     * Adapter position of the selected quality; -1 highlights nothing. Because the color is
     * applied only in convert, the rows must be rebound after this changes.
     */
    var chooseIndex: Int = -1
    override fun convert(helper: BaseViewHolder?, item: VideoQuality?) {
        val index = chooseIndex
        if (helper != null) {
            if (index == helper.adapterPosition) {
                helper.setTextColor(R.id.txt_name, mContext.resources.getColor(R.color.orange_F5A623))
            } else {
                helper.setTextColor(R.id.txt_name, mContext.resources.getColor(R.color.white))
            }
        }
        helper?.setText(R.id.txt_name, item?.title)
    }


}
