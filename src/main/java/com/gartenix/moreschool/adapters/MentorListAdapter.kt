/*
 * Binds each teacher into one list row with a circular avatar, the name and the title, inflating
 * the layout id given to the constructor.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PTeacherMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MentorListAdapter(layoutResId: Int) : BAdapter<PTeacherMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PTeacherMain) {
        GlideLoadUtil.getInstance().displayCircleImage(mContext, item.head_img, helper.getView<ImageView>(R.id.imentorlist_thumb_iv))
        helper.setText(R.id.imentorlist_name_tv, item.name)
        helper.setText(R.id.imentorlist_content_tv, item.title)
    }

}
