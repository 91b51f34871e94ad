/*
 * Binds teacher entries into rows with a circular avatar, a name and two labels. Margins widen
 * only the outer edges of the list.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PTeacherMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 首页导师列表适配器
 */
class MainpageMentorListAdapter(layoutResId: Int) : BAdapter<PTeacherMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PTeacherMain) {
        GlideLoadUtil.getInstance().displayCircleImage(mContext, item.head_img, helper.getView(R.id.imainpagemonter_thumb_iv))
        helper.setText(R.id.imainpagemonter_name_tv, item.name)
        helper.setText(R.id.imainpagemonter_label1_tv, item.label1)
        helper.setText(R.id.imainpagemonter_label2_tv, item.label2)

        // Only the first row gets a space_9 start margin, and only the last row gets a space_9 end
        // margin. With a single item, position 0 matches first, so that row gets only the start
        // margin.
        if (helper.adapterPosition == 0) {
            // The cast expects the item view to sit in a RecyclerView, and reassigning the params
            // makes the view lay out again.
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginStart = mContext!!.resources.getDimensionPixelSize(R.dimen.space_9)
            helper.itemView.layoutParams = layoutParams
        } else if (helper.adapterPosition == itemCount - 1) {
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginEnd = mContext!!.resources.getDimensionPixelSize(R.dimen.space_9)
            helper.itemView.layoutParams = layoutParams
        }
    }
}
