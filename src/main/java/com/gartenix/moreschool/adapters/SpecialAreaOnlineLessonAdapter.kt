/*
 * Binds online courses into cards that show the title, the synopsis, the teacher after a label, a
 * view count and a VIP badge. The cover goes through displayCustomImage with placeholder and error
 * drawables and a GlideCornerTransform that is built on every bind. Side margins alternate by
 * position parity, so only the outer side of each column gets space_7.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 特色专区 线上课程.
 */
class SpecialAreaOnlineLessonAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        if(item ==null) return
        //标题
        helper.setText(R.id.imainpagemsubclass_name_tv,item.name)
        //介绍
        helper.setText(R.id.imainpagemsubclass_remark_tv,item.synopsis)
        //作者
        helper.setText(R.id.imainpagemsubclass_mentor_tv,mContext.getString(R.string.hint_mentor)+item.teacher_name)
        //播放次数
        helper.setText(R.id.imainpagemsubclass_watch_number_tv,
            item.views.toString()+mContext.getString(R.string.watch_number))

        // All four exception flags are false here, while the offline scene adapters set the last
        // two to true.
        val leftTopRightTop = false
        val rightTopRightBottom = false
        val rightBottomLeftBottom = false
        val leftBottomLeftTop = false

        val glideCornerTransform = GlideCornerTransform(mContext)
        glideCornerTransform.setExceptCorner(leftTopRightTop, rightTopRightBottom, rightBottomLeftBottom, leftBottomLeftTop)

        GlideLoadUtil.getInstance().displayCustomImage(mContext, item.cover_img,
        helper.getView(R.id.imainpagemsubclass_thumb_iv),
            R.drawable.bg_cache_5t, R.drawable.bg_error_5t, glideCornerTransform)

        // Both branches set the badge, so a recycled row cannot keep a stale badge. Only
        // vip_course equal to 1 passes true, and any other value, including 0 or an unknown code,
        // passes false.
        if(item.vip_course == 1){
            helper.setGone(R.id.txt_is_vip_free,true)
        }else{
            helper.setGone(R.id.txt_is_vip_free,false)
        }

        //item间距
        val itemView = helper.itemView
        val lp = itemView.layoutParams as RecyclerView.LayoutParams
        // Even positions get start space_7 and end 0, and odd positions get start 0 and end
        // space_7, so with two per row the cards meet in the middle. Both margins are set in each
        // branch because a recycled view keeps its previous params.
        if (helper.adapterPosition % 2 == 0) {
            lp.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
            lp.marginEnd = 0
        } else {
            lp.marginStart = 0
            lp.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
        }
    }
}
