/*
 * Drives a countdown display from CountDownTimer. On each tick it steps a two-digit millisecond
 * counter and splits the remaining time into second, minute, hour and day text views. The
 * millisecond figure does not come from the remaining time; it only cycles by 25 per tick.
 * onFinish sets every field to "00".
 */
package com.gartenix.moreschool.widgets.basic

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.gartenix.moreschool.R

/**
 * 限时折扣倒计时，每次 onTick 毫秒显示递增 25
 */
class TimeLimitDiscountCountdownUtil(
    millisInFuture: Long,
    countDownInterval: Long,
    private val millisecondTextView: TextView,
    private val secondTextView: TextView,
    private val minuteTextView: TextView,
    private val hourTextView: TextView,
    private val dayTextView: TextView,
    private val dayTextViewSplit: TextView
) : CountDownTimer(millisInFuture, countDownInterval) {
    internal var mStrFormat: String? = null

    /**
     * Persists across ticks; after wrapping it stays below 100, so the display is two digits.
     */
    private var millisecondValue = 0
    internal var TAG = "CountdownTextView"

    override fun onTick(millisUntilFinished: Long) {
        // Trace: 25, 50, 75 are shown as they are; the next tick reaches 100, wraps to 0 and shows
        // "00", then 25 follows again.
        millisecondValue += 25
        var millisecond: String
        if (millisecondValue < 100) {
            millisecond = millisecondValue.toString() + ""
        } else {
            millisecondValue -= 100
            if (millisecondValue < 10) {
                millisecond = "0$millisecondValue"
            } else {
                millisecond = millisecondValue.toString() + ""
            }
        }
        millisecondTextView.text = millisecond
        second2TimeSecond(millisUntilFinished)
    }

    override fun onFinish() {
        cancel()
        millisecondTextView.text = "00"
        secondTextView.text = "00"
        minuteTextView.text = "00"
        hourTextView.text = "00"
        dayTextView.text = "00"
    }

    /**
     * 将剩余时间拆分为天、时、分、秒并更新对应的 TextView。
     *
     * @param seconds 剩余毫秒数
     * @return HH:mm:ss 格式的时间
     */
    private fun second2TimeSecond(seconds: Long): String {
        // The argument is in milliseconds. For example, 90,061,000 gives 1 day, then "01" hours,
        // "01" minutes and "01" seconds.
        val day = seconds / (1000 * 60 * 60 * 24)
        val hours = seconds % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
        val minutes = seconds % (1000 * 60 * 60) / (1000 * 60)
        val second = seconds % (1000 * 60) / 1000
        val dayStr = day.toString() + ""
        val hoursStr = if (hours >= 10) hours.toString() + "" else "0$hours"
        val minutesStr = if (minutes >= 10) minutes.toString() + "" else "0$minutes"
        val secondStr = if (second >= 10) second.toString() + "" else "0$second"

        // Views are written only when the new value differs from the current text.
        if (secondTextView.text != secondStr) {
            secondTextView.text = secondStr
        }
        if (minuteTextView.text != minutesStr) {
            minuteTextView.text = minutesStr
        }
        if (hourTextView.text != hoursStr) {
            hourTextView.text = hoursStr
        }

        if (dayTextView.text != dayStr) {
            // The day count, with its localized suffix, and the separator show only while at least
            // one whole day remains; at zero both are GONE.
            if (day > 0) {
                dayTextView.text =  dayStr + dayTextViewSplit.context.getString(R.string.day)
                dayTextView.visibility = View.VISIBLE
                dayTextViewSplit.visibility = View.VISIBLE
            } else {
                dayTextView.visibility = View.GONE
                dayTextViewSplit.visibility = View.GONE
            }
        }
        // The result has no day component.
        return "$hoursStr:$minutesStr:$secondStr"
    }

}
