/*
 * Binds wallet records, showing the title, the creation time and an amount after the rmb string.
 * The type given at construction picks whether a minus prefix appears.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PWallet
import com.chad.library.adapter.base.BaseViewHolder

class UserWalletListAdapter(layoutResId: Int, val type: String) :
    BAdapter<PWallet, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PWallet) {
        helper.setText(R.id.iuserwalletlist_name_tv, item.title)
        helper.setText(R.id.iuserwalletlist_time_tv, item.created_at)
        // Only the exact value "income" omits the prefix. Any other type puts "-  " before the
        // currency, so an amount of 5 reads "-  " + rmb + "  5".
        helper.setText(
            R.id.iuserwalletlist_remark_tv,
            if (type == "income") (mContext.getString(R.string.rmb) + "  " + item.mobei) else ("-  " + mContext.getString(R.string.rmb) + "  " + item.mobei)
        )
    }
}
