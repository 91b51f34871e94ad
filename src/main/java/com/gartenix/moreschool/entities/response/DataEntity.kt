/*
 * Response body carrying one T in data; @JvmField removes the generated getter, so getData is
 * written by hand.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class DataEntity<T> : PEntity() {

    @JvmField
    var data: T? = null//基本信息

    // Kotlin callers use both body.data and body.getData().
    fun getData(): T? = data

    override fun toString(): String {
        return "DataEntity(data=$data)"
    }
}
