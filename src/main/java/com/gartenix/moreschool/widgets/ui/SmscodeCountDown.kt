/*
 * Counts down on a Button: each tick shows the remaining whole seconds with an "S" suffix and
 * disables the button, and finishing re-enables it and shows the regain string. setSmscodeBtn must
 * be called before start(), because both callbacks dereference the button with !!.
 */
package com.gartenix.moreschool.widgets.ui

import android.os.CountDownTimer
import android.widget.Button

import com.gartenix.moreschool.R

class SmscodeCountDown(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {//倒计时类

        private var btn_smscode: Button? = null
        var countdownColor:Int = 0
        var restoreColor:Int = 0

        override
        fun onTick(millisUntilFinished: Long) {//每过countDownInterval会回调一次
            try {
                // Integer division truncates, so 59500 ms left shows "59S".
                btn_smscode!!.setText((millisUntilFinished / 1000).toString() + "S")

            } catch (e: Exception) {
                e.printStackTrace()
            }

            btn_smscode!!.setEnabled(false)
        }

        override
        fun onFinish() {//在结束的时候调用
            btn_smscode!!.setEnabled(true)
            btn_smscode!!.text = btn_smscode!!.context.resources.getString(R.string.regain)

            cancel()//取消计时器
        }

        fun setSmscodeBtn(btn_smscode: Button) {
            this.btn_smscode = btn_smscode
        }

}
