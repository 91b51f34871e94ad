/*
 * Binds short-video results: name, formatted view count, comment count and cover image. It then
 * sets each row's horizontal margins by whether its position is even or odd.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.utils.data.DataUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SearchResultShortVideoAdapter(layoutResId:Int):BAdapter<PCourseDetails,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseDetails?) {
        if(item!=null){
            helper.setText(R.id.imainpagemsubclass_course_name_tv,item.name)
            // views arrives as a string and is parsed to an Int before formatting. A null value
            // leaves only the watch_number label.
            val watchNumber= if(item.views!=null)DataUtil.formatTenThousandNumber(Integer.parseInt(item.views)) else ""
            helper.setText(R.id.imainpagemsubclass_watch_number_tv,watchNumber+mContext.getString(R.string.watch_number))
            helper.setText(R.id.imainpagemsubclass_comment_tv,item.comment.toString()+mContext.getString(R.string.comment_number))
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext,item.cover_img,helper.getView(R.id.imainpagemsubclass_course_icon_iv),R.drawable.bg_cache_5t,R.drawable.bg_error_5t)
            var itemView=helper.itemView
            // The existing RecyclerView.LayoutParams are edited in place. Both margins are set on
            // each branch because a recycled view may have served a position of the other parity.
            var lp:RecyclerView.LayoutParams= itemView.layoutParams as RecyclerView.LayoutParams
            // Even positions (0, 2, 4…) get space_7 at the end and nothing at the start; odd
            // positions get the mirror image.
            if(helper.adapterPosition%2==0){
                lp.marginEnd=mContext.getResources().getDimensionPixelSize(R.dimen.space_7)//两个条目的右端
                lp.marginStart=0
            }else{
                lp.marginStart=mContext.getResources().getDimensionPixelSize(R.dimen.space_7)//两个条目的左端
                lp.marginEnd=0
            }

        }
    }
}
