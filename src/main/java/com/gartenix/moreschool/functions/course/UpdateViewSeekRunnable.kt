/*
 * Seeks a course player to a video's saved playback_time and shows a notice, through a Runnable
 * that can be posted for later. CoursePlayerHost exposes only the player and the string lookup
 * that this work needs.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.widgets.ui.Toast
import com.tencent.liteav.demo.superplayer.SuperPlayerView

/**
 * 持有播放器的课程学习页（CourseLearnActivity、MoreCourseLearnActivity），供重置播放位置使用
 */
interface CoursePlayerHost {
    val playerSpv: SuperPlayerView
    fun getString(resId: Int): String
}

/**
 * 异步更新UI 状态：重置播放位置
 * **/
internal class UpdateViewSeekRunnable constructor(var pVideo: PVideo,var activity: CoursePlayerHost) : Runnable {

    override fun run() {
        // Any exception from the seek or the toast is printed and swallowed, so the posted task
        // cannot crash the caller.
        try{
            activity.playerSpv.setSeekPos(pVideo.playback_time)
            Toast.show( activity.getString(R.string.course_re_week))
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

}
