/*
 * Shows centered toasts through one shared platform Toast, giving it a freshly styled TextView
 * with white text on each call. init stores an application context so the short show overloads
 * work, and until init runs they do nothing. lastText holds back a repeat of the same text until a
 * delayed reset clears it about one second later.
 */
package com.gartenix.moreschool.widgets.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.utils.ui.ScreenUtil

object Toast {
    private var context: Context? = null
    private var toast: android.widget.Toast? = null
    private var lastText: String = ""

    fun init(context: Context) {
        var context = context
        // Switching an Activity to its application context keeps this singleton from holding on to
        // the Activity.
        if (context is Activity) context = context.applicationContext
        this.context = context
    }

    fun show(text: String) {
        if (null != context) {
            show(context!!, text)
        }
    }

    fun show(res: Int) {
        if (null != context) {
            show(context!!, context!!.getString(res))
        }
    }

    fun show(text: CharSequence) {
        if (null != context) {
            show(context!!, text)
        }
    }

    fun show(context: Context, text: CharSequence) {
        var context = context
        if (context is Activity) context = context.applicationContext
        // The toast is created once and reused, so later calls replace its view instead of
        // stacking new toasts.
        if (toast == null) toast = android.widget.Toast(context)
        // 相同内容在1秒内不重复显示
        if (lastText != text) {
            toast!!.setGravity(Gravity.CENTER, 0, 0)
            val textView = TextView(context)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textView.setTextColor(Color.WHITE)
            textView.setGravity(Gravity.CENTER)
            textView.setMinWidth(ScreenUtil.dip2px(context, 60f))
            val lr: Int = ScreenUtil.dip2px(context, 16f)
            val tb: Int = ScreenUtil.dip2px(context, 8f)
            textView.setPadding(lr, tb, lr, tb)
            textView.setBackgroundResource(R.drawable.bg_toast)
            toast!!.setView(textView)
            textView.setText(text)
            toast!!.show()
            // Clearing lastText after 1000 ms lets identical text show again, while different text
            // shows at once.
            Handler().postDelayed({ lastText = "" }, 1000)
            lastText = text.toString()
        }
    }
}
