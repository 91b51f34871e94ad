/*
 * Fills one notification row from a PCMessage: the sender's avatar and name, a body and quoted
 * line picked by the adapter-wide type, an unread marker and the creation time. The type is fixed
 * at construction, so every row in one adapter takes the same branch.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCMessage
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MessageVariousListAdapter constructor(layoutResId: Int, type: Int) : BAdapter<PCMessage, BaseViewHolder>(layoutResId) {
    val type = type


    override fun convert(helper: BaseViewHolder, item: PCMessage?) {
        if (item == null) {
            return
        }
        try {
            var user = item.user
            if (user != null) {
                GlideLoadUtil.instance.displayCircleImage(mContext, user!!.head_img, helper.getView<ImageView>(R.id.imessagevariety_userthumb_iv))
                helper.setText(R.id.imessagevariety_username_tv, user.name)
            }
            // Type 0 shows a fixed string as the body and the comment as the quote. Any other type
            // shows user_comment as the body and self_comment as the quote. Either quote is
            // prefixed with self's name and a full-width colon.
            when (type) {
                0 -> {//点赞
                    helper.setText(R.id.imessagevariety_usercontent_tv, mContext.getString(R.string.like_for_you))

                    item.comment?.let {
                        helper.setText(R.id.imessagevariety_replay_tv, item.self?.name + "： " + it.content)
                    }
                }
                else -> {
                    item.user_comment?.let {
                        helper.setText(R.id.imessagevariety_usercontent_tv, it.content)
                    }
                    item.self_comment?.let {
                        helper.setText(R.id.imessagevariety_replay_tv, item.self?.name + "： " + it.content)
                    }
                }
            }
            // Only is_read equal to 0 shows the unread marker. Any other value hides it, so the
            // marker's state is always set on a rebind.
            if (item.is_read == 0) {
                helper.setVisible(R.id.imessagevariety_unread_iv, true)
            } else {
                helper.setVisible(R.id.imessagevariety_unread_iv, false)
            }
            helper.setText(R.id.imessagevariety_time_tv, item.created_at)
        } catch (e: Exception) {
        }
    }

}
