/*
 * Multi-type coupon list for available, used and expired coupons. init maps NORMAL to the normal
 * layout and both DNS and OVERDUE to the overdue layout, so convert fills those two through one
 * shared branch and only OVERDUE also reveals the expired stamp. Each row shows the coupon's
 * title, amount, minimum spend, end date and scope. Any exception during binding is caught and
 * printed, leaving that row partly filled. The constructor's type defaults to 0 through the
 * secondary constructor, and convert never reads it.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PTypeCoupon
import com.gartenix.moreschool.utils.ui.DateUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 *  i_coupon_normal_list 可用优惠券/已使用优惠券/已过期优惠券
 */
class CouponListAdapter(list: MutableList<PTypeCoupon>, val type: Int) : BMAdapter<PTypeCoupon, BaseViewHolder>(list) {
    init {
        addItemType(PTypeCoupon.DNS, R.layout.i_coupon_overdue_list)
        addItemType(PTypeCoupon.NORMAL, R.layout.i_coupon_normal_list)
        addItemType(PTypeCoupon.OVERDUE, R.layout.i_coupon_overdue_list)
    }

    /**
     * Lets callers that have no type build the adapter; type becomes 0.
     */
    constructor(list: MutableList<PTypeCoupon>) : this(list, 0)

    override fun convert(helper: BaseViewHolder?, item: PTypeCoupon?) {
        if (item != null) {
            try {
                val coupon = item.coupon
                // A null coupon, or an item type other than the three registered in init, leaves
                // the row untouched.
                if (coupon != null) when (helper!!.itemViewType) {
                    PTypeCoupon.NORMAL -> {


                        helper.setText(R.id.icouponnormallist_title_tv, coupon.title)                                                                                             //  优惠券文本  消费折扣、余额抵值等
                        // For an amount of 10 the text is the rmb string, a space, then 10.
                        helper.setText(R.id.icouponnormallist_sum_tv, mContext.getString(R.string.rmb) + " " + coupon.amount)                                                                                                                         // 优惠券面额
                        // The minimum spend sits between two string resources, for example
                        // full_of, then 100, then usable_yuan.
                        helper.setText(R.id.icouponnormallist_minimum_standard_tv, mContext.getString(R.string.full_of) + coupon.min_amount + mContext.getString(R.string.usable_yuan))                                    //  最低使用标准
                        // end_time is read in the pattern yyyy-MM-dd HH:mm:ss and only its
                        // yyyy-MM-dd part is shown.
                        helper.setText(R.id.icouponnormallist_deadline_tv, DateUtil.formatStr(coupon.end_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))                                    //  使用截至时间
                        helper.setText(R.id.icouponnormallist_usablerange_tv, coupon.scope)                                                                                         //  适用范围
                    }
                    PTypeCoupon.DNS, PTypeCoupon.OVERDUE -> {


                        helper.setText(R.id.icouponoverduelist_title_tv, coupon.title)                                                                                              //  优惠券文本  消费折扣、余额抵值等
                        helper.setText(R.id.icouponoverduelist_sum_tv, mContext.getString(R.string.rmb) + " " + coupon.amount)                                                                                                                                               // 优惠券面额
                        helper.setText(R.id.icouponoverduelist_minimum_standard_tv, mContext.getString(R.string.full_of) + coupon.min_amount + mContext.getString(R.string.usable_yuan))  //  最低使用标准
                        helper.setText(R.id.icouponnormallist_deadline_tv, DateUtil.formatStr(coupon.end_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))                                  //  使用截至时间
                        helper.setText(R.id.icouponoverduelist_usablerange_tv, coupon.scope)                                                                                        //  适用范围
                        // DNS rows share the overdue layout but do not set this stamp view at all.
                        if (helper.itemViewType == PTypeCoupon.OVERDUE) {
                            val im_status = helper.getView<ImageView>(R.id.icouponoverduelist_remark_iv)                                                                            //  优惠券状态
                            im_status.setImageResource(R.drawable.coupons_overdue_img)
                            im_status.visibility = View.VISIBLE
                        }

                    }
                }

            } catch (e: Exception) {
                // helper!! on a null holder throws NullPointerException, which is caught here
                // along with any other binding error, so one bad coupon does not stop the list
                // from binding.
                e.printStackTrace()
            }

        }

    }
}
