/*
 * Binds purchased case-consultation rows: cover image, name, synopsis, first listed mentor, pay
 * time and an optional discuss button. Taps on that button are not handled here. They go to the
 * CaseConsultationListInterface passed to the constructor, with the row item's sku and order id.
 */
package com.gartenix.moreschool.adapters

import android.text.TextUtils
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class CaseConsultationListAdapter(layoutResId: Int, private var caseConsultationListInterface: CaseConsultationListInterface) : BAdapter<PCourseDetails, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseDetails?) {
        if (item != null) {
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item!!.cover_img, helper!!.getView(R.id.ipurchasedlist_thumb_iv))
            helper!!.setText(R.id.ipurchasedlist_name_tv, item!!.name)
            helper!!.setText(R.id.ipurchasedlist_content_tv,item.synopsis)
            // Only the first teacher is shown; a null or empty teacher_list skips this block, so
            // the mentor view keeps whatever visibility and text the recycled row last had.
            if (!item.teacher_list.isNullOrEmpty()){
                val mentor = item.teacher_list!!.get(0)
                if (TextUtils.isEmpty(mentor.name)){
                    helper.setVisible(R.id.ipurchasedlist_mentor_tv,false)
                }else{
                    helper.setVisible(R.id.ipurchasedlist_mentor_tv,true)
                    helper.setText(R.id.ipurchasedlist_mentor_tv,mContext.getString(R.string.hint_mentor)+mentor.name)
                }

            }
            helper.setText(R.id.txt_time,item.pay_time)
			//判断公开案例讨论是否显示
            if (item.comments_status==0){
                helper.setVisible(R.id.ipurchasedlist_start_tv,true)
                helper.getView<TextView>(R.id.ipurchasedlist_start_tv).setOnClickListener {
                    // The listener captures this item, so a null sku or order_id throws when the
                    // button is tapped, not when the row is bound.
                    caseConsultationListInterface.onCaseConsultationListDiscuss(item.sku!!,item.order_id!!)
                }
            }else{
                helper.setVisible(R.id.ipurchasedlist_start_tv,false)
            }
        }

    }
    /**
     * Callback supplied by the adapter's owner; onCaseConsultationListDiscuss runs on each tap of
     * a row's discuss button with that row's sku and order id.
     */
    interface CaseConsultationListInterface{
        fun onCaseConsultationListDiscuss( sku:String, order_id:Int)
    }
}
