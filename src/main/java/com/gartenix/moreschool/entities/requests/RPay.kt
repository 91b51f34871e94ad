/*
 * Mutable REntity of three nullable strings plus is_type, a nullable Int that stays null until
 * set.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RPay : REntity() {

   var transfer_no: String? = null//	订单编号
   var open_id: String? = null//	用户标识
   var track: String? = null//	第三方C端微信id，安卓APP传cur_id
    var is_type: Int? = null//小程序支付凭条传1，
}
