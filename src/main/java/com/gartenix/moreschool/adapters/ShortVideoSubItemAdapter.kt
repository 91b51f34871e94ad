/*
 * Binds one card in the two-column short-video grid: a white card with a shadow, the title, a
 * formatted view count, a like count and a cover image with some corners rounded. Side margins are
 * set by position parity so each column gets space on its outer edge. A null item is skipped, so
 * the holder keeps whatever it showed before.
 */
package com.gartenix.moreschool.adapters

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.utils.data.DataUtil
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.sxu.shadowdrawable.ShadowDrawable

class ShortVideoSubItemAdapter(layoutResId: Int) : BAdapter<PCourseDetails, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseDetails?) {
        item?.let {
            // Shadow sizes are given in dp and converted to pixels for the device's screen
            // density.
            ShadowDrawable.setShadowDrawable(
                helper.itemView, Color.WHITE,
                ScreenUtil.dip2px(mContext, 5f),
                mContext.resources.getColor(R.color.default_shadow_color), ScreenUtil.dip2px(mContext, 5f),
                0,
                ScreenUtil.dip2px(mContext, 3f)
            )

            helper.setText(R.id.course_title_tv, item.name)
            // When views is null only the suffix text shows; otherwise the value is cut to Int
            // before DataUtil formats it.
            helper.setText(
                R.id.imainpagemsubclass_watch_number_tv,
                (item.views?.toInt()?.let { DataUtil.formatTenThousandNumber(it) } ?: "")
                    + mContext.getString(R.string.watch_number)
            )
            // The like count is shown as plain text, without the formatting used for the view
            // count.
            helper.setText(
                R.id.imainpagemsubclass_comment_tv,
                item.fabulous.toString() + mContext.getString(R.string.fabulous_number)
            )

            val glideTransfrom = GlideCornerTransform(mContext)
            glideTransfrom.setExceptCorner(false, false, true, true)
            GlideLoadUtil.getInstance().displayCustomImage(
                mContext,
                item.cover_img,
                helper.getView(R.id.course_iv),
                R.drawable.bg_cache_5t,
                R.drawable.bg_error_5t, glideTransfrom
            )

            //处理两侧图片间距
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams

            // Even positions get only a start margin and odd positions only an end margin; for
            // example, position 3 gets marginStart 0 and marginEnd space_7. Both sides are set
            // each time because holders are reused across positions.
            if (helper.adapterPosition % 2 == 0) {
                layoutParams.marginEnd = 0
                layoutParams.marginStart =
                    mContext.resources.getDimensionPixelSize(R.dimen.space_7)
            } else {
                layoutParams.marginStart = 0
                layoutParams.marginEnd =
                    mContext.resources.getDimensionPixelSize(R.dimen.space_7);
            }

        }

    }
}
