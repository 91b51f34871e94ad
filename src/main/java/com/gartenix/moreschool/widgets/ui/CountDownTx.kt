/*
 * Counts down on a TextView: each tick writes the whole seconds left and disables the view, and
 * onFinish re-enables it and calls the Callback. setSmscodeBtn must be called before start(),
 * because onTick and onFinish read the view with !!.
 */
package com.gartenix.moreschool.widgets.ui

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 倒计时，每隔 countDownInterval 回调一次
 */
class CountDownTx(millisInFuture: Long, countDownInterval: Long, private var mCallback: Callback)
        : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * 设置 开始色
     */
    var restoreColor: Int = 0

    /**
     * 设置 计数色
     */
    var countdownColor: Int = 0
    private var countdownTv: TextView? = null

    override fun onTick(millisUntilFinished: Long) {//计时过程，每个间隔回调
        //计时过程显示
        try {
            // For example, 59500 ms left shows as 59.
            countdownTv!!.text = (millisUntilFinished / 1000).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        countdownTv!!.isEnabled = false
    }


    /**
     * Re-enables the view before notifying the callback, so the callback sees it clickable again.
     */
    override fun onFinish() {//计时完毕
        countdownTv!!.isEnabled = true
        mCallback.onComplete()
        cancel()
    }


    fun setSmscodeBtn(countdownTv: TextView) {
        this.countdownTv = countdownTv
    }


    /**
     * 计数完毕回调接口
     */
    interface Callback {
        /**
         * 倒计时完毕
         */
        fun onComplete()
    }
}
