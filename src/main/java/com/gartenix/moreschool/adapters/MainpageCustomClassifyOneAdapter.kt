/*
 * Binds PCourseMain items into a two-column card list for the first layout of the classified home
 * section. Each bind fills in the title, synopsis, mentor, a formatted play count and the cover,
 * toggles the VIP tag and, when both are present, writes the lesson count and price. The card is
 * then placed in the left or right column by its position. The column comes only from position
 * parity and the top-row spacing only from positions 0 and 1, which matches two items per row.
 */
package com.gartenix.moreschool.adapters

import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.utils.data.DataUtil
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.sxu.shadowdrawable.ShadowDrawable

/**
 * 首页(分类主题)-一类型切换适配器
 *
 * 1.类型一界面，每个item都从左右垂直交替，效果为左、右、左、右... ...
 * 2.播放量使用{@link DataUtil#formatTenThousandNumber}方法格式化
 */
class MainpageCustomClassifyOneAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {


    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.apply {
            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE, ScreenUtil.dip2px(mContext, 5f), mContext.resources.getColor(R.color.default_shadow_color), ScreenUtil.dip2px(mContext, 5f), 0, ScreenUtil.dip2px(mContext, 3f))
            helper.setText(R.id.basiccouorsethumb_name_tv, name)

            helper.setText(R.id.basiccourseimage_content_tv, synopsis)

            helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.hint_mentor) + teacher_name)
            // A null views gives an empty count, so the label shows only the watch_number suffix.
            // Otherwise views is converted with toInt() and passed to
            // DataUtil.formatTenThousandNumber.
            helper.setText(R.id.imainpagemsubclass_watch_number_tv, (views?.let { DataUtil.formatTenThousandNumber(it.toInt()) } ?: "") + mContext.getString(R.string.watch_number))

            val imageView = helper.getView<ImageView>(R.id.basiccouorsethumb_thumb_iv)
            val transform = GlideCornerTransform(mContext)
            transform.setExceptCorner(false, false, true, true)
            GlideLoadUtil.getInstance().displayCustomImage(mContext, cover_img, imageView, R.drawable.bg_cache_5t, R.drawable.bg_error_5t, transform)

            // Only vip_course equal to 1 takes the first branch; 0, any other value or null take
            // the other.
            if (vip_course == 1) {
                helper.setGone(R.id.txt_is_vip_free, true)
            } else {
                helper.setGone(R.id.txt_is_vip_free, false)
            }

            // 课时和价格
            if (vods?.isNotEmpty() == true && price?.isNotEmpty() == true) {
                helper.setText(R.id.basiccourseimage_total_class_period_price_tv, "${vods}${mContext.getString(R.string.class_number)}/${mContext.getString(R.string.money_symbol)}${price}")
            }

            // 按item位置重新设置外边距
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // 外边距
            if (helper.adapterPosition % 2 == 0) {
                layoutParams.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                layoutParams.marginEnd = 0
            } else {
                layoutParams.marginStart = 0
                layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
            }
            // Positions 0 and 1 form the first row and get a space_7 bottom margin. Every other
            // card has it reset to 0, which keeps a recycled first-row view from carrying the gap
            // further down.
            if (helper.adapterPosition == 0 || helper.adapterPosition == 1) {
                layoutParams.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
            } else {
                layoutParams.bottomMargin = 0
            }
        }

    }
}
