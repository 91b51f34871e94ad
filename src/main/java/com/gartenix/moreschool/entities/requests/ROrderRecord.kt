package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.PEntity

class ROrderRecord : PEntity() {
    var discount_ratio: Double = 1.0         //  否    Double         折扣比例：
    var user_coupon_id: Int = 0
    /**
     * Nullable, so it stays unset unless given. Only the values 1 and 2 are listed.
     */
    var gender: Int? = null         //  否    Integer        性别（登录商城小程序发放优惠券有）：1.男 2.女   Integer ?
    var sku: String? = null     //  是    sku String         sku
    var transfer_way: Int = 0   //  是    Integer        转账方式
    var quantity: Int = 0       //  是    Integer        购买数量（默认1）
    var remarks: String? = null        //  是    String         备注（可传空）
    /**
     * Decimal(10, 2) is held in a Double, so it has at most two decimal places.
     */
    var heitubi_amount: Double = 0.0     //  是    Decimal(10, 2) 黑兔币使用数量
    var third_party: String? = null      //  否    String         登录商城小程序时传入的参数
    var live_id: Int = 0
    var forwarding_num: Int = 0//当订单是黑兔会的推广订单时，传分享数量
    var act_title: String? = null//分享名称
    var apply_sharer: Int = 0

    /**
     * These are plain vals, not const, so each read goes through a companion getter.
     */
    companion object {
        val WECHATE = 1
        val ALIPAY = 2
        val BANKCARD = 3
        val MOREBILL = 4
        val APPLE = 5
        val DAILY_ROUTINE = 6       // 日常研修
        val BOOK_LIVE = 7           // 预约直播
        val GET_FREELIMITED = 8     // 领取限免
    }
}
