/*
 * Binds online course rows: a title, a mentor line built from the hint_mentor string plus the
 * teacher name, and a rounded cover image loaded through GlideLoadUtil with bg_cache_5t as
 * placeholder. The first adapter position also gets a top margin and a visible badge.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class TabCourseOnlineListAdapter(layoutResId: Int) :
    BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.let {
            helper.setText(R.id.itabcourse_title_tv, it.name)
            helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.hint_mentor) + it.teacher_name)
            GlideLoadUtil.getInstance().displayCenterCornerImage(
                mContext,
                it.cover_img,
                helper.getView(R.id.itabcourse_thumb_iv),
                R.drawable.bg_cache_5t
            )

            // The params are changed in place on a recycled item view. Both branches set the
            // margin and the badge, so a view reused from position 0 does not carry them to other
            // rows.
            var params: RecyclerView.LayoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            if (helper.adapterPosition == 0) {
                params.topMargin = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
                helper.setVisible(R.id.imainpagecourseonline_new_iv, true)
            } else {
                params.topMargin = 0
                helper.setVisible(R.id.imainpagecourseonline_new_iv, false)
            }
        }
    }
}
