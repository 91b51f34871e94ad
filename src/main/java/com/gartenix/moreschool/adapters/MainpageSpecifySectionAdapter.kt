/*
 * Binds course cards for a section whose variant is chosen by the mutable type field, which must
 * be set before rows are bound. convert first styles the card by type, giving it a shadow
 * background and a cover image. It then fills the text and tag views that all types share, and
 * finally adjusts the row's margins. Types other than 1, 2 and 4 get no shadow or cover. Only
 * types 1 and 4 change margins.
 */
package com.gartenix.moreschool.adapters

import android.graphics.Color
import android.view.View
import android.widget.TextView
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
 * 描述：专区分区列表适配器
 */
class MainpageSpecifySectionAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    /**专区类型*/
    var type: Int = 0

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.let {
            val params = helper.itemView.layoutParams as RecyclerView.LayoutParams
            when (type) {
                1, 2 -> {
                    // Types 1 and 2 use a white shadow background whose final argument is 3dp.
                    // They load the cover through a GlideCornerTransform configured by
                    // setExceptCorner, with separate placeholder and error drawables.
                    ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE, ScreenUtil.dip2px(mContext, 5f),
                            mContext.resources.getColor(R.color.default_shadow_color), ScreenUtil.dip2px(mContext, 5f), 0, ScreenUtil.dip2px(mContext, 3f))
                    val transform = GlideCornerTransform(mContext) //图片圆角处理
                    transform.setExceptCorner(false, false, true, true)
                    GlideLoadUtil.getInstance().displayCustomImage(mContext, it.cover_img, helper.getView(R.id.item_list_child_entry_card_iv),
                            R.drawable.bg_cache_5t, R.drawable.bg_error_5t, transform)
                }
                4 -> {
                    // Type 4 loads the cover with the centered-corner helper and only a
                    // placeholder. Its shadow call passes 0 as the final argument.
                    GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, it.cover_img, helper.getView(R.id.item_list_child_entry_card_iv), R.drawable.bg_cache_5t)
                    ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE, ScreenUtil.dip2px(mContext, 5f), mContext.resources.getColor(R.color.default_shadow_color), ScreenUtil.dip2px(mContext, 5f), 0, 0)
                }
            }
            helper.setText(R.id.item_list_child_entry_card_name_tv, it.name)
            helper.getView<TextView>(R.id.item_list_child_entry_card_desc_tv)?.apply { text = it.synopsis }
            helper.getView<TextView>(R.id.imainpagemsubclass_mentor_tv)?.apply { text = it.teacher_name }
            // This replaces the text set just above, so the mentor view ends up showing the
            // hint_mentor prefix followed by teacher_name.
            helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.hint_mentor) + "${it.teacher_name}")
            helper.getView<TextView>(R.id.imainpagemsubclass_watch_number_tv)?.apply {
                // When views is present, it is converted to Int and formatted by
                // DataUtil.formatTenThousandNumber. When it is null, the row shows only the
                // watch_number suffix.
                val views = if (it.views != null) "${DataUtil.formatTenThousandNumber(it.views!!.toInt())}" else ""
                text = "$views${mContext.getString(R.string.watch_number)}"
            }
            helper.getView<View>(R.id.txt_is_vip_free)?.apply {
                visibility = if (it.vip_course == 1) View.VISIBLE else View.GONE
            }
            helper.getView<TextView>(R.id.item_list_child_entry_card_status_tv)?.apply {
                // Status text is assigned only when both vods and price are non-empty. For
                // example, vods "12" and price "99" give "12", then class_number, "/",
                // money_symbol and "99". Otherwise the view keeps its current text.
                if (it.vods?.isNotEmpty() == true) {
                    if (it.price?.isNotEmpty() == true) {
                        text = "${it.vods}${mContext.getString(R.string.class_number)}/${mContext.getString(R.string.money_symbol)}${it.price}"
                    }
                }
            }
            when (type) {
                1 -> {
                    // Type 1 alternates by position. Even positions get a start margin of space_7
                    // and no end margin, and odd positions get the reverse. Only positions 0 and 1
                    // get a bottom margin, so position 3, for example, gets start 0, end space_7
                    // and bottom 0.
                    if (helper.adapterPosition % 2 == 0) {
                        params.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                        params.marginEnd = 0
                    } else {
                        params.marginStart = 0
                        params.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                    }
                    if (helper.adapterPosition == 0 || helper.adapterPosition == 1) {
                        params.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                    } else {
                        params.bottomMargin = 0
                    }
                }
                4 -> {
                    params.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                    params.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
                }
            }
        }
    }
}
