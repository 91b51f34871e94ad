/*
 * Binds course entries into cards that show the name, the synopsis, a view count followed by a
 * suffix string, and a cover loaded through GlideLoadUtil's centre-crop rounded-corner call with a
 * placeholder. Each card's side margins alternate by adapter position, and every card gets the
 * same space_7 bottom margin.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SpecialAreaFreeExperienceAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        // A null item returns before binding, so the recycled row keeps whatever it showed last.
        if(item ==null) return
        helper.setText(R.id.imainpagemsubclass_name_tv,item.name)
        helper.setText(R.id.imainpagemsubclass_remark_tv,item.synopsis)
        helper.setText(R.id.imainpagemsubclass_watch_number_tv,
            item.views.toString()+mContext.getString(R.string.watch_number))
        var centerimgview = helper.getView<ImageView>(R.id.imainpagemsubclass_thumb_iv)
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, centerimgview, R.drawable.bg_cache_5t)
        val itemView = helper.itemView
        val lp = itemView.layoutParams as RecyclerView.LayoutParams
        // With two items per row, even positions act as the left column with start space_12 and
        // end space_6, and odd positions mirror this. The gap between the columns is then space_6
        // plus space_6, which matches the space_12 at each screen edge.
        if (helper.adapterPosition % 2 == 0) {
            lp.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            lp.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_6)
        } else {
            lp.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_6)
            lp.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
        }
        lp.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
    }
}
