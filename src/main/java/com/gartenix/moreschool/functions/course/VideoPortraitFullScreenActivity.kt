/*
 * Plays one course video in a full-screen portrait page, looked up by the SKU string passed in the
 * launch intent. On create, the page shows a blocking progress dialog and requests the course
 * details; a successful response starts the player on the current video's file ID and sizes the
 * view to 16:9. Player callbacks track play state and the latest progress. Leaving through back,
 * or through the player's own full-screen exit, posts that progress with viewIndex on EventBus and
 * then resets the player.
 */
package com.gartenix.moreschool.functions.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PTalkShowSub
import com.gartenix.moreschool.event.FullScreenVideoEvent
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.dialog.DLNADialog
import com.gartenix.moreschool.widgets.dialog.ProgressDialog
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

class VideoPortraitFullScreenActivity : AppCompatActivity(), SuperPlayerView.OnSuperPlayerViewCallback {
    private lateinit var superPlayerModel: SuperPlayerModel
    private lateinit var playerSpv: SuperPlayerView          //播放器view
    private var pCourseDetails : PCourseDetails? = null
    private var pTalkShow: PTalkShowSub? = null
    protected lateinit var progressDialog: ProgressDialog

    private var isPlaying = false        //是否播放中
    /**
     * Not set here; it is sent back unchanged in the FullScreenVideoEvent so a receiver can match
     * the event to a view.
     */
    var viewIndex = 0             //index

