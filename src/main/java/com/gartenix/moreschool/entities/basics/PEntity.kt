/*
 * Shared status fields of every response body; @JvmField stops a generated getter for msg, hence
 * the handwritten getMsg.
 */
package com.gartenix.moreschool.entities.basics

/**
 *description ：响应数据体基本参数 {code, msg}；code 0 为成功
 */
open class PEntity : BEntity() {
    var code: Int? = null
    @JvmField
    var msg: String? = null

    // Kotlin callers use both body.msg and body.getMsg().
    fun getMsg(): String? = msg

    override fun toString(): String {
        return "PEntity(code=$code, msg=$msg)"
    }
}
