/*
 * Runnable that moves the activity's player to the video's saved playback_time and shows the
 * course_re_week toast.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.widgets.ui.Toast

/**
 * 重置播放位置
 */
class CurrentVideoSeekRunnable(private val pVideo: PVideo, private val details: PCourseDetails,private val isLastCourse:Boolean, private val activity: MoreCourseLearnActivity) : Runnable {
    override fun run() {
        try {
            activity.playerSpv.setSeekPos(pVideo.playback_time)
            val msg = activity.getString(R.string.course_re_week)
            Toast.show(msg)
        } catch (e: Exception) {
            // Any failure in the seek or the toast is printed and swallowed, so the thread that
            // posted this runnable keeps going.
            e.printStackTrace()
        }

    }
}
