package com.gartenix.moreschool.adapters

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PMessageSent
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MessageUserSentListAdapter constructor(layoutResId: Int) : BAdapter<PMessageSent, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PMessageSent) {
        helper.setText(R.id.imessagedetailssentlist_time_tv, item.created_at)
        helper.setText(R.id.imessagedetailssentlist_reply_tv, item.content)
        // DISCUSS comments remove the quoted-parent line from the layout. Every other comment type
        // shows it, filled from parent_comment, or empty when there is none.
        if (item.comment_type == PMessageSent.DISCUSS) {
            helper.setGone(R.id.imessagedetailssentlist_discuss_tv, false)
        } else {
            helper.setVisible(R.id.imessagedetailssentlist_discuss_tv, true)
            var parent_comment=item.parent_comment
            if (parent_comment!=null) {
                helper.setText(R.id.imessagedetailssentlist_discuss_tv,parent_comment.content)
            } else {
                helper.setText(R.id.imessagedetailssentlist_discuss_tv, "")
            }
        }
        // Course thumbnail and name come from the comment's course, and are cleared without one.
        var course = item.course
        if (course != null) {
            GlideLoadUtil.instance.displayCenterCornerImage(mContext, course.cover_img, helper.getView<ImageView>(R.id.imessagedetailssentlist_coursethumb_iv))
            helper.setText(R.id.imessagedetailssentlist_coursename_tv, course.name)
        } else {
            helper.setImageDrawable(R.id.imessagedetailssentlist_coursethumb_iv, null)
            helper.setText(R.id.imessagedetailssentlist_coursename_tv, "")
        }
    }
}
