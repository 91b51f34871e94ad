package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.widgets.ui.Toast

/**
 * 异步更新UI 状态
 * **/
internal class UpdateViewSeekRunnable constructor(var pVideo: PVideo,var activity: CourseLearnActivity) : Runnable {

    /**
     * Seeks to the saved playback_time and shows the resume toast; exceptions are printed and
     * swallowed.
     */
    override fun run() {
        try{
            activity.playerSpv.setSeekPos(pVideo.playback_time)
            Toast.show( activity.getString(R.string.course_re_week))
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

}
