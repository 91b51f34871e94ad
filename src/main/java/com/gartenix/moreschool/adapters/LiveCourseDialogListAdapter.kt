/*
 * Binds PLiveCourse entries into rows of the course list in a dialog. Each row shows the cover,
 * sort number, name and price. An explain block appears on the row whose id matches
 * explainCourseId, and the action button's text and background depend on course_status.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PLiveCourse
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class LiveCourseDialogListAdapter(layoutResId: Int) : BAdapter<PLiveCourse, BaseViewHolder>(layoutResId) {
    /**
     * Id of the course whose row shows the explain block. At -1 no row shows it unless a course
     * actually has id -1. Since it is read only during binding, changing it needs a refresh.
     */
    var explainCourseId: Int = -1
    override fun convert(helper: BaseViewHolder, item: PLiveCourse?) {
        item?.let {
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, helper.getView<ImageView>(R.id.img), R.drawable.bg_cache_5t)
            helper.setText(R.id.txt_flag, item.sort.toString())
            helper.setText(R.id.txt_name, item.name.toString())
            helper.setText(R.id.txt_price, item.price.toString())
            helper.setVisible(R.id.ll_explain, explainCourseId == it.id)
            helper.setText(R.id.txt_flag, item.sort.toString())
            // A course_status of 1 shows the "buy" text with the unable background, and any other
            // value shows the "learn" text with the normal one.
            if (item.course_status == 1) {
                helper.setText(R.id.txt_learn, mContext.resources.getText(R.string.live_course_learn_buy).toString())
                helper.setBackgroundRes(R.id.txt_learn, R.drawable.bg_im_enter_unable)
            } else {
                helper.setText(R.id.txt_learn, mContext.resources.getText(R.string.live_course_learn_learn).toString())
                helper.setBackgroundRes(R.id.txt_learn, R.drawable.bg_im_enter)
            }
        }
    }
}
