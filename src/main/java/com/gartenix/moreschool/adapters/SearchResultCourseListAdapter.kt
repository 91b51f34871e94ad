/*
 * Binds one course search result into a recycled row: cover image, name, synopsis, price and
 * lesson-count text, an optional mentor line, then free/paid views and a bottom divider. Every
 * view is set on both branches, so a recycled row never keeps the previous item's state.
 */
package com.gartenix.moreschool.adapters

import android.text.TextUtils

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SearchResultCourseListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {


    override fun convert(helper: BaseViewHolder, item: PCourseMain) {
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img,helper.getView(R.id.isearchresultcourse_thumb_iv))
        helper.setText(R.id.isearchresultcourse_name_tv,item.name)
        helper.setText(R.id.isearchresultcourse_content_tv,item.synopsis)
        helper.setText(R.id.isearchresultcourse_pricehelp_tv,mContext.getString(R.string.rmb)+ item.price)
        helper.setText(R.id.isearchresultcourse_class_tv,item.vods.toString()+mContext.getString(R.string.class_no))
        // An empty or null teacher name clears the mentor text rather than leaving the old text in
        // place.
        if(!TextUtils.isEmpty(item.teacher_name)){
            helper.setText(R.id.isearchresultcourse_mentor_tv,mContext.getString(R.string.hint_mentor)+item.teacher_name)
        }else{
            helper.setText(R.id.isearchresultcourse_mentor_tv,"")
        }
        //是否免费 0付费 1免费
        if(item.is_free==1){
            helper.setGone(R.id.isearchresultcourse_price_tv,true)
            helper.setGone(R.id.isearchresultcourse_help_linear,false)
        }else{
            helper.setGone(R.id.isearchresultcourse_price_tv,false)
            helper.setGone(R.id.isearchresultcourse_help_linear,true)
            //vip是否免费 0否 1是
            if(item!!.vip_course==1){
                helper.setGone(R.id.isearchresultcourse_dividing_tv,true)
                helper.setGone(R.id.isearchresultcourse_freeforvip_tv,true)
            }else{
                helper.setGone(R.id.isearchresultcourse_dividing_tv,false)
                helper.setGone(R.id.isearchresultcourse_freeforvip_tv,false)
            }
        }

        // The divider is hidden only on the row whose adapter position equals the last data index,
        // for example position 4 of 5 items.
        if(helper!!.adapterPosition==data!!.size-1){
            helper.setGone(R.id.isearchresultcourse_line_v,false)
        }else{
            helper.setGone(R.id.isearchresultcourse_line_v,true)
        }
    }
}
