/*
 * Binds a PCourseMain into a purchased-courses row: a rounded cover image, the name, the synopsis
 * and an optional mentor line. Null items are skipped.
 */
package com.gartenix.moreschool.adapters

import android.text.TextUtils
import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class CoursePurchasedListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        if (null == item) return
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, helper.getView<ImageView>(R.id.ipurchasedlist_thumb_iv))
        helper.setText(R.id.ipurchasedlist_name_tv, item.name)
        helper.setText(R.id.ipurchasedlist_content_tv, item.synopsis)
        // setVisible toggles between VISIBLE and INVISIBLE, so an empty teacher name hides the
        // mentor line but keeps its space in the layout.
        if (TextUtils.isEmpty(item.teacher_name)) {
            helper.setVisible(R.id.ipurchasedlist_mentor_tv, false)
        } else {
            helper.setVisible(R.id.ipurchasedlist_mentor_tv, true)
            helper.setText(R.id.ipurchasedlist_mentor_tv, mContext.getString(R.string.hint_mentor) + item.teacher_name)
        }
    }
}
