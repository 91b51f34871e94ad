/*
 * Finishes setup once playback is ready: stores the aspect ratio, hides the thumbnail, sizes the
 * player for its current mode and requests anchors. On the first run while isReSeekVideoPosition
 * is false, it may also schedule a delayed seek back to the saved position.
 */
package com.gartenix.moreschool.functions.course

import android.os.Handler
import android.view.View
import com.tencent.liteav.demo.superplayer.SuperPlayerDef

/**
 * 播放准备就绪
 */
class OnPlayBeginRunnable(val activity: MoreCourseLearnActivity) :
    Runnable {
    override fun run() {
        val width = activity.playerSpv.videoWidth
        val height = activity.playerSpv.videoHeight
        if (width != 0 && height != 0) {
            // Float division keeps the fraction, so 1920x1080 gives 1.777. A zero width or height
            // leaves the old ratio unchanged.
            activity.videoRatio = width / height.toFloat()
        }
        activity.thumbIv.visibility = View.GONE
        activity.syncPlayView()
        if (activity.playerSpv.playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            activity.syncFullScreenPlayerSize()
        } else {
            activity.syncPlayerSize()
        }
        activity.requestAnchorsPlay()
        //重置播放标志与播放位置
        if (!activity.isReSeekVideoPosition) {
            activity.isReSeekVideoPosition = true
            val data = activity.data
            data?.let { details ->
                details.current_video?.let { pVideo ->
                    //资源类型为1时延迟恢复上次播放位置
                    if (pVideo.resource_type == 1) {
                        val dur = activity.data?.current_video?.duration!!
                        // The seek is scheduled only when 5 <= position < duration. With a 600
                        // duration, 30 seeks, while 3 or 600 does not.
                        if (5 <= pVideo.playback_time && dur > pVideo.playback_time) {
                            // Handler() is tied to the calling thread's Looper, so the seek runs
                            // there 2000 ms later.
                            Handler().postDelayed(
                                OnPlayBeginSeekRunnable(pVideo, this),
                                2000,
                            )
                        }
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
