/*
 * Plays a course live stream or a talk-show video in a full-screen player, opened through the two
 * companion start functions that pass the details, a resume time and a list index as extras.
 * onCreate reads those extras, then initPlayerView builds the player model, sizes the view and
 * starts a one-second timer. Player callbacks keep isPlaying and currentVideoProgress up to date,
 * and the first progress callback may seek to the resume time through the handler. The timer saves
 * a watch record whenever progress is a multiple of 60, and going back posts the index and last
 * progress on EventBus before resetting the player.
 */
package com.gartenix.moreschool.functions.course

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RCourseMain
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PTalkShowSub
import com.gartenix.moreschool.event.FullScreenVideoEvent
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.dialog.DLNADialog
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import java.util.Timer
import java.util.TimerTask
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus

class VideoFullScreenActivity : AppCompatActivity() , SuperPlayerView.OnSuperPlayerViewCallback {


    companion object {
        /**
         * The extra keys must match the ones read in onCreate; no index is passed, so viewIndex
         * stays 0 for courses.
         */
        fun startVideoFullScreenActivity(context: Context, pCourseDetails: PCourseDetails,playBackTime:Int) {
            context.startActivity(Intent(context, VideoFullScreenActivity::class.java).apply {
                putExtra("extra_video_detail_coursedetails", pCourseDetails)
                putExtra("timestamp", playBackTime)
            })
        }

        /**
         * viewIndex is returned unchanged in the FullScreenVideoEvent on back, so the caller can
         * tell which list item to update.
         */
        fun startVideoFullScreenActivity(context: Context, pTalkShow: PTalkShowSub,playBackTime:Int,viewIndex: Int) {
            context.startActivity(Intent(context, VideoFullScreenActivity::class.java).apply {
                putExtra("extra_video_detail_talk_show", pTalkShow)
                putExtra("timestamp", playBackTime)
                putExtra("index", viewIndex)
            })
        }
    }
    private lateinit var playerSpv: SuperPlayerView
    private var pCourseDetails: PCourseDetails? = null

    /**网课*/
    private var pTalkShow: PTalkShowSub? = null

    /**
     * Set by onPlayResume and onPlayPause; initPlayerView only builds the model while this is
     * false.
     */
    private var isPlaying = false

    /**
     * Written on each progress callback, read by the timer thread and sent with the back event.
     */
    private var currentVideoProgress: Int = 0 // 播放进度
    /**
     * Keeps the resume check in onPlayProgress to its first call only.
     */
    private var isReSeekVideoPosition: Boolean = false // 是否定位继续播放
    private var playBackTime: Int = 0
    var viewIndex = 0

