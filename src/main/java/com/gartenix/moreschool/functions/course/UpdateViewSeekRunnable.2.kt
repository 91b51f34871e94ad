package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.widgets.ui.Toast

/**
 * 重置播放位置
 */
class UpdateViewSeekRunnable(private val pVideo: PVideo, private val activity: MoreCourseLearnActivity) : Runnable {
    override fun run() {
        try {
            // Seeks to the saved playback_time, then shows the resume toast. Player exceptions are
            // printed and not rethrown.
            activity.playerSpv.setSeekPos(pVideo.playback_time)
            val msg = activity.getString(R.string.course_re_week)
            Toast.show(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
