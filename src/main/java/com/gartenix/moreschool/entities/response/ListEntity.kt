package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.basics.PLEntity

class ListEntity<T> : PEntity() {

    /**
     * Null until a response fills it, so check it before use.
     */
    @JvmField
    var data: PLEntity<T>? = null//基本信息

    // Kotlin callers use both body.data and body.getData().
    fun getData(): PLEntity<T>? = data

    override fun toString(): String {
        return "ListEntity(data=$data)"
    }


}
