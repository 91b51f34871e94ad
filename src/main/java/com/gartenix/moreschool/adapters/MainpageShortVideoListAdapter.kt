/*
 * Binds course details into cards of a horizontal short-video list: a cover with a corner
 * transform, a name, a formatted view count and a like count, each count followed by its string
 * suffix. Card margins follow the same first, last and middle rule on every bind.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.utils.data.DataUtil
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MainpageShortVideoListAdapter(layoutResId: Int) : BAdapter<PCourseDetails, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PCourseDetails?) {
        if (item != null) {
            val corner = GlideCornerTransform(mContext)
            corner.setExceptCorner(false, false, true, true)
            GlideLoadUtil.getInstance()
                .displayCustomImage(mContext, item.cover_img, helper.getView(R.id.imainpagerseneoffline_thumb_iv), R.drawable.bg_cache_5t, R.drawable.bg_error_5t, corner)
            helper.setText(R.id.imainpagerseneoffline_name_tv, item.name)

            val views = item.views
            // A null views value leaves only the watch_number suffix in the text. Otherwise the
            // value is converted to Int before DataUtil formats it.
            val formatTenThousandNumber = if (views != null) {
                DataUtil.formatTenThousandNumber(views.toInt())
            } else {
                ""
            }
            helper.setText(R.id.imainpagemsubclass_watch_number_tv, formatTenThousandNumber + mContext!!.getString(R.string.watch_number))//观看次数
            helper.setText(R.id.imainpagemsubclass_comment_tv, item.fabulous.toString() + mContext!!.getString(R.string.fabulous_number))

            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginStart = 0
            // when checks its branches in order, so with a single card, position 0 wins over
            // itemCount - 1 and gets space_12 start and space_10 end.
            when (helper.adapterPosition) {
                0          -> {
                    layoutParams.marginStart = mContext!!.resources.getDimensionPixelSize(R.dimen.space_12)
                    layoutParams.marginEnd = mContext!!.resources.getDimensionPixelSize(R.dimen.space_10)
                }
                itemCount - 1 -> {
                    layoutParams.marginEnd = mContext!!.resources.getDimensionPixelSize(R.dimen.space_12)
                }
                else       -> {
                    layoutParams.marginEnd = mContext!!.resources.getDimensionPixelSize(R.dimen.space_10)
                }
            }
            helper.itemView.layoutParams = layoutParams
        }
    }
}
