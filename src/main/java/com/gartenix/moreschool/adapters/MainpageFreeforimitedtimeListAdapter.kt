/*
 * Binds course cards for a limited-time-free list. Each card shows a cover, name, teacher name,
 * lesson count and one price line chosen from the course's fields. Free courses show only a free
 * label, while paid ones show a status or price text plus an optional VIP-free marker. The first
 * and last cards get an outer margin of space_9 at the ends of the row.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MainpageFreeforimitedtimeListAdapter(layoutResId:Int): BAdapter<PCourseMain,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain) {
        val cornerTransform = GlideCornerTransform(mContext)
        cornerTransform.setExceptCorner(false,false,true,true)
        GlideLoadUtil.getInstance().displayCustomImage(mContext,item.cover_img,helper.getView(R.id.imainpagefreeforimitedtime_thumb_iv),R.drawable.bg_cache_5t,R.drawable.bg_error_5t,cornerTransform)
        helper.setText(R.id.imainpagefreeforimitedtime_name_tv,item.name)
        // teacher is read with a safe call, so a missing teacher sets null text instead of
        // throwing.
        helper.setText(R.id.imainpagefreeforimitedtime_monter_tv,item.teacher?.name)
        // The if/else is an expression: each branch toggles its own labels and yields the string
        // shown in pricehelp_tv.
        val pricehelp = if(item.is_free==1){
            helper.setGone(R.id.imainpagefreeforimitedtime_free_tv,true)
            helper.setGone(R.id.imainpagefreeforimitedtime_help_linear,false)
            mContext.getString(R.string.free)
        }else{
            helper.setGone(R.id.imainpagefreeforimitedtime_free_tv,false)
            helper.setGone(R.id.imainpagefreeforimitedtime_help_linear,true)
            // Status 9 builds hint + valid_days + day; for example, valid_days 3 gives the hint,
            // then "3", then the day text. Status 7 shows the received text, and any other status
            // shows the currency string followed by price.
            val statusText = when(item.course_status){
                9->{
                    "${mContext.getString(R.string.hint_limited_time)}${item.valid_days}${mContext.getString(R.string.day)}"
                }
                7->{
                    mContext.getString(R.string.received)
                }
                else->{
                    "${mContext.getString(R.string.rmb)}${item.price}"
                }
            }
            // Only vip_course == 1 shows the dividing mark and the VIP-free label; any other value
            // hides both.
            if(item.vip_course==1){
                helper.setGone(R.id.imainpagefreeforimitedtime_dividing_tv,true)
                helper.setGone(R.id.imainpagefreeforimitedtime_freeforvip_tv,true)
            }else{
                helper.setGone(R.id.imainpagefreeforimitedtime_dividing_tv,false)
                helper.setGone(R.id.imainpagefreeforimitedtime_freeforvip_tv,false)
            }
            statusText
        }
        helper.setText(R.id.imainpagefreeforimitedtime_pricehelp_tv,pricehelp)
        // With a single card, position 0 is also the last, but this branch is checked first, so
        // that card gets only the start margin.
        if(helper.adapterPosition==0){
            val param = helper.itemView.layoutParams as RecyclerView.LayoutParams
            param.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_9)
            param.marginEnd = 0;
            helper.itemView.layoutParams=param
        }else if(helper.adapterPosition==itemCount-1){
            val param = helper.itemView.layoutParams as RecyclerView.LayoutParams
            param.marginStart = 0
            param.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_9)
            helper.itemView.layoutParams=param
        }
        // vods is turned into text and placed before the class_no string; for example, 12 gives
        // "12" followed by that string.
        helper.setText(R.id.imainpagefreeforimitedtime_class_tv,item.vods.toString()+mContext.getString(R.string.class_no))
    }
}
