/*
 * Lists downloadable course links with their title and play length, and tints a status view with
 * the primary colour when status is true and grey otherwise.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseLink
import com.chad.library.adapter.base.BaseViewHolder

class CourseDownloadAdapter(layoutResId: Int) : BAdapter<PCourseLink, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: PCourseLink?) {
        // The helper? calls skip a null holder and item?.title passes null text, but item!! below
        // still throws on a null item.
        helper?.setText(R.id.icoursedownload_name_tv, item?.title)
        helper?.setText(R.id.icoursedownload_duration_tv, item?.play_length)

        if (item!!.status) {
            helper?.setBackgroundColor(R.id.icoursedownload_status_iv, mContext.resources.getColor(R.color.colorPrimary))
        } else {
            helper?.setBackgroundColor(R.id.icoursedownload_status_iv, mContext.resources.getColor(R.color.gray_A0A0A0))
        }
    }
}
