/*
 * Binds tutor course cards in a horizontal list. An item with id -1 is drawn as a "more" card, and
 * every other item as a tutor card with an image, name, title and position-based margins.
 */
package com.gartenix.moreschool.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MainpageTutorListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.let {
            // setVisible switches between visible and invisible, so the hidden "more" views still
            // keep their space on tutor cards.
            if (it.id == -1) {
                helper.setVisible(R.id.imainpagerseneoffline_more_iv, true)
                helper.setVisible(R.id.txt_more_des, true)
            } else {
                helper.setVisible(R.id.imainpagerseneoffline_more_iv, false)
                helper.setVisible(R.id.txt_more_des, false)
                val glideCornerTransform = GlideCornerTransform(mContext);
                glideCornerTransform.setExceptCorner(false, false, true, true)
                GlideLoadUtil.getInstance().displayCustomImage(
                    mContext,
                    item.head_img,
                    helper.getView(R.id.imainpagerseneoffline_thumb_iv),
                    R.drawable.bg_cache_5t,
                    glideCornerTransform
                )
                helper.setText(R.id.imainpagerseneoffline_name_tv, item.name)
                helper.setText(R.id.imainpagerseneoffline_mentor_tv, item.title.toString())
                val layoutParams: ViewGroup.LayoutParams = helper.itemView.layoutParams
                val recyclerViewLayoutParams: RecyclerView.LayoutParams =
                    layoutParams as RecyclerView.LayoutParams
                // marginStart is cleared first so that a recycled view that last held position 0
                // loses its leading space. For three cards, position 0 gets start space_12 and end
                // space_10, position 1 gets end space_10, and position 2 gets end space_12. A lone
                // card matches the 0 branch first.
                recyclerViewLayoutParams.marginStart = 0
                when (helper.adapterPosition) {
                    0 -> {
                        recyclerViewLayoutParams.marginStart =
                            mContext.resources.getDimensionPixelSize(R.dimen.space_12)
                        recyclerViewLayoutParams.marginEnd =
                            mContext.resources.getDimensionPixelSize(R.dimen.space_10)
                    }
                    itemCount - 1 -> recyclerViewLayoutParams.marginEnd =
                        mContext.resources.getDimensionPixelSize(R.dimen.space_12)
                    else -> recyclerViewLayoutParams.marginEnd =
                        mContext.resources.getDimensionPixelSize(R.dimen.space_10)
                }
                // Setting the params back on the view makes it lay out again with the new margins.
                // The cast above requires the item to sit in a RecyclerView.
                helper.itemView.layoutParams = recyclerViewLayoutParams
            }
        }
    }
}
