/*
 * Binds a teacher search result: a circular head image, the name, the title and a separator view.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PTeacherMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SearchResultMentorAdapter(layoutResId:Int):BAdapter<PTeacherMain,BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder, item: PTeacherMain) {
        GlideLoadUtil.getInstance().displayCircleImage(mContext,item.head_img,helper.getView(R.id.isearchresultmentor_thumb_iv))
        helper.setText(R.id.isearchresultmentor_name_tv,item.name)
        helper.setText(R.id.isearchresultmentor_content_tv,item.title)
        // The separator is hidden only on the first row (position 0) and shown on every later one.
        // Both branches run so that recycled rows reset.
        if(helper!!.adapterPosition==0){
            helper.setGone(R.id.isearchresultmentor_line_v,false)
        }else{
            helper.setGone(R.id.isearchresultmentor_line_v,true)
        }
    }
}
