/*
 * Binds special-area entries into cells of equal width. Each cell shows a title and an icon from a
 * local drawable id, a remote image, or both.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PSpecialArea
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MainpageSpecialAreaAdapter(layoutResId: Int) : BAdapter<PSpecialArea, BaseViewHolder>(layoutResId) {
    /**
     * Cached cell width in pixels, where 0 means not yet computed. Once set, it stays until
     * invalidateItemWidth runs again.
     */
    var itemWidth = 0

    override fun convert(helper: BaseViewHolder, item: PSpecialArea?) {
        if (item != null) {
            item.title?.let {
                helper.setText(R.id.txt_title, it)
            }

            if (itemWidth == 0) {
                invalidateItemWidth()
            }
            helper.itemView.layoutParams.width = itemWidth

            item.iconId?.let {
                helper.setImageDrawable(R.id.img, App.getInstance().resources.getDrawable(it))
            }
            // The Glide load is issued after any local drawable, so it is the later writer to the
            // same ImageView.
            item.icon?.let { GlideLoadUtil.getInstance().displayImage(mContext, it, helper.getView(R.id.img),R.drawable.bg_cache_5t,R.drawable.bg_error_5t) }
        }
    }

    /**
     * Divides the screen width by the item count, capped at 5, and subtracts the same share of
     * twice space_12. For example, a width of 1080 with space_12 at 36 and 3 items gives 360 - 24
     * = 336, and 8 items give 216 - 14 = 202 under integer division. With mContext null, nothing
     * changes.
     */
    fun invalidateItemWidth() {
        //mContext 可能为空
        mContext?.let {
            val horizontalSpace = it.resources.getDimensionPixelOffset(R.dimen.space_12)*2

            val finalWidth :Int
            val finalPadding :Int
            if (data.size >= 5) {
                finalWidth = ScreenUtil.getScreenWidth(mContext) /5
                finalPadding = horizontalSpace /5
            } else {
                finalWidth = ScreenUtil.getScreenWidth(mContext) / data.size
                finalPadding= horizontalSpace/data.size
            }

            //计算每项宽度
            itemWidth = finalWidth - finalPadding

        }
    }

}
