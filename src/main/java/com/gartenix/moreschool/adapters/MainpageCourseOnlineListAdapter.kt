/*
 * Binds each PCourseMain to a course card in a home page row. convert gives the card a white
 * shadow background, fills in the name and mentor text, and loads the cover through GlideLoadUtil.
 * It then sets the start and end margins from the adapter position. BAdapter supplies mContext and
 * itemCount, and nothing is kept between calls, so every margin is rewritten on each bind.
 */
package com.gartenix.moreschool.adapters

import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.sxu.shadowdrawable.ShadowDrawable

/**
 * 首页-精品在线课程适配器
 */
class MainpageCourseOnlineListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {


    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        // item?.apply makes a null item bind nothing, and lets the body read name, teacher_name
        // and cover_img straight off the item.
        item?.apply {

            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE, ScreenUtil.dip2px(mContext, 5f), mContext.resources.getColor(R.color.default_shadow_color), ScreenUtil.dip2px(mContext, 5f), 0, ScreenUtil.dip2px(mContext, 3f))
            helper.setText(R.id.basiccouorsethumb_name_tv, name)
            // The mentor label is the hint_mentor string followed directly by teacher_name, with
            // no separator added here.
            helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.hint_mentor) + teacher_name)

            val imageView = helper.getView<ImageView>(R.id.basiccouorsethumb_thumb_iv)
            val transform = GlideCornerTransform(mContext)
            transform.setExceptCorner(false, false, true, true)
            GlideLoadUtil.getInstance().displayCustomImage(mContext, cover_img, imageView, R.drawable.bg_cache_5t, transform)

            // 按item位置重新设置外边距
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // Position 0 is tested before the last position, so a one-item list gets the
            // first-item margins (space_7 start, space_2 end). With itemCount 3, position 0 gets
            // space_7/space_2, position 1 gets space_2/space_2 and position 2 gets
            // space_2/space_7. Both sides are always set, so a recycled view never keeps an old
            // margin.
            if (helper.adapterPosition == 0) {
                layoutParams.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_2)
            } else if (helper.adapterPosition == itemCount - 1) {
                layoutParams.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_2)
                layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
            } else {
                layoutParams.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_2)
                layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_2)
            }
        }
    }
}
