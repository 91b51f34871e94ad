/*
 * Routes Retrofit results to subclass handlers by HTTP status and the body's code field. A 200
 * response with body code 0 goes to onSuc, codes 1 and 2 are ignored, and any other code goes to
 * onFail. A non-200 status goes through onFailure, which logs the URL and passes the message to
 * onNetworkFail.
 */
package com.gartenix.moreschool.network.convert

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.interfaces.CallBackUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ResponseCallback<T : PEntity> : Callback<T> {

    private val TAG: String = this.javaClass.simpleName + "."

    abstract fun onSuc(body: T)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val code = response.raw().code
        if (code == 200) {
            if (response.body()!!.code == 0) {
                onSuc(response.body()!!)
            } else if (response.body()!!.code != 1 && response.body()!!.code != 2) {
                //code为1、2时不处理
                onFail(response.body()!!)
            }
        } else {
            // Wrapping the status in an exception sends its message down the same path as
            // transport errors, so the user sees this text.
            onFailure(call, RuntimeException("出错啦，请稍后再试~"))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (t is SocketTimeoutException || t is ConnectException) {

        } else if (t is RuntimeException) {

        }
        LogUtil.e("Http Error:" + call.request()?.url)
        onNetworkFail(t.message)
    }

    /**
     * 网络异常
     */
    fun onNetworkFail(message: String?) {
        // The prompt also sits inside this check, so nothing is shown when LogUtil.isDebug is
        // false.
        if (LogUtil.isDebug) {
            LogUtil.e(TAG, "onNetworkFail:$message")
            if (message == null) {
                CallBackUtil.prompt("未知错误")
            } else {
                CallBackUtil.prompt(message)
            }
        }
    }

    open fun onFail(body: T) {
        if (LogUtil.isDebug) {
            LogUtil.e(TAG, "onfail:$body")
        }
        // These four codes log out first, and the method then goes on to the prompt.
        if ((body.code != null &&  body.code == 1100) || (body.code != null &&  body.code == 1110)
            || (body.code != null &&  body.code == 1012) || (body.code != null &&  body.code == 1103)) {
            CallBackUtil.goLogout()
        }
        if (body.msg != null) {
            // With code 1003 and a non-null msg, this return also skips disProgressView.
            if (body.code != null && body.code == 1003) {
                return
            }
            CallBackUtil.prompt(body.msg!!)
        }
        // Reached when msg is null, whatever the code.
        CallBackUtil.disProgressView()
    }

}