    private var playBackTime = 0
    private var isReSeekVideoPosition = false
    private var currentVideoProgress = 0
    /**
     * Message what 1 seeks the player to playBackTime; arg1 is not read.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: android.os.Message) {
            if (msg.what == 1) {
                playerSpv.setSeekPos(playBackTime)
            }
            super.handleMessage(msg)
        }
    }

    companion object {
        /**
         * The SKU travels under the same extra key that onCreate reads back.
         */
        fun startVideoFullScreenActivity(context: Context, sku: String) {
            val intent = Intent(context, VideoPortraitFullScreenActivity::class.java)
            intent.putExtra("extra_video_detail_coursedetails", sku)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_video_full_screen)
        playerSpv = findViewById(R.id.super_player_view)
        playerSpv.dismissShareIcon()
        val sku = intent.getStringExtra("extra_video_detail_coursedetails")
        initProgresssBar()
        // Fails if the activity was started without the SKU extra.
        getCourseDetails(sku!!)
    }

    private fun initProgresssBar() {
        // Not cancelable, so the user cannot dismiss it until a request callback closes it.
        progressDialog = ProgressDialog.createDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
    }

    /**
     * 网络请求后，关闭LoadingDialog
     */
    fun dismissProgress() {
        try {
            if (progressDialog.isShowing) {
                progressDialog.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 显示等待框
     */
    fun showProgress() {
        try {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each of the three callbacks closes the progress dialog, so it cannot stay open after
     * success, a failed response or a transport error.
     */
    private fun getCourseDetails(sku: String) {
        showProgress()
        App.getApp().retrofit.create(RequestInterface::class.java).courseDetails(sku, 0).enqueue(object : ResponseCallback<DataEntity<PCourseDetails>>() {
            override fun onSuc(body: DataEntity<PCourseDetails>) {
                dismissProgress()
                // A response without data closes the dialog but never starts the player.
                val data = body.data ?: return
                pCourseDetails = data
                initPlayerView()
            }

            override fun onFail(body: DataEntity<PCourseDetails>) {
                super.onFail(body)
                dismissProgress()
            }

            override fun onFailure(call: Call<DataEntity<PCourseDetails>>, t: Throwable) {
                super.onFailure(call, t)
                dismissProgress()
            }

        })
    }
    private fun initPlayerView() {
        // Once a resume has been reported, a later call does not rebuild the model or restart
        // playback.
        if (!isPlaying) {
            //播放视频
            superPlayerModel = SuperPlayerModel()
            // The resource string must parse as an integer, or toInt throws.
            superPlayerModel.appId = getString(R.string.IM_SDK_APPKEY).toInt()
            // Without a current video, nothing is played and the view keeps its layout size.
            if (pCourseDetails != null && pCourseDetails!!.current_video != null) {
                val superPlayerVideoId = SuperPlayerVideoId()
                superPlayerVideoId.fileId = pCourseDetails!!.current_video!!.file_id
                superPlayerModel.videoId = superPlayerVideoId

                playerSpv.isExtraFullScreenMode = true
                playerSpv.setVideoInfo(false, false, true)
                playerSpv.setPlayerViewCallback(this)
                playerSpv.playWithModel(superPlayerModel)

                playerSpv.hideFullScreenButton()
                changeVideoSize()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event carries the last value from onPlayProgress, so the receiving screen can
        // continue from there.
        EventBus.getDefault().post(FullScreenVideoEvent(viewIndex, currentVideoProgress))
        playerSpv.resetPlayer()
    }

    // Fits a 16:9 player into the screen, with the 16 side along the screen height
    private fun changeVideoSize() {
        // Taking the larger of the two scale factors keeps the view's width within the screen
        // height and its height within the screen width. For a 1080 by 2340 screen, 16/2340 is
        // about 0.00684 and 9/1080 is about 0.00833, so the ratio is 0.00833 and the view becomes
        // about 1920 by 1080.
        val ratio = Math.max(16.toFloat() / ScreenUtil.getScreenHeight(this), 9.toFloat() / ScreenUtil.getScreenWidth(this))
        // Rounding up can make a side up to one pixel larger than the exact 16:9 value.
        val viewWidth = Math.ceil((16.toFloat() / ratio).toDouble()).toInt()
        val viewHeight = Math.ceil((9.toFloat() / ratio).toDouble()).toInt()
        val layoutParams = playerSpv.getLayoutParams()
        layoutParams.width = viewWidth
        layoutParams.height = viewHeight
        playerSpv.setLayoutParams(layoutParams)
    }

    override fun onStartFullScreenPlay() {

    }

    override fun onStopFullScreenPlay() {
        // Exiting full screen from the player's controls takes the same path as the back key, so
        // the progress event is still posted.
        onBackPressed()
    }

    override fun onClickSmallReturnBtn() {

    }

    override fun onClickFloatCloseBtn() {

    }

    override fun onStartFloatWindowPlay() {

    }

    override fun onPlayBegin(name: String) {

    }

    override fun onPlayResume() {
        isPlaying = true
    }

    override fun onPlayProgress(current: Long, duration: Long) {
        // Kept on every tick so that onBackPressed reports the most recent position.
        currentVideoProgress = current.toInt()
        // The flag makes this check run only on the first progress tick after playback starts.
        if (!isReSeekVideoPosition) {
            isReSeekVideoPosition = true
            var mvDuration = 0
            if (pTalkShow != null && pTalkShow!!.video != null) {
                mvDuration = pTalkShow!!.video!!.duration
            }
            // A seek is scheduled only when the saved time is at least 5 and lies before the end,
            // e.g. a saved time of 30 with a duration of 600; otherwise playback stays at the
            // start.
            if (5 <= playBackTime && mvDuration > playBackTime) {
                val msg2 = Message()
                msg2.arg1 = mvDuration
                msg2.what = 1
                // The 100 ms delay keeps the seek out of this callback and lets playback settle
                // first.
                handler.sendMessageDelayed(msg2, 100)
            }
        }
    }

    override fun onPlayPause() {
        isPlaying = false
    }

    override fun onPlayStop() {

    }

    override fun onShare() {

    }

    override fun onPlayLoading() {

    }

    override fun onNextPlay() {

    }

    override fun onDlnaButtonClick() {
        showDlnaDialog()
    }

    private fun showDlnaDialog() {
        val url = currentHighQualityVideoUrl
        // With no play URL yet, pressing the DLNA button does nothing.
        if (url != null) {
            DLNADialog(this, url).show()
        }
    }

    private val currentHighQualityVideoUrl: String?
        get() = playerSpv.playURL

}
