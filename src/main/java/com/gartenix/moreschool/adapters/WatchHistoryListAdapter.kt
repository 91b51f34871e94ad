/*
 * Binds watch-history rows with a cover image, name, synopsis, mentor line and watch time. The
 * mentor and time labels are built by putting a string resource before the entry's field.
 */
package com.gartenix.moreschool.adapters

import android.text.TextUtils
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class WatchHistoryListAdapter(layoutResId: Int) :
    BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.let {
            GlideLoadUtil.getInstance().displayCenterCornerImage(
                mContext,
                it.cover_img,
                helper.getView(R.id.iwatchlist_thumb_iv)
            )
            helper.setText(R.id.iwatchlist_name_tv, it.name)
            helper.setText(R.id.iwatchlist_content_tv, it.synopsis)
            helper.setText(R.id.iwatchlist_mentor_tv, mContext.getString(R.string.hint_mentor) + it.teacher_name)
            // TextUtils.isEmpty is true for null or empty, so a row without a teacher hides the
            // mentor line. The visible branch sets visibility explicitly because a recycled view
            // may still be hidden from an earlier row.
            if(TextUtils.isEmpty(it.teacher_name)){
                helper.setVisible(R.id.iwatchlist_mentor_tv,false)
            }else{
                helper.setVisible(R.id.iwatchlist_mentor_tv,true)
                helper.setText(R.id.iwatchlist_mentor_tv, mContext.getString(R.string.hint_mentor) + it.teacher_name)
            }
            // updated_at is appended after the hint exactly as received, with no formatting.
            helper.setText(R.id.iwatchlist_time_tv, mContext.getString(R.string.hint_watch_time)+it.updated_at)
        }
    }
}
