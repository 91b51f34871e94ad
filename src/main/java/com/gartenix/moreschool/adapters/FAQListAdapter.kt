/*
 * Shows each FAQ title and hides the divider under the last entry.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PFAQ
import com.chad.library.adapter.base.BaseViewHolder

/**
 * FAQ问题列表
 */
class FAQListAdapter(layoutResId: Int) : BAdapter<PFAQ, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PFAQ) {

        helper.setText(R.id.ifaqlist_tv, item.faq_title)
        // setGone(id, false) hides the divider. With four questions, only position 3 equals
        // mData.size - 1, so only that row loses it.
        if (helper.adapterPosition == mData.size - 1) {
            helper.setGone(R.id.ifaqlist_v, false)
        } else {
            helper.setGone(R.id.ifaqlist_v, true)
        }

    }
}
