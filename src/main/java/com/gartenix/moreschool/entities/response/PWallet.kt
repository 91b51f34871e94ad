/*
 * One line of the wallet history; the amount in mobei is a string, like the title and the time.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 钱包（M币）明细
 */
class PWallet : PEntity() {
    var title: String? = null       //名目
    var created_at: String? = null  //时间
    var mobei: String? = null       //变动金额
}
