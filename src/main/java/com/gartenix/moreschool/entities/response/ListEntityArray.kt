package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class ListEntityArray<T> : PEntity() {

    var data: ArrayList<T>? = null//集合

    override fun toString(): String {
        return "ListEntityArray(data=$data)"
    }
}
