/*
 * Multi-type list adapter for bank cards: init maps each PTypeBankcardInfo item type to its
 * layout, and convert fills only NORMAL rows with the card's tail number and bank logo. The public
 * type field switches every card row between the enter arrow (SELECT) and the unbind label (any
 * other value). A change to type shows only when rows are bound again, for example after a notify
 * call.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PTypeBankcardInfo
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * i_bankcard_list 银行卡列表适配器
 */
class BankcardListAdapter(list: MutableList<PTypeBankcardInfo>): BMAdapter<PTypeBankcardInfo, BaseViewHolder>(list){
    init {
        addItemType(PTypeBankcardInfo.NORMAL, R.layout.i_bankcard_list)
        addItemType(PTypeBankcardInfo.HELP, R.layout.i_bankcardlist_more)
    }
    companion object {
        /**
         * SELECT is 0 and UNBIND is 1; type is compared only with SELECT, so any non-zero value
         * behaves as unbind.
         */
        val SELECT = 0
        var UNBIND = 1
            private set
    }

    var type = SELECT
    override fun convert(helper: BaseViewHolder?, item: PTypeBankcardInfo) {
        // HELP rows get no binding here and show their layout as inflated; helper!! throws if the
        // holder is null.
        when(helper!!.itemViewType){
            PTypeBankcardInfo.NORMAL ->{
                helper.setText(R.id.ibankcardlist_name_tv,mContext.getString(R.string.tail_number)+item.bankcard_tail)
                GlideLoadUtil.getInstance().displayImage(mContext, item.bank_img, helper.getView(R.id.ibankcardlist_belong_iv))
                if (type == SELECT){
                    // In this library setGone(id, true) makes the view visible and false makes it
                    // gone.
                    helper.setGone(R.id.ibankcardlist_enter_iv,true)
                    helper.setGone(R.id.ibankcardlist_unbind_tv,false)
                }else{
                    helper.setGone(R.id.ibankcardlist_enter_iv,false)
                    helper.setGone(R.id.ibankcardlist_unbind_tv,true)
                }

            }

        }
    }

}
