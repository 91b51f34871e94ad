/*
 * Binds a course of type PCourseMain into one row of a "more courses" list. The row shows the
 * name, synopsis, mentor, view counts, a VIP-free tag and a rounded cover image. needShowNewLesson
 * must be set before rows are bound. When it is true, the new-lesson tag appears only on the row
 * at adapter position 0. Every other row has the tag hidden.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.utils.data.DataUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class CourseMoreNormalAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    /**
     * 是否需要显示最新课程标示
     */
    var needShowNewLesson = false

    /**
     * A null item leaves the row untouched, so a recycled holder keeps whatever it showed for its
     * previous item.
     */
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        if (item == null) return

        val txtWeekNewLesson = helper.getView<TextView>(R.id.txt_week_new_lesson)
        // The new-lesson view is optional, so layouts without it are skipped. Every path here sets
        // the visibility explicitly, so recycled rows cannot keep a stale tag.
        if (txtWeekNewLesson != null){
            if (needShowNewLesson) {
                if (helper.adapterPosition == 0) {
                    txtWeekNewLesson.visibility = View.VISIBLE
                } else {
                    txtWeekNewLesson.visibility = View.GONE
                }
            } else {
                txtWeekNewLesson.visibility = View.GONE
            }
        }

        helper.setText(R.id.icoursesubclass1list_name_tv, item.name)
        helper.setText(R.id.icoursesubclass1list_content_tv, item.synopsis)
        helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.hint_mentor) + item.teacher_name)

        val textView = helper.getView<TextView>(R.id.imainpagemsubclass_watch_state_tv)
        if (textView != null) {
            // A null views value leaves an empty prefix, so the row then reads as just the
            // watch_number string.
            val pageViews = if (item.views != null) {
                DataUtil.formatTenThousandNumber(item.views!!.toInt())
            } else {
                ""
            }
            textView.text = pageViews + mContext.getString(R.string.watch_number)
        }
        // In this library, setGone(id, true) makes the view VISIBLE and false makes it GONE, so
        // only VIP courses show the tag.
        if (item.vip_course == 1) {
            helper.setGone(R.id.txt_is_vip_free,true)
        } else {
            helper.setGone(R.id.txt_is_vip_free,false)
        }
        // When views is null this view is not written, so it keeps the text from the holder's
        // previous binding.
        if (item.views != null) {
            val watch_textView = helper.getView<TextView>(R.id.imainpagemsubclass_watch_number_tv)
            if (watch_textView != null) {
                watch_textView.text = item.views + App.getInstance().getString(R.string.people_read)
            }
        }

        val imainpagemsubclass_thumb_iv = helper.getView<ImageView>(R.id.imainpagemsubclass_thumb_iv)
        // Passes R.drawable.bg_cache_5t as an extra drawable argument, unlike the three-argument
        // calls in the sibling adapters.
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, imainpagemsubclass_thumb_iv, R.drawable.bg_cache_5t)
    }
}
