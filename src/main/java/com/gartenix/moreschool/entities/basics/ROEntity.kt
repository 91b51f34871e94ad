/*
 * Generic request envelope holding a sign string, a class name and a typed param, stamped with
 * Unix seconds when the object is created.
 */
package com.gartenix.moreschool.entities.basics

class ROEntity<T> : BEntity() {

    var m_sign: String? = null
    var timestamp: String = (System.currentTimeMillis() / 1000).toString()


    var `class`: String? = null
    var param: T? = null

    override fun toString(): String {
        return "ROEntity(m_sign=$m_sign, timestamp='$timestamp', `class`=${`class`}, param=$param)"
    }
}
