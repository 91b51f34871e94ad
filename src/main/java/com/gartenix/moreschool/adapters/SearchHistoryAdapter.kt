package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.natives.SearchHistory
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Search history rows: the keyword, and a delete button reported as a child click.
 */
class SearchHistoryAdapter(layoutResId: Int) : BAdapter<SearchHistory, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: SearchHistory?) {
        helper?.setText(R.id.isearchhistory_tv, item?.str)
        helper?.addOnClickListener(R.id.isearchhistory_iv)
    }
}
