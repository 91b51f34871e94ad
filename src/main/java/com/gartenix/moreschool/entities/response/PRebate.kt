/*
 * Holds rebate data: a discount ratio that starts at 1.0 rather than 0, a sharer flag and the
 * sharer's name.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PRebate : PEntity() {

    /**
     * 课程的分享返现方式
     */
    var discount_ratio = 1.toDouble() //优惠比例

    var is_sharer = 0 //是否分享者（1:否，2:是）

    var sharer_name: String? = null //分享者名称

    override fun toString(): String {
        return "PRebate(discount_ratio=$discount_ratio, is_sharer=$is_sharer, sharer_name=$sharer_name)"
    }

}
