/*
 * Holds one process-wide logout listener and one failure listener, and each other call forwards to
 * one of them. A call does nothing while its listener is null, so the matching setter must run
 * first.
 */
package com.gartenix.moreschool.utils.interfaces

import com.gartenix.moreschool.interfaces.FailedHandlerListener
import com.gartenix.moreschool.interfaces.LogoutListener

// 全局保存退出登录和失败处理的回调
object CallBackUtil {
    private var logoutListener: LogoutListener? = null
    private var failedHandlerListener: FailedHandlerListener? = null
    fun setLogoutListener(listener: LogoutListener?) { logoutListener = listener }
    fun setFailedHandlerListener(listener: FailedHandlerListener?) { failedHandlerListener = listener }

    fun goLogout(){
        logoutListener?.logout()
    }
    fun prompt(msg:String){
        failedHandlerListener?.prompt(msg)
    }
    fun disProgressView(){
        failedHandlerListener?.disProgress()
    }
}
