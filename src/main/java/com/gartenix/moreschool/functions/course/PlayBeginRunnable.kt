/*
 * Runs when playback begins in CourseLearnActivity. It works out the video ratio, hides the
 * thumbnail and resizes the player to fit its current mode, then reports the play to the server.
 * Only on the first run, guarded by isReSeekVideoPosition, it resumes the saved position and
 * releases the app bar. When isFull is set, it then switches the player to full screen.
 */
package com.gartenix.moreschool.functions.course

import android.os.Handler
import android.view.View

import com.gartenix.moreschool.R
import com.gartenix.moreschool.widgets.ui.Toast
import com.tencent.liteav.demo.superplayer.SuperPlayerDef

/**
 * 播放开始后同步播放器尺寸与状态，并在需要时恢复上次的播放位置
 * **/
internal class PlayBeginRunnable constructor(private val activity: CourseLearnActivity) : Runnable {

    override fun run() {
        //update video player
        val videoWidth = activity.playerSpv.videoWidth
        val videoHeight = activity.playerSpv.videoHeight
        // Zero sizes keep the previous ratio. A 1920×1080 video gives 1920 / 1080 ≈ 1.78.
        if (videoWidth != 0 && videoHeight != 0) {
            activity.videoRatio = videoWidth.toFloat() / videoHeight
        }
        activity.thumbIv.visibility = View.GONE
        activity.syncPlayView()
        if (activity.playerSpv.playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            activity.syncFullScreenPlayerSize()
        } else {
            activity.syncPlayerSize()
        }
        activity.requestAnchorsPlay()
        // The flag is set before seeking, so later runs skip the resume step.
        if (!activity.isReSeekVideoPosition) {
            activity.isReSeekVideoPosition = true

            activity.data?.current_video?.let { pVideo ->
                if (pVideo.resource_type == 1) { //录播从什么位置开始播放，就在seekTo()里面传入相关的秒数
                    val intValue = activity.data?.current_video?.duration!!
                    // With a duration of 600, a playback_time of 120 seeks, but 4 or 600 does not.
                    // duration must be non-null, or the !! throws.
                    if (pVideo.playback_time in 5..(intValue - 1)) {
                        // Handler() binds to the looper of the current thread, and the seek runs
                        // 2000 ms later.
                        Handler().postDelayed({
                            try{
                                activity.playerSpv.setSeekPos(pVideo.playback_time)
                                Toast.show( activity.getString(R.string.course_re_week))
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }, 2000)
                    }
                }
            }
            activity.forbidAppBarScroll(false)

        }
        if (activity.isFull) {
            activity.playerSpv.isIgnoreFullScreenTransform = false
            activity.playerSpv.hideFullScreenButton()
            activity.playerSpv?.goToFullScreen()
        }
    }
}
