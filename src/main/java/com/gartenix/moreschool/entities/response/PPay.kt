package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * Returned after an order is placed. The fields marked for WeChat Pay are empty for Alipay, so
 * their null says nothing about the order.
 */
class PPay : PEntity() {

    /**下单成功之后的返回参数
     * @desc 支付类型
     */
    var pay_type = 0
    /**
     * @desc 订单号
     */
    var originalID: String? = null

    /**
     * @desc 概要，微信支付需要用到，支付宝则为空
     */
    var collection_name: String? = null

    /**
     * @desc 商品名称 微信支付需要用到，支付宝则为空
     */
    var product_name: String? = null

    /**
     * @desc 金额 微信支付需要用到，支付宝则为空
     */
    var amount: String? = null

    /**
     * @desc 二维码 微信支付需要用到，支付宝则为空
     */
    var path: String? = null

    /**
     * @desc 商户交易号 微信支付需要用到，支付宝则为空
     */
    var out_trade_no: String? = null


    /**
     * @desc 支付状态
     */
    var pay_result: String? = null

    /**
     * Shows only pay_result, so printing this object never reveals the order number or amount.
     */
    override fun toString(): String {
        return "PPay(pay_result=$pay_result)"
    }

}
