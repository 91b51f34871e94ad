/*
 * Shows a centred toast with an icon and message, either once with the short duration or kept on
 * screen for a given number of milliseconds. show(duration) starts a CountDownTimer and a Handler
 * loop that re-shows the toast. Each timer tick rewrites the message with the seconds left. When
 * the timer finishes, hide cancels the toast and sets canceled, which stops the loop.
 */
package com.gartenix.moreschool.widgets.ui

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.gartenix.moreschool.R

class CToast {
    private val mHandler: Handler
    /**
     * True whenever no timed display is running; the constructor sets it true so that the first
     * show(duration) can start.
     */
    private var canceled: Boolean = false
    private var mToast: Toast? = null
    private val mTextView: TextView
    private val mThumb: ImageView
    private val message: String
    private var timeCount: TimeCount? = null

    constructor(context: Context, @DrawableRes drawableRes: Int, @StringRes messageRes: Int) : this(context, drawableRes, context.getString(messageRes))

    constructor(context: Context, @DrawableRes drawableRes: Int, message: String) {
        this.message = message
        // The no-argument Handler binds to the constructing thread's Looper, so this must be built
        // on a thread that has one, such as the main thread.
        mHandler = Handler()
        canceled = true
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //获取自定义布局文件toast_custom.xml的视图
        val toastView = inflater.inflate(R.layout.toast_custom, null)
        mTextView = toastView.findViewById(R.id.toast_msg_tv) as TextView
        mThumb = toastView.findViewById(R.id.toast_thumb_iv) as ImageView
        //设置需要显示的文本
        mTextView.text = message
        mThumb.setImageResource(drawableRes)
        if (mToast == null) {
            //生成一个Toast对象，用于显示
            mToast = Toast(context)
        }
        val mToast = this.mToast
        mToast!!.setGravity(Gravity.CENTER, 0, 0)
        mToast.duration = Toast.LENGTH_SHORT
        //将toast的视图设置成刚才生成的对象
        mToast.view = toastView

    }


    /**
     * 普通方式显示
     */
    fun show() {
        mToast!!.show()
    }


    /**
     * 一直显示，直到被取消
     */
    private fun showUntilCancel() {
        // Loop exit: once hide has set canceled, the next posted call returns here.
        if (this.canceled) {
            return
        }
        mToast!!.show()
        //立即再次显示以延长持续时长
        mHandler.postDelayed({ this@CToast.showUntilCancel() }, 0)
    }


    /**
     * 隐藏
     */
    private fun hide() {
        if (mToast != null) {
            mToast!!.cancel()
        }
        this.canceled = true
    }

    /**
     * 带显示时长的显示
     *
     * @param duration 持续时长（单位毫秒）
     */
    fun show(duration: Int) {
        timeCount = TimeCount(duration.toLong(), 1000)
        // A timed display only starts when none is active.
        if (canceled) {
            timeCount!!.start()
            canceled = false
            showUntilCancel()
        }
    }


    private inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates: with 2999 ms left the text reads the message, then ":
            // 2s后消失".
            mTextView.text = message + ": " + millisUntilFinished / 1000 + "s后消失"
        }

        override fun onFinish() {
            // Cancels the toast and sets canceled, which ends the showUntilCancel loop on its next
            // pass.
            this@CToast.hide()
        }
    }
}
