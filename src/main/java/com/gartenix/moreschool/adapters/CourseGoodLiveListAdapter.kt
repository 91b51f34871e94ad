/*
 * Binds a live course row: rounded cover image, title, the teacher after a speaker label, a fixed
 * free label, and the lesson count followed by a unit string. item and helper are non-null
 * parameters, so the !! operators here never throw.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PGLCourse
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class CourseGoodLiveListAdapter(layoutResId: Int) : BAdapter<PGLCourse, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PGLCourse) {
        GlideLoadUtil.getInstance().displayCenterCornerImage(
                mContext,
                item!!.cover_img,
                helper!!.getView(R.id.igoodlivelistcourse_thumb_iv))
        helper!!.setText(R.id.igoodlivelistcourse_name_tv, item.title)
        // For a teacher value of Li the text is the primary_talker string followed by Li.
        helper.setText(R.id.igoodlivelistcourse_mentor_tv, "${mContext.getString(R.string.primary_talker)}${item.teacher}")
        helper.setText(R.id.igoodlivelistcourse_freeforvip_tv, "${mContext.getString(R.string.free)}")
        // For course_num 8 the text is 8 followed by the class_no string.
        helper.setText(R.id.igoodlivelistcourse_classcount_tv, "${item.course_num}${mContext.getString(R.string.class_no)}")
    }
}
