/*
 * Fills a course row with its name, a mentor line and a rounded cover image. A null item leaves
 * the row unchanged. The mentor prefix defaults to R.string.hint_mentor and is replaced by the
 * string from mentorTextResId when a caller sets that field before rows are bound.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class CourseSubClass4ListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    /**
     * A value of -1 means no override. Any other value is used as a string resource id and looked
     * up again on every bind.
     */
    var mentorTextResId = -1
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.run {
            helper.setText(R.id.icamponlinelist_name_tv, item.name)
            var mentorText = mContext.getString(R.string.hint_mentor)
            if (mentorTextResId != -1) {
                val TEXT = mContext.getString(mentorTextResId)
                mentorText = TEXT
            }
            // The prefix and teacher_name are joined directly, with no separator added between
            // them.
            helper.setText(R.id.icamponlinelist_mentor_tv, mentorText + item.teacher_name)

            val logoView = helper.getView<ImageView>(R.id.icamponlinelist_thumb_iv)
            GlideLoadUtil.getInstance().displayCenterImage(mContext, item.cover_img, logoView, 5.0f)
        }
    }
}
