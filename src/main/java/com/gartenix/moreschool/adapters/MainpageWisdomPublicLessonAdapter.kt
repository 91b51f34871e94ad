/*
 * Binds public lesson cards with a name, synopsis, mentor, cover, a lessons-and-price line, the
 * watch count and a VIP-free label. Every card gets the same space_12 margins on the start, end
 * and bottom.
 */
package com.gartenix.moreschool.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MainpageWisdomPublicLessonAdapter(layoutResId: Int) :
    BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.let {
            helper.setText(R.id.imainpagemsubclass_name_tv, it.name)
            helper.setText(R.id.imainpagemsubclass_content_tv, it.synopsis)
            helper.setText(
                R.id.imainpagemsubclass_mentor_tv,
                mContext.getString(R.string.hint_mentor)
                        + it.teacher_name
            )
            GlideLoadUtil.getInstance().displayCenterCornerImage(
                mContext,
                it.cover_img,
                helper.getView(R.id.imainpagemsubclass_thumb_iv),
                R.drawable.bg_cache_5t
            )
            val layoutParams: ViewGroup.LayoutParams = helper.itemView.layoutParams
            val recyclerViewLayoutParams: RecyclerView.LayoutParams =
                layoutParams as RecyclerView.LayoutParams
            // The leading "" makes the expression string concatenation. For 12 lessons at price
            // 99, the text reads 12, the class_number text, a slash, the money symbol, then 99.
            helper.setText(
                R.id.imainpagemsubclass_price_tv,
                "" + it.vods + mContext.getString(R.string.class_number) + "/" + mContext.getString(R.string.money_symbol) + it.price
            )
            //已观看人数
            helper.setText(
                R.id.imainpagemsubclass_watch_number_tv,
                it.views.toString() + App.instance.getString(R.string.already_watch)
            )
            //1 会员免费
            if (it.vip_course == 1) {
                // setGone(id, true) shows the label and false removes it from layout, so only
                // vip_course 1 shows it.
                helper.setGone(R.id.txt_is_vip_free, true)
            } else {
                helper.setGone(R.id.txt_is_vip_free, false)
            }

            // The view's own params object is edited in place and, unlike in the tutor list, is
            // not set back on the view. Every position gets the same margins.
            recyclerViewLayoutParams.marginStart =
                mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            recyclerViewLayoutParams.marginEnd =
                mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            recyclerViewLayoutParams.bottomMargin =
                mContext.resources.getDimensionPixelSize(R.dimen.space_12)
        }
    }
}
