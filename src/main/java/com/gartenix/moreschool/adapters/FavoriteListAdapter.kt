/*
 * Binds a saved course into a favorites row: cover, name, synopsis, and the mentor and updated
 * time, each behind a localized prefix. The delete button and the row container are both
 * registered as child-click targets, so the owner tells delete from open by view id. Null items
 * leave the row unchanged.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 我的收藏
 */
class FavoriteListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        item?.run {
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, helper.getView(R.id.ifavorite_thumb_iv))
            helper.setText(R.id.ifavorite_name_tv, item.name)
            helper.setText(R.id.ifavorite_content_tv, item.synopsis)
            helper.setText(R.id.ifavorite_mentor_tv, mContext.getString(R.string.hint_mentor) + item.teacher_name)
            // updated_at is appended as it arrives, with no date formatting.
            helper.setText(R.id.ifavorite_time_tv, mContext.getString(R.string.hint_watch_time) + item.updated_at)

            helper.addOnClickListener(R.id.ifavorite_delete_tv)
            helper.addOnClickListener(R.id.ifavorite_linear)
        }
    }
}
