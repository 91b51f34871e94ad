/*
 * Delayed task posted by OnPlayBeginRunnable that seeks its owner's player to the saved
 * playback_time and toasts course_re_week, printing any exception.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.widgets.ui.Toast

/**
 * 播放位置控制
 */
class OnPlayBeginSeekRunnable(private val video: PVideo, private val owner: OnPlayBeginRunnable) : Runnable {
    override fun run() {
        try {
            owner.activity.playerSpv.setSeekPos(video.playback_time)
            val msg = owner.activity.getString(R.string.course_re_week)
            Toast.show(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
