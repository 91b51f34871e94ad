/*
 * Writes logcat messages only while isDebug is true. Each public level method forwards its tag and
 * text to logIntercept, which splits long text into MAX-sized pieces. It then hands each piece to
 * log, which chooses the matching android.util.Log call. The overloads that take a tag put the
 * caller's tag in front of TAG, and print and println write to standard output instead of logcat.
 */
package com.gartenix.moreschool.utils.basics

import android.text.TextUtils
import android.util.Log

object LogUtil {

    /**
     * 日志TAG: TAG
     */
    var TAG = "TAG"
        private set

    /**
     * debug: true打印日志 ,false屏蔽
     */
    var isDebug = true
    /**
     * Maximum number of characters sent in a single log call.
     */
    private const val MAX = 3900

    enum class LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /**
     * 显示日志，超过MAX长度时分段输出
     */
    private fun logIntercept(tag: String, logText: String, level: LogLevel) {
        // Empty text is dropped without any output.
        if (TextUtils.isEmpty(logText)) return
        if (logText.length > MAX) {
            var length = 0
            var i = 0
            while (logText.length - length > MAX) {
                // The piece index is added to the tag so that the pieces of one message can be
                // told apart.
                val s = tag + i
                log(s, logText.substring(length, length + MAX), level)
                length += MAX
                i++
            }
            if (length < logText.length) {
                log(tag + i, logText.substring(length, logText.length), level)
            }
        } else {
            // Text of up to 3900 characters is sent in one call under the tag with no suffix.
            log(tag, logText, level)
        }
    }

    private fun log(tag: String, dataStr: String, logLevel: LogLevel) {
        when (logLevel) {
            LogUtil.LogLevel.VERBOSE -> Log.v(tag, dataStr)
            LogUtil.LogLevel.DEBUG -> Log.d(tag, dataStr)
            LogUtil.LogLevel.INFO -> Log.i(tag, dataStr)
            LogUtil.LogLevel.WARN -> Log.w(tag, dataStr)
            LogUtil.LogLevel.ERROR -> Log.e(tag, dataStr)
        }
    }

    /**
     * 日志级别：Verbose
     *
     * @param logStr 日志信息
     */
    fun v(logStr: String) {
        if (isDebug) {
            logIntercept(TAG, logStr, LogLevel.VERBOSE)
        }
    }

    fun v(tag: String, logStr: String) {
        if (isDebug) {
            // The caller's tag comes first, so "Main" becomes "MainTAG".
            logIntercept(tag + TAG, logStr, LogLevel.VERBOSE)
        }
    }

    /**
     * 日志级别：Debug
     *
     * @param logStr 日志信息
     */
    fun d(logStr: String) {
        if (isDebug) {
            logIntercept(TAG, logStr, LogLevel.DEBUG)
        }
    }

    fun d(tag: String, logStr: String) {
        if (isDebug) {
            logIntercept(tag + TAG, logStr, LogLevel.DEBUG)
        }
    }

    /**
     * 日志级别：Information
     *
     * @param logStr 日志信息
     */
    fun i(logStr: String) {
        if (isDebug) {
            logIntercept(TAG, logStr, LogLevel.INFO)
        }
    }

    fun i(tag: String, logStr: String) {
        if (isDebug) {
            logIntercept(tag + TAG, logStr, LogLevel.INFO)
        }
    }

    fun w(tag: String, logStr: String) {
        if (isDebug) {
            logIntercept(tag + TAG, logStr, LogLevel.WARN)
        }
    }

    /**
     * 日志级别：Warning
     *
     * @param logStr 日志信息
     */
    fun w(logStr: String) {
        if (isDebug) {
            logIntercept(TAG, logStr, LogLevel.WARN)
        }
    }

    /**
     * 日志级别：Error
     *
     * @param logStr 日志信息
     */
    fun e(logStr: String) {
        if (isDebug) {
            logIntercept(TAG, logStr, LogLevel.ERROR)
        }
    }

    fun e(tag: String, logStr: String) {
        if (isDebug) {
            logIntercept(tag + TAG, logStr, LogLevel.ERROR)
        }
    }

    /**
     * 日志级别：Debug
     *
     * @param c      日志类模板
     * @param logStr 日志信息
     */
    fun d(c: Class<*>, logStr: String) {
        if (isDebug) {
            // The tag stays TAG, and the class's simple name in brackets starts the message.
            logIntercept(TAG, "[" + c.simpleName + "]" + logStr, LogLevel.DEBUG)
        }
    }

    /**
     * 日志级别：Debug
     *
     * @param c      日志类模板
     * @param logStr 日志信息
     */
    fun d(c: Any, logStr: String) {
        if (isDebug) {
            // The runtime class of the object is used, so any instance can label its own messages.
            logIntercept(TAG, "[" + c.javaClass.simpleName + "]" + logStr, LogLevel.DEBUG)
        }
    }

    fun print(logStr: String) {
        if (isDebug) {
            // This output is not split into pieces and does not go to logcat.
            kotlin.io.print(logStr)
        }
    }

    fun println(logStr: String) {
        if (isDebug) {
            kotlin.io.println(logStr)
        }
    }

}
