/*
 * Binds PCourseMain items into cards for the second classified layout: a white shadow background,
 * the cover, name and mentor, and a VIP tag toggled by vip_course. Margins follow the same first,
 * last and middle rule as the online course list, with space_7 on the outer edge of the first and
 * last cards and space_2 elsewhere. Each bind overwrites both side margins, so the result does not
 * depend on what the recycled view showed before.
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
 * 首页(分类主题)-两类型切换适配器（卡片）
 */
class MainpageCustomClassifyTwoAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {


    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.apply {

            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE, ScreenUtil.dip2px(mContext, 5f), mContext.resources.getColor(R.color.default_shadow_color), ScreenUtil.dip2px(mContext, 5f), 0, ScreenUtil.dip2px(mContext, 3f))


            val transform = GlideCornerTransform(mContext)
            transform.setExceptCorner(false, false, true, true)
            // Unlike the online course list, this call passes a second drawable, bg_error_5t,
            // after bg_cache_5t; the corner flags are the same.
            GlideLoadUtil.getInstance().displayCustomImage(mContext, cover_img, helper.getView<ImageView>(R.id.basiccouorsethumb_thumb_iv), R.drawable.bg_cache_5t, R.drawable.bg_error_5t, transform)

            helper.setText(R.id.basiccouorsethumb_name_tv, name)
            helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.hint_mentor) + teacher_name)

            // Only vip_course equal to 1 takes the first branch; null or any other value takes the
            // second.
            if (vip_course == 1) {
                helper.setGone(R.id.txt_is_vip_free, true)
            } else {
                helper.setGone(R.id.txt_is_vip_free, false)
            }

            // 按item位置重新设置外边距
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // With itemCount 2, the first card gets space_7 start and space_2 end, and the second
            // gets space_2 start and space_7 end. With one card, only the position 0 branch runs.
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
