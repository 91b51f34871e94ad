/*
 * Plain location record of five nullable string fields and an isEnd flag that defaults to false,
 * with a toString that prints all six.
 */
package com.gartenix.moreschool.entities.natives

import com.gartenix.moreschool.entities.basics.BEntity

/**
 *description ：位置实体类
 */
class Location : BEntity() {
    var nation: String? = null //上级编码
    var name: String? = null
    var num: String? = null
    var code: String? = null
    var belong: String? = null
    var isEnd:Boolean = false

    override fun toString(): String {
        return "Location(nation=$nation, name=$name, num=$num, code=$code, belong=$belong, isEnd=$isEnd)"
    }

}
