/*
 * Response body carrying a list of T in data; data starts null, not empty, so callers check it
 * before iterating.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class ListEntityArray<T> : PEntity() {

    @JvmField
    var data: ArrayList<T>? = null//集合

    // Kotlin callers use both body.data and body.getData().
    fun getData(): ArrayList<T>? = data

    override fun toString(): String {
        return "ListEntityArray(data=$data)"
    }
}
