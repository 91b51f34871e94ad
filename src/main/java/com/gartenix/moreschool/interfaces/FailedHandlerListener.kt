/*
 * Two callbacks a screen implements to show a failure message and to close its progress indicator.
 */
package com.gartenix.moreschool.interfaces

/**
 * 网络请求失败的全局回调
 */
interface FailedHandlerListener {
    fun prompt(msg: String?)
    fun disProgress()
}
