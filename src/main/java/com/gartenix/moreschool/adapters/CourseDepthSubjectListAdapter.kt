/*
 * Binds a course row: rounded cover, name, synopsis, view count and lesson count, then either the
 * price or a purchased label, chosen by course_status. In both cases the expire block is hidden.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class CourseDepthSubjectListAdapter(
        layoutResId: Int
) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PCourseMain) {
        GlideLoadUtil.getInstance().displayCenterCornerImage(
                mContext,
                item.cover_img,
                helper.getView(R.id.idepthsubjectlist_thumb_iv))
        helper.setText(R.id.idepthsubjectlist_name_tv, item.name)
        helper.setText(R.id.idepthsubjectlist_content_tv, item.synopsis)
        helper.setText(R.id.idepthsubjectlist_preview_tv, item.views)
        // setGone(id, true) shows the view; the lesson count is always visible.
        helper.setGone(R.id.idepthsubjectlist_hour_tv, true)
        // With vods 12 the text is 12 followed by the class_count string.
        helper.setText(R.id.idepthsubjectlist_hour_tv,  "${item.vods}${mContext.getString(R.string.class_count)}")
        // Only course_status 1 shows the purchased label and hides the price; any other value,
        // including unknown ones, shows the price.
        if (item.course_status != 1 ) {
            helper.setGone(R.id.idepthsubjectlist_expire_linear, false)
            helper.setGone(R.id.idepthsubjectlist_state_tv, false)
            helper.setGone(R.id.idepthsubjectlist_function_tv, true)
            // With price 99 the text is the rmb string followed by 99.
            helper.setText(R.id.idepthsubjectlist_function_tv, mContext.getString(R.string.rmb) + "${item.price}")
        } else {
            helper.setGone(R.id.idepthsubjectlist_expire_linear, false)
            helper.setGone(R.id.idepthsubjectlist_state_tv, true)
            helper.setGone(R.id.idepthsubjectlist_function_tv, false)
            helper.setText(R.id.idepthsubjectlist_state_tv, R.string.purchased)
        }
    }
}
