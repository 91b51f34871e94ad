/*
 * Binds course cards into a single horizontal row. Each card shows a title, a teacher label built
 * from the primary_talker string plus the teacher name, and a cover loaded through GlideLoadUtil
 * with a GlideCornerTransform. Margins are set from the adapter position on every bind, so the
 * outer edges of the row get space_12 and each inner side gets space_7.
 */
package com.gartenix.moreschool.adapters

import android.annotation.SuppressLint
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 精彩生活夏令营适配器(单行横向)
 */
class LifePageBeauLifeCampListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    /**
     * The teacher label is built by string concatenation, which this lint check flags.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        // A null item leaves the recycled view exactly as it was last bound.
        item?.let {
            helper.setText(R.id.imainpagemsubclass_title_tv, it.name)
            helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.primary_talker) + it.teacher_name)
            //课程封面
            val courseCoverImg = helper.getView<ImageView>(R.id.iavailableitem_cover_img)
            var bitmapTransformation = GlideCornerTransform(mContext)
            bitmapTransformation.setExceptCorner(false, false, false, false)
            GlideLoadUtil.getInstance().displayCustomImage(mContext, it.cover_img, courseCoverImg, R.drawable.bg_cache_5t, bitmapTransformation)
            // 首尾两个item需要各自相应方向偏移
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // Example with three items: 0 gets 12/7, 2 gets 7/12 and 1 gets 7/7, so neighbors sit
            // space_7 plus space_7 apart. With a single item only the first branch matches, so its
            // end margin stays space_7.
            when (helper.adapterPosition) {
                0 -> {
                    layoutParams.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
                    layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                }
                itemCount - 1 -> {
                    layoutParams.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                    layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
                }
                else -> {
                    layoutParams.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                    layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                }
            }
        }
    }
}
