/*
 * Binds one course card for a two-column grid: title, synopsis, a prefixed teacher name, a view
 * count with a suffix, a cover image with a placeholder, and a VIP label. Margins come from the
 * holder's adapter position, so left and right cards get mirrored spacing and the first row gets
 * extra room below.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class LifePageRecentUpdateAdapter(layoutResId: Int) : BAdapter<PCourseMain,BaseViewHolder>(layoutResId){


    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.let {pCourseMain->
            helper.setText(R.id.imainpagemsubclass_name_tv,pCourseMain.name)
            helper.setText(R.id.imainpagemsubclass_detail_tv,pCourseMain.synopsis)
            helper.setText(R.id.imainpagemsubclass_mentor_tv,this.mContext.getString(R.string.primary_talker)+pCourseMain.teacher_name)
            helper.setText(R.id.imainpagemsubclass_watch_number_tv,pCourseMain.views.toString()+this.mContext.getString(R.string.watch_number))
            val imageView = helper.getView<ImageView>(R.id.imainpagemsubclass_ic)
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, pCourseMain.cover_img, imageView, R.drawable.bg_cache_5t)
            val viewGroupLp = helper.itemView.layoutParams as RecyclerView.LayoutParams

            // Only a vip_course of exactly 1 takes the first branch; 0 or any other value takes
            // the else branch.
            if (pCourseMain.vip_course == 1) {
                helper.setGone(R.id.txt_is_vip_free, true)
            }else{
                helper.setGone(R.id.txt_is_vip_free, false)
            }

            // 两列网格：左右列使用不同的内外边距，首行额外留出底部间距
            if (helper.adapterPosition %2==0) {
                viewGroupLp.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
                viewGroupLp.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_6)
            }else{
                viewGroupLp.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_6)
                viewGroupLp.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            }
            // Every margin is set in both branches because holders are reused: a view first shown
            // at position 0 and rebound at 5 would otherwise keep its space_7 bottom margin. For
            // position 3, 3 % 2 is 1, so the card gets space_6 at the start, space_12 at the end
            // and no bottom margin.
            if (helper.adapterPosition==0||helper.adapterPosition==1) {
                viewGroupLp.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.space_7)
            }else{
                viewGroupLp.bottomMargin = 0
            }
        }
    }

}
