/*
 * Binds a favourite short-video entry with its name, view count, comment count and cover image. It
 * sets the row's margins by position parity and registers child clicks on the favourite icon and
 * on the item body.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.utils.data.DataUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class ShortVideoFavoriteListAdapterAdapter(layoutResId:Int):BAdapter<PCourseDetails,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseDetails?) {
        if(item!=null){
            helper.setText(R.id.imainpagemsubclass_course_name_tv,item.name)
            val watchNumber= if(item.views!=null)DataUtil.formatTenThousandNumber(Integer.parseInt(item.views)) else ""
            helper.setText(R.id.imainpagemsubclass_watch_number_tv,watchNumber+mContext.getString(R.string.watch_number))
            helper.setText(R.id.imainpagemsubclass_comment_tv,item.comment.toString()+mContext.getString(R.string.comment_number))
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext,item.cover_img,helper.getView(R.id.imainpagemsubclass_course_icon_iv),R.drawable.bg_cache_5t,R.drawable.bg_error_5t)
            var itemView=helper.itemView
            var lp:RecyclerView.LayoutParams= itemView.layoutParams as RecyclerView.LayoutParams
            // Even positions get space_12 at the start and space_6 at the end, and odd positions
            // swap them. Where an even item meets the next odd item, each side therefore
            // contributes space_6.
            if(helper.adapterPosition%2==0){
                lp.marginEnd=mContext.getResources().getDimensionPixelSize(R.dimen.space_6)//两个条目的右端
                lp.marginStart=mContext.getResources().getDimensionPixelSize(R.dimen.space_12)//两个条目的左端
            }else{
                lp.marginStart=mContext.getResources().getDimensionPixelSize(R.dimen.space_6)//两个条目的左端
                lp.marginEnd=mContext.getResources().getDimensionPixelSize(R.dimen.space_12)//两个条目的右端
            }
            // These clicks reach the adapter's item-child click listener with the clicked view's
            // id. That id lets the listener tell the favourite icon apart from the item body.
            helper.addOnClickListener(R.id.img_favourite)
            helper.addOnClickListener(R.id.imainpagerseneoffline_linear)
        }
    }
}
