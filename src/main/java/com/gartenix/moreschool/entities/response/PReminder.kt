/*
 * Carries a single nullable tip string on top of PEntity.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PReminder : PEntity() {

    /**
     * @desc 购总价，金额，积分区别
     */
    var tip: String? = null

}
