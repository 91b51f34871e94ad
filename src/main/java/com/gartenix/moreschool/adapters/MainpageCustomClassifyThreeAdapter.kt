/*
 * Binds PCourseMain items into the bottom strip of the third classified layout, showing the cover,
 * name and mentor, then spacing each card by its position. Unlike the other card adapters here, it
 * adds no shadow and reassigns the modified layout params to the view.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 首页(分类主题)-三类型切换底部适配器
 */
class MainpageCustomClassifyThreeAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.apply {

            val imageView = helper.getView<ImageView>(R.id.imainpagerseneoffline_thumb_iv)
            val transform = GlideCornerTransform(mContext)
            transform.setExceptCorner(false, false, true, true)
            GlideLoadUtil.getInstance().displayCustomImage(mContext, cover_img, imageView, R.drawable.bg_cache_5t, transform)

            helper.setText(R.id.imainpagerseneoffline_name_tv, name)
            helper.setText(R.id.imainpagerseneoffline_mentor_tv, mContext.getString(R.string.hint_mentor) + teacher_name)

            // 按item位置重新设置外边距
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // Start is cleared first because only position 0 sets it again; a recycled view that
            // was once first would otherwise keep space_12 at its start.
            layoutParams.marginStart = 0
            // when checks 0 before itemCount - 1, so a single item gets the first-item margins.
            // With itemCount 4, position 0 gets space_12/space_10, positions 1 and 2 get end
            // space_10, and position 3 gets end space_12.
            when (helper.adapterPosition) {
                0 -> {
                    layoutParams.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
                    layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_10)
                }
                itemCount - 1 -> layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
                else -> layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_10)
            }
            // Setting the params back on the view makes it request a new layout with the updated
            // margins.
            helper.itemView.layoutParams = layoutParams
        }
    }
}
