/*
 * Binds scene entries into cards of a horizontal list. The cover loads through GlideLoadUtil with
 * a GlideCornerTransform plus cache and error drawables. The title and a hint_mentor-prefixed
 * teacher name are set, and margins are picked by position.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 首页情景交互式列表适配器
 */
class MainpageSceneOfflineListAdapter(layoutResId: Int) : BAdapter<PSceneMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PSceneMain?) {
        if (item != null) {
            // A new transform is built on each bind, and its corner flags are set before the load
            // uses it.
            val corner = GlideCornerTransform(mContext)
            corner.setExceptCorner(false, false, true, true)
            GlideLoadUtil.getInstance().displayCustomImage(mContext, item.cover_img, helper.getView(R.id.imainpagerseneoffline_thumb_iv),
                    R.drawable.bg_cache_5t, R.drawable.bg_error_5t, corner)
            helper.setText(R.id.imainpagerseneoffline_name_tv, item.title)
            helper.setText(R.id.imainpagerseneoffline_mentor_tv, mContext!!.getString(R.string.hint_mentor) + item.teacher)

            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // The start margin is reset to 0 on every bind, so a recycled card that was once first
            // does not keep the wider start margin.
            layoutParams.marginStart = 0
            // The first card gets start space_12 and end space_10, the last gets end space_12, and
            // the others get end space_10. A single card takes the first branch.
            if (helper.adapterPosition == 0) {
                layoutParams.marginStart = mContext!!.resources.getDimensionPixelSize(R.dimen.space_12)
                layoutParams.marginEnd = mContext!!.resources.getDimensionPixelSize(R.dimen.space_10)
            } else if (helper.adapterPosition == itemCount - 1) {
                layoutParams.marginEnd = mContext!!.resources.getDimensionPixelSize(R.dimen.space_12)
            } else {
                layoutParams.marginEnd = mContext!!.resources.getDimensionPixelSize(R.dimen.space_10)
            }
            helper.itemView.layoutParams = layoutParams
        }
    }
}
