/*
 * Binds a course card with title, mentor, lesson count, synopsis, read count and cover, and turns
 * taps on the whole row into calls to an OnItemTypeClickListener supplied from outside. Until
 * setOnItemTypeClickListener is called, taps do nothing.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MonthlyTopicDetailAdapter constructor(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    private var onItemTypeClickListener: OnItemTypeClickListener? = null

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        if (item != null) {
            helper.setText(R.id.tv_title, item.name)
            helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.hint_mentor) + item.teacher_name)
            helper.setText(R.id.i_course_list_lesson, item.vods.toString() + mContext.getString(R.string.class_number))
            helper.setText(R.id.i_course_list_desc, item.synopsis)
            // The read-count line is written only when views is non-null.
            if (item.views != null) {
                helper.setText(R.id.i_course_list_reviewnow, item.views.toString() + App.instance.getString(R.string.people_read))
            }

            var iv = helper.getView<ImageView>(R.id.iv_album)
            GlideLoadUtil.instance.displayCenterCornerImage(mContext, item.cover_img, iv, R.drawable.bg_cache_5t)
        }
        // The handler is attached on every bind, even for a null item. It reads adapterPosition at
        // click time, so it reports the row's current position rather than the one it had when
        // bound. The two middle arguments are always null.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemTypeClickListener?.onItemClick(helper.itemViewType, null, null, helper.adapterPosition)
            }
        })
    }

    fun setOnItemTypeClickListener(onItemTypeClickListener: OnItemTypeClickListener) {
        this.onItemTypeClickListener = onItemTypeClickListener
    }
}
