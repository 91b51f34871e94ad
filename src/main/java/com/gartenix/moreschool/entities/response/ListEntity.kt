package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.basics.PLEntity

class ListEntity<T> : PEntity() {

    /**
     * Null until a response fills it, so check it before use.
     */
    var data: PLEntity<T>? = null//基本信息

    override fun toString(): String {
        return "ListEntity(data=$data)"
    }


}
