/*
 * Binds chat discussion rows in a multi-type list. SIMPLE rows get no data. DISCUSS_ME and
 * DISCUSS_OTHER rows share one left-aligned layout and show "nickname：message" with the nickname
 * part tinted orange.
 */
package com.gartenix.moreschool.adapters

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PImDiscuss
import com.chad.library.adapter.base.BaseViewHolder

class ImDiscussListAdapter(list: MutableList<PImDiscuss>) : BMAdapter<PImDiscuss, BaseViewHolder>(list) {

    var init: Boolean = true
    init {
        getScreenWith()
        addItemType(PImDiscuss.CREATOR.SIMPLE, R.layout.i_im_simple)
        addItemType(PImDiscuss.CREATOR.DISCUSS_ME, R.layout.i_im_model_left)
        addItemType(PImDiscuss.CREATOR.DISCUSS_OTHER, R.layout.i_im_model_left)
    }

    override fun convert(helper: BaseViewHolder?, item: PImDiscuss?) {
        when(helper!!.itemViewType) {
            PImDiscuss.CREATOR.SIMPLE -> {}

            PImDiscuss.CREATOR.DISCUSS_ME, PImDiscuss.CREATOR.DISCUSS_OTHER -> {
                // Rows without a nickname or with an empty message show an empty text.
                helper.setText(R.id.ileftmodel_content_tv, "")
                // This return comes after the text is cleared, so a recycled view never keeps an
                // earlier row's message.
                if (item == null || item.nickName == null ) {return}
                if((item.message?.length ?: 0) > 0) {
                    // The separator is a full-width colon, which is one character long.
                    val discuss = item.nickName + "："+ item.message
                    val style = SpannableStringBuilder(discuss)
                    val span = ForegroundColorSpan(mContext.resources.getColor(R.color.orange_F5A623)) //设置颜色
                    // The span ends just after the colon. For nickName "Amy" it covers indices 0
                    // to 4, that is "Amy：", and leaves the message in the default color.
                    style.setSpan(span, 0, item.nickName?.length!! + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    helper.setText(R.id.ileftmodel_content_tv, style)
                }
            }
        }
    }

}
