/*
 * Mutable REntity of three nullable strings, all null until a caller assigns them.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RFastPayInfo : REntity() {

   var transfer_no: String? = null//	订单编号
   var bankcard_id: String? = null//银行卡id
   var smscode: String? = null//验证码
}
