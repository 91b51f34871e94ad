/*
 * Binds one gift order per row: cover image, order number, payment time, course name, mentor, unit
 * price and quantity, plus a status line when a current count is present. Each text is built by
 * putting a string resource in front of an item field.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PGiftDetail
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class GiftManageListAdapter(layoutResId: Int) : BAdapter<PGiftDetail, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PGiftDetail) {
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext,item.cover_img, helper.getView(R.id.course_icon_iv))
        // The order label resource and transfer_no are joined with a single space.
        helper.setText(R.id.time_tv,mContext.getString(R.string.gift_manage_list_item_order)+" "+item.transfer_no)
        helper.setText(R.id.title_tv, item.pay_time.toString())
        helper.setText(R.id.tv_course_name, item.name)
        helper.setText(R.id.imainpagemsubclass_mentor_tv, mContext.getString(R.string.hint_mentor) + item.teacher_name)
        helper.setText(R.id.tv_course_price_now, mContext.getString(R.string.money_symbol) + item.price)
        // Quantity is shown as "x" plus total_number, so 3 gives "x3".
        helper.setText(R.id.tv_course_price_before, "x" + item.total_number)
        // 0 表示获赠成功
        if(item.current_number != null){
            if(item.current_number?.toInt() == 0){
                helper.setText(R.id.imainpagemsubclass_watch_number_tv,mContext.getString(R.string.gift_manage_list_item_get_success))
            }else{
                // A nonzero count is passed as the argument of the pending format string.
                helper.setText(R.id.imainpagemsubclass_watch_number_tv, String.format(mContext.getString(R.string.gift_manage_list_item_pending),item.current_number))
            }
        }

    }

}
