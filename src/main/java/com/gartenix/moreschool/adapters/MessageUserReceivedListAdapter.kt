/*
 * Binds one received notification per row: its time, the quoted parent comment, an optional course
 * card, and a header and reply area that depend on comment_type. Praise and user replies show the
 * other user's avatar, name and an action line. Other types, including service replies, use a
 * fixed avatar, hide the action line and show a service hint.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PMessageReceived

import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MessageUserReceivedListAdapter(layoutResId: Int) : BAdapter<PMessageReceived, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PMessageReceived) {
        helper.setText(R.id.imessagedetailsreceivedlist_time_tv, item.created_at)
        // parent_comment and course are optional; their views are cleared when absent.
        item.parent_comment?.also {
            helper.setText(R.id.imessagedetailsreceivedlist_discuss_tv, it.content)
        } ?: helper.setText(R.id.imessagedetailsreceivedlist_discuss_tv, "")
        item.course?.also {
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, it.cover_img, helper.getView<ImageView>(R.id.imessagedetailsreceivedlist_coursethumb_iv))
            helper.setText(R.id.imessagedetailsreceivedlist_coursename_tv, it.name)
        } ?: run {
            helper.setImageDrawable(R.id.imessagedetailsreceivedlist_coursethumb_iv, null)
            helper.setText(R.id.imessagedetailsreceivedlist_coursename_tv, "")
        }
        // PARISE and REPLY_FROM_USER share one layout and differ only in the action text and icon.
        when (item.comment_type) {
            PMessageReceived.PARISE,
            PMessageReceived.REPLY_FROM_USER -> {
                // With no opponent_user this block is skipped, so the avatar, action line and
                // reply texts keep whatever the recycled row showed before.
                item.opponent_user?.also {
                    GlideLoadUtil.getInstance().displayCircleImage(mContext, it.head_img, helper.getView<ImageView>(R.id.imessagedetailsreceivedlist_userthumb_iv))
                    helper.setVisible(R.id.imessagedetailsreceivedlist_action_linear, true)
                    helper.setText(R.id.imessagedetailsreceivedlist_reply1_tv, item.content)
                    if (item.comment_type == PMessageReceived.PARISE) {
                        helper.setText(R.id.imessagedetailsreceivedlist_replyer_tv, it.name)
                        helper.setText(R.id.imessagedetailsreceivedlist_action_tv, R.string.praise_your_discuss)
                        helper.setImageResource(R.id.imessagedetailsreceivedlist_actionreveal_iv, R.drawable.play_like_btn_selected)
                        helper.setText(R.id.imessagedetailsreceivedlist_reply1_tv, item.content)
                        // The second reply line is hidden for user-originated messages and shown
                        // only for service replies.
                        helper.setGone(R.id.imessagedetailsreceivedlist_reply2_tv, false)
                    } else {
                        helper.setText(R.id.imessagedetailsreceivedlist_replyer_tv, it.name)
                        helper.setText(R.id.imessagedetailsreceivedlist_action_tv, R.string.reply_your_discuss)
                        helper.setImageResource(R.id.imessagedetailsreceivedlist_actionreveal_iv, R.drawable.group)
                        helper.setText(R.id.imessagedetailsreceivedlist_reply1_tv, item.content)
                        helper.setGone(R.id.imessagedetailsreceivedlist_reply2_tv, false)
                    }
                }
            }
            else -> {
                helper.setImageResource(R.id.imessagedetailsreceivedlist_userthumb_iv, R.drawable.message_photo_img)
                helper.setGone(R.id.imessagedetailsreceivedlist_action_linear, false)

                // A service reply puts a fixed hint on the first line and the actual reply content
                // on the second line.
                if (item.comment_type == PMessageReceived.REPLY_FROM_SERVICE) {
                    helper.setImageResource(R.id.imessagedetailsreceivedlist_actionreveal_iv, R.drawable.group)
                    helper.setText(R.id.imessagedetailsreceivedlist_reply1_tv, R.string.hint_service_reply)
                    helper.setVisible(R.id.imessagedetailsreceivedlist_reply2_tv, true)
                    helper.setText(R.id.imessagedetailsreceivedlist_reply2_tv, item.content)
                } else {
                    helper.setImageResource(R.id.imessagedetailsreceivedlist_actionreveal_iv, R.drawable.messege_edit)
                    helper.setText(R.id.imessagedetailsreceivedlist_reply1_tv, R.string.hint_service_edit)
                    helper.setGone(R.id.imessagedetailsreceivedlist_reply2_tv, false)
                }
            }
        }
    }

}
