package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class DataEntity<T> : PEntity() {

    var data: T? = null//基本信息

    override fun toString(): String {
        return "DataEntity(data=$data)"
    }
}
