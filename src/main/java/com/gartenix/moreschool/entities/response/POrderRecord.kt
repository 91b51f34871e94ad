/*
 * Order data returned by the server; all three fields are strings, quantity included.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 创建的订单；零元支付时原样作为请求体发回（out_trade_no = transfer_no）
 */
class POrderRecord : PEntity() {
    var transfer_no: String? = null     //订单号
    var out_trade_no: String? = null    //商户订单号
    var quantity: String? = null        //购买数量
}
