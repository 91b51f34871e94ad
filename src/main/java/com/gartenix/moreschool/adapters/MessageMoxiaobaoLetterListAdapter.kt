/*
 * Renders a message thread as chat bubbles, choosing a left or right layout by the item's view
 * type. Right rows belong to the signed-in user and show that user's avatar from UserInfo, while
 * left rows use a fixed drawable. Either side embeds a course card with a cover and a name when
 * mail_type is COURSE, and hides the card otherwise.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.PTypeMessageService
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MessageMoxiaobaoLetterListAdapter(list: MutableList<PTypeMessageService>) : BMAdapter<PTypeMessageService, BaseViewHolder>(list) {

    init {
        val screenWith = screenWith
        addItemType(PTypeMessageService.LEFT, R.layout.i_messagedetials_moxiaobao_left)
        addItemType(PTypeMessageService.RIGHT, R.layout.i_messagedetials_moxiaobao_right)
    }

    /**
     * Recycled holders keep earlier state, so each branch shows or hides the course block
     * explicitly on every bind.
     */
    override fun convert(helper: BaseViewHolder?, item: PTypeMessageService?) {

        when (helper!!.itemViewType) {
            PTypeMessageService.LEFT -> {
                item?.also {
                    if (it.mail_type == PTypeMessageService.COURSE) {
                        helper.setVisible(R.id.imessagedetailsmoxiaobaoleft_course_linear, true)
                        // Inside this block it refers to the course, so cover_img and name are the
                        // course's fields, not the message's.
                        it.course?.also {
                            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, it.cover_img, helper.getView<ImageView>(R.id.imessagedetailsmoxiaobaoleft_coursethumb_iv))
                            helper.setText(R.id.imessagedetailsmoxiaobaoleft_coursename_tv, it.name)
                        }
                    } else {
                        // With false, setGone hides the block entirely (GONE), so non-course
                        // messages take up no space for it.
                        helper.setGone(R.id.imessagedetailsmoxiaobaoleft_course_linear, false)
                    }
                    // Back outside the course block, it refers to the message again.
                    helper.setText(R.id.imessagedetailsmoxiaobaoleft_time_tv, it.created_at)
                    helper.setImageResource(R.id.imessagedetailsmoxiaobaoleft_userthumb_iv, R.drawable.message_photo_img)
                    helper.setText(R.id.imessagedetailsmoxiaobaoleft_reply_tv, it.msg)
                }
            }
            PTypeMessageService.RIGHT -> {
                item?.also {
                    if (it.mail_type == PTypeMessageService.COURSE) {
                        helper.setVisible(R.id.imessagedetailsmoxiaobaoright_course_linear, true)
                        it.course?.also {
                            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, it.cover_img, helper.getView<ImageView>(R.id.imessagedetailsmoxiaobaoright_coursethumb_iv))
                            helper.setText(R.id.imessagedetailsmoxiaobaoright_coursename_tv, it.name)
                        }
                    } else {
                        helper.setGone(R.id.imessagedetailsmoxiaobaoright_course_linear, false)
                    }
                    helper.setText(R.id.imessagedetailsmoxiaobaoright_time_tv, it.created_at)
                    // A null pUserInfo passes a null image path to the loader.
                    GlideLoadUtil.getInstance().displayCircleImage(mContext, UserInfo.getInstance().pUserInfo?.head_img,  helper.getView<ImageView>(R.id.imessagedetailsmoxiaobaoright_userthumb_iv))
                    helper.setText(R.id.imessagedetailsmoxiaobaoright_reply_tv, it.msg)
                }
            }
        }


    }
}
