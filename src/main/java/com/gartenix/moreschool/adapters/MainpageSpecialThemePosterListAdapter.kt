/*
 * Binds each monthly-topic poster row. It loads the item's banner into the thumbnail with a
 * placeholder, then sets the row's horizontal margins by its position, so the outer ends of the
 * list get wider spacing than the gaps between posters.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PMonthlyTopic
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述：专题海报列表适配器
 */
class MainpageSpecialThemePosterListAdapter(layoutResId: Int) : BAdapter<PMonthlyTopic, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PMonthlyTopic?) {
        // A null item leaves the row untouched, including its margins.
        if (item != null) {
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.banner_img, helper.getView(R.id.imainpagepopularizemainly_thumb_iv), R.drawable.bg_cache_5t)

            val params = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // Every branch sets both margins, so a reused row never keeps another position's
            // spacing. For example, with three items, position 0 gets space_12/space_6, position 1
            // gets space_6/space_6 and position 2 gets space_6/space_12. A single item takes only
            // this first branch.
            if (helper.adapterPosition == 0) {
                params.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
                params.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_6)
            } else if (helper.adapterPosition == itemCount - 1) {
                params.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_6)
                params.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            } else {
                params.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_6)
                params.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_6)
            }
        }
    }
}
