/*
 * Binds offline scene courses into cards that show a cover, a title and a teacher after a label.
 * Each card's margins depend on whether its position is the first, the last or in between, as
 * checked against itemCount. The changed params are assigned back to the item view at the end.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SpecialAreaSceneOfflineListAdapter(layoutResId: Int)
    : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        if(item ==null) return
        val glideCornerTransform = GlideCornerTransform(mContext)
            val leftTopRightTop = false
            val rightTopRightBottom = false
            val rightBottomLeftBottom = true
            val leftBottomLeftTop = true
            glideCornerTransform.setExceptCorner(leftTopRightTop,rightTopRightBottom,rightBottomLeftBottom,leftBottomLeftTop)
            GlideLoadUtil.getInstance().displayCornerImage(mContext,item.cover_img,helper.getView<ImageView>(R.id.imainpagerseneoffline_thumb_iv))
        // The title comes from item.title, not from item.name as in the online adapters.
        helper.setText(R.id.imainpagerseneoffline_name_tv,item.title)
        helper.setText(R.id.imainpagerseneoffline_mentor_tv,mContext.getString(R.string.hint_mentor)+item.teacher_name)
        val itemView = helper.itemView
        val lp = itemView.layoutParams as RecyclerView.LayoutParams
        val position = helper.adapterPosition
        //头部和尾部分别设置12dp边距
        lp.marginStart = 0
        // The start margin is first reset to 0 because only position 0 sets it, and a recycled
        // view would otherwise keep an old space_12. Example with 5 items: position 0 gets start
        // 12 and end 10, positions 1 to 3 get end 10, and position 4 gets end 12. A single item
        // takes the first branch, so its end margin is space_10.
        if (position == 0) {
            lp.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            lp.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_10)
        } else if (position == itemCount-1) {
            lp.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
        } else {
            lp.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_10)
        }

        // Assigning the params back makes the view lay out again with the new margins.
        itemView.layoutParams = lp
    }
}
