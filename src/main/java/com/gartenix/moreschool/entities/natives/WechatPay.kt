/*
 * Holds a payment request's parameters as nullable strings. packagevalue starts as "Sign=WXPay",
 * and `package` needs backticks because package is a Kotlin keyword.
 */
package com.gartenix.moreschool.entities.natives

import com.gartenix.moreschool.entities.basics.BEntity

class WechatPay : BEntity(){
    var appId:String?=null
    var partnerId:String?=null
    var prepayId:String?=null
    var sign:String?=null
    var paySign:String?=null
    var signType:String?=null
    var timeStamp:String?=null
    var nonceStr:String?=null
    var packagevalue = "Sign=WXPay"
    var `package`:String?=null
}
