/*
 * Binds course cards into a vertical column. Each card shows a title, a teacher label prefixed by
 * the primary_talker string, and a cover from displayCenterCornerImage. Every card gets a space_16
 * bottom margin, and a label is shown or hidden by vip_course.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class LifePageClassifyColumnAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.let {
            helper.setText(R.id.imainpagemsubclass_title_tv, it.name)
            helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.primary_talker) + it.teacher_name)
            //课程封面
            val courseCoverImg = helper.getView<ImageView>(R.id.iavailableitem_cover_img)
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, it.cover_img, courseCoverImg, R.drawable.bg_cache_5t)
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // Set on every bind, so each card keeps the same spacing below it however views are
            // recycled.
            layoutParams.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.space_16)
            // setGone shows the label when passed true, so only vip_course 1 shows
            // txt_is_vip_free; both branches set it, so a recycled card never keeps a stale label.
            if (it.vip_course == 1) {
                helper.setGone(R.id.txt_is_vip_free, true)
            } else {
                helper.setGone(R.id.txt_is_vip_free, false)
            }
        }
    }
}
