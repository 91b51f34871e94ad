/*
 * Binds online course items into a plain card that shows the name, the teacher after a label, and
 * a cover loaded through GlideLoadUtil's rounded-corner call. Unlike the sibling lists, it sets no
 * margins and shows no synopsis or view count.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 *特色专区 线上课程item
 */
class SpecialAreaOnlineListAdapter(layoutResId: Int)
    : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        if(item == null)return
        //名称
        helper.setText(R.id.imainpagemsubclass_name_tv,item.name)
        //作者
        helper.setText(R.id.imainpagemsubclass_mentor_tv,mContext.getString(R.string.hint_mentor)+item.teacher_name)
        //视频封面

        GlideLoadUtil.getInstance().displayCornerImage(mContext,item.cover_img,helper.getView<ImageView>(R.id.imainpagemsubclass_thumb_iv));
    }
}
