package com.gartenix.moreschool.entities.basics

/**
 *description ：响应数据体基本参数 {code, msg}；code 0 为成功
 */
open class PEntity : BEntity() {
    var code: Int? = null
    var msg: String? = null

    override fun toString(): String {
        return "PEntity(code=$code, msg=$msg)"
    }
}
