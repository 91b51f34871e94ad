/*
 * One callback, implemented by whatever must sign the user out.
 */
package com.gartenix.moreschool.interfaces

/**
 * token 失效的全局回调
 */
interface LogoutListener {
    fun logout()
}