    var task: TimerTask? = null
    var timer: Timer? = null
    /**
     * Retrofit service built from the shared app instance, used only for saving watch records.
     */
    val request = App.instance.retrofit.create(RequestInterface::class.java)
    private lateinit var superPlayerModel: SuperPlayerModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_video_full_screen)
        playerSpv = this.findViewById<SuperPlayerView>(R.id.super_player_view)
        playerSpv.dismissShareIcon()
        playerSpv.showFullScreen(true)
        this.pCourseDetails =
            intent.getParcelableExtra<PCourseDetails>("extra_video_detail_coursedetails")
        this.pTalkShow =
            intent.getParcelableExtra<PTalkShowSub>("extra_video_detail_talk_show")
        this.playBackTime = getIntent().getIntExtra("timestamp", 0)
        this.viewIndex = getIntent().getIntExtra("index", 0)
        initPlayerView()
    }

    private fun initPlayerView() {
        if (!isPlaying) {
            superPlayerModel = SuperPlayerModel()
            superPlayerModel.appId = getString(R.string.IM_SDK_APPKEY).toInt()
            pCourseDetails?.let {
                // Only the first live entry is used, and the !! throws if live_list or
                // play_url_data is null.
                val live = it.live_list!![0]
                var hdUrl: String? = null
                // The last URL ending in .flv wins; if none match, the model URL stays null.
                for (url in live.play_url_data!!) {
                    if (url.endsWith(".flv")) {
                        hdUrl = url
                    }
                }
                superPlayerModel.url = hdUrl
                // 多码率
                if (live.live_mode == 1) {
                    if (live.play_url_names != null) {
                        superPlayerModel.multiURLs = arrayListOf()
                        for (index in live.play_url_names!!.indices) {
                            val mutliURL = SuperPlayerModel.SuperPlayerURL(
                                live.play_url_data_flv?.get(index),
                                live.play_url_names?.get(index)
                            )
                            superPlayerModel.multiURLs.add(mutliURL)
                        }
                    }
                }

            }
            // Talk-show playback uses a file id instead of a URL and forces landscape orientation.
            pTalkShow?.apply {
                this.video?.let {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    val superPlayerVideoId = SuperPlayerVideoId()
                    superPlayerVideoId.fileId = it.file_id

                    superPlayerModel.videoId = superPlayerVideoId
                }
            }
            playerSpv.isExtraFullScreenMode = true
            playerSpv.setVideoInfo(false, false, true);
            playerSpv.setPlayerViewCallback(this)
            playerSpv.playWithModel(superPlayerModel)
            playerSpv.hideFullScreenButton()
            changeVideoSize()
        }
        // Runs on every call, but startTimer creates a timer only when none exists yet.
        startTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops record submissions once the activity is gone.
        endTimer()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post(FullScreenVideoEvent(viewIndex,currentVideoProgress))
        playerSpv.resetPlayer();
    }

    /**
     * Scales a 16:9 box to the screen; with height 1080 and width 2340, prop1 = 16/1080 beats
     * prop2 = 9/2340, giving 1080 by ceil(607.5) = 608.
     */
    private fun changeVideoSize() {
        //横向长度根据裁剪比例来设置
        var propW = 16f
        //纵向长度根据裁剪比例来设置
        var propH = 9f
        val prop1 = propW / ScreenUtil.getScreenHeight(this)
        val prop2 = propH / ScreenUtil.getScreenWidth(this)
        val finalProp = Math.max(prop1, prop2)
        //求出裁剪后所需要的视频宽高
        var needW = ceil(16f / finalProp).toInt()
        var needH = ceil(9f / finalProp).toInt()
        //重新设定目标的宽高
        val params = playerSpv.layoutParams
        params.width = needW
        params.height = needH
        playerSpv.layoutParams = params

    }

    override fun onClickSmallReturnBtn() {
    }

    override fun onStartFullScreenPlay() {
    }

    /**
     * Leaving full screen inside the player is handled like the back button, so the progress event
     * is still posted.
     */
    override fun onStopFullScreenPlay() {
        onBackPressed()
    }

    override fun onClickFloatCloseBtn() {
    }

    override fun onStartFloatWindowPlay() {
    }

    override fun onNextPlay() {
    }

    override fun onPlayResume() {
        isPlaying = true
    }

    override fun onPlayPause() {
        isPlaying = false
    }

    /**
     * The resume seek needs a duration, which only talk shows supply; with playBackTime 30 and
     * duration 600 the seek is posted after 100 ms, while playBackTime 3 or a course (duration 0)
     * skips it.
     */
    override fun onPlayProgress(current: Long, duration: Long) {
        this.currentVideoProgress = current.toInt()
        if (!isReSeekVideoPosition) {
            isReSeekVideoPosition = true
            var duration = 0
            pTalkShow?.let {
                it.video?.let {
                    duration = it.duration
                }
            }
            if (playBackTime >= 5 && duration > playBackTime) {
                val msg = Message()
                msg.arg1 = duration
                msg.what = 1
                handler.sendMessageDelayed(msg, 100)
            }
        }
    }

    override fun onPlayBegin(name: String) {
    }

    override fun onPlayStop() {
    }

    override fun onPlayLoading() {
    }

    override fun onShare() {
    }

    override fun onDlnaButtonClick() {
        showDlnaDialog()
    }

    /**
     * Does nothing when the player has no current URL.
     */
    private fun showDlnaDialog(): Unit {
        val url: String? = getCurrentHighQualityVideoUrl()
        if (url != null) {
            DLNADialog(this, url).show()
        }
    }

    private fun getCurrentHighQualityVideoUrl(): String? {
        return playerSpv.playURL
    }

    private fun startTimer() {
        // Prevents a second timer when initPlayerView runs again.
        if (timer == null || task == null) {
            timer = Timer()
            task = object : TimerTask() {
                override fun run() {
                    try {
                        // Runs on the Timer thread every 1000 ms from the start, so one progress
                        // value can match on several ticks.
                        if (currentVideoProgress > 0 && currentVideoProgress % 60 == 0) {
                            submitRecord(currentVideoProgress)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }
            }
            timer!!.schedule(task, 0, 1000)
        }
    }

    private fun endTimer() {

        timer?.cancel()
        task?.cancel()

    }

    /**
     * Created with the no-argument constructor during construction, so it runs on the main thread,
     * where the seek must happen.
     */
    internal var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                playerSpv.setSeekPos(playBackTime)
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Needs pTalkShow; when it is null the exception thrown by !! ends up in the timer task's
     * catch.
     */
    private fun submitRecord(position: Int) {
        request.saveWatchRecord(RCourseMain().apply {
            sku = pTalkShow!!.sku
            playback_time = position
            vod_id = pTalkShow!!.id
        }).enqueue(object :
            ResponseCallback<DataEntity<PEntity>>() {
            // The success body is ignored; the callback is only there to enqueue the call.
            override fun onSuc(body: DataEntity<PEntity>) {
            }
        })
    }
}
