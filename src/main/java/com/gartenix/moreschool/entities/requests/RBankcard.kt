/*
 * Request body for binding a bank card; every field is a nullable String passed on as entered,
 * with no checks or formatting done here.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

/**
 * 绑定银行卡
 */
class RBankcard : REntity() {
    var name: String? = null            //持卡人姓名
    var id_card: String? = null         //身份证号
    var bank_card_no: String? = null    //银行卡号
    var bank_mobile: String? = null     //银行预留手机号
    var valid_thru: String? = null      //有效期
    var cvv: String? = null             //安全码
}
