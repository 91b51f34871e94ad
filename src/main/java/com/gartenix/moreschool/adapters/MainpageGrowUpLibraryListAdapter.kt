/*
 * Binds course rows for the main page's library list. Each row gets a white shadowed card, a
 * title, a formatted total duration, the lesson count with price, a visitor count, a VIP-free
 * marker and a cover image. Rows are spaced vertically by a bottom margin that the last row leaves
 * out.
 */
package com.gartenix.moreschool.adapters

import android.graphics.Color
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.sxu.shadowdrawable.ShadowDrawable

class MainpageGrowUpLibraryListAdapter(layoutResId:Int): BAdapter<PCourseMain,BaseViewHolder>(layoutResId) {
    /**
     * item is nullable here, and a null item leaves the recycled row's views as they were.
     */
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        if(item!=null){
            // The shadow sizes are given in dp and converted to pixels for the screen density
            // before ShadowDrawable draws the card background.
            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE, ScreenUtil.dip2px(mContext,5f), mContext.resources.getColor(R.color.default_shadow_color), ScreenUtil.dip2px(mContext,5f), 0, ScreenUtil.dip2px(mContext,3f))
            helper.setText(R.id.imainpagemsubclass_tittle_tv,item.name)

            // Duration as hours and minutes, or minutes and seconds, or seconds only
            var sTime=""
            // The test is strictly greater than 3600, so exactly 3600 falls to the next branch and
            // reads 60分0秒, and exactly 60 reads 60秒.
            if(item.total_duration>3600){
                val hours=item.total_duration/60/60
                // hours*3600 never exceeds total_duration and leaves a remainder under 3600, so
                // this equals total_duration % 3600. For example, 3725 gives hours 1 and mins 2,
                // shown as 1小时2分 with the seconds dropped.
                val mins=(item.total_duration%(hours*60*60))/60
                sTime=hours.toString()+"小时"+mins.toString()+"分"
            }else if(item.total_duration>60){
                val n=item.total_duration/60
                // The same reasoning applies here: 125 gives n 2 and a remainder of 5, shown as
                // 2分5秒.
                val mins=item.total_duration%(n*60)
                sTime=n.toString()+"分"+mins.toString()+"秒"
            }else{
                sTime=item.total_duration.toString()+"秒"
            }
            helper.setText(R.id.imainpagemsubclass_mentor_tv,sTime)
            // The text joins vods, the class_number text, a slash, the money symbol and price, in
            // that order.
            helper.setText(R.id.imainpagemsubclass_price_tv,item.vods.toString()+ mContext.getString(R.string.class_number) + "/" + mContext.getString(R.string.money_symbol) + item.price)
            helper.setText(R.id.imainpagemsubclass_watch_number_tv,item.visitors.toString()+mContext.getString(R.string.people_read))

            if(item.vip_course==1){
                helper.setGone(R.id.txt_is_vip_free, true)
            }else{
                helper.setGone(R.id.txt_is_vip_free, false)
            }
            val thumb_iv=helper.getView<ImageView>(R.id.imainpagemsubclass_thumb_iv)
            // The cover uses the center-corner loader with bg_cache_5t as the placeholder.
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, thumb_iv, R.drawable.bg_cache_5t)
            val param= helper.itemView.layoutParams as RecyclerView.LayoutParams
            // The last row gets no bottom margin. Every row gets the same start and end margins.
            if(helper.adapterPosition!=itemCount-1){
                param.bottomMargin=mContext.resources.getDimensionPixelSize(R.dimen.space_2)
            }else{
                param.bottomMargin=0
            }
            param.marginStart=mContext.resources.getDimensionPixelSize(R.dimen.space_7)
            param.marginEnd=mContext.resources.getDimensionPixelSize(R.dimen.space_7)
        }
    }
}
