/*
 * A list item that shows one talk-show or video entry with an embedded SuperPlayerView. It plays
 * the video by file id, reports views to the server and sets its own height from the screen width.
 * The caller passes the entity to setData, then calls initView to build the player model and wire
 * the player callbacks once. setIsEnableMode switches between the thumbnail state and the active
 * state, and onResume, onPause and onDestroy drive the player. Progress reported by the player is
 * kept so it can be handed to a full-screen activity along with the list position.
 */
package com.gartenix.moreschool.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PTalkShowSub
import com.gartenix.moreschool.functions.course.TalkShowDetailsActivity
import com.gartenix.moreschool.functions.course.VideoFullScreenActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.ui.Toast
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class TalkShowDetailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, CoroutineScope, SuperPlayerView.OnSuperPlayerViewCallback, SuperPlayerView.ExternalFullScreenListener {

    /**
     * Created in onFinishInflate and cancelled in onDestroy, so reading coroutineContext before
     * inflation throws, and after onDestroy it carries a cancelled job.
     */
    private lateinit var job: Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Retrofit service built from the app-wide instance; it serves the view-count, watch-record
     * and share-statistics calls.
     */
    private val request: RequestInterface = App.getInstance().retrofit.create(RequestInterface::class.java)
    var autoSwitch = true // 是否自动切换

    var type: Int = 0
    var special_id: Int = 0
    var position: Int = -1//在当前列表中的位置
    /**
     * Read and then cleared by onResume, so a saved time is applied at most once.
     */
    var playBackTime: Int = 0//记录上次播放时间
    private var needSyncRecord = true // 是否需要同步播放记录

    var isEnableMode = false
    var pTalkShow: PTalkShowSub? = null
    var isPlaying: Boolean = false
    var currentVideoProgress = 0
    var isUnableFirstAutoPlay: Boolean = false
    /**
     * Assigned only in initData; onResume with playBackTime <= 0 reads it, so initView must run
     * before the first onResume.
     */
    lateinit var superPlayerModel: SuperPlayerModel
    var initializerData = false
    var initializerPlayer = false


    private lateinit var sourceTextView: TextView
    private lateinit var playerSpv: SuperPlayerView
    private lateinit var controlPlayView: ImageView
    lateinit var thumbIv: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtSource: TextView
    private var imgCollect: ImageView? = null
    private lateinit var shareImageView: ImageView
    lateinit var shareDialog: ShareDialog
    /**
     * Set by the player's full-screen callbacks; it switches how onPlayProgress updates
     * currentVideoProgress.
     */
    var isFull = false
    var isFullScreen = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        job = Job()
        playerSpv = findViewById(R.id.super_player_view)
        playerSpv.dismissShareIcon()
        playerSpv.setTitleBarInSmallLayoutHidden(true)
        // The same listener is set again in initPlayerView.
        playerSpv.setExternalFullScreenListener(this)
        controlPlayView = findViewById(R.id.img_control_play)
        txtName = findViewById(R.id.txt_name)
        sourceTextView = findViewById(R.id.txt_source)
        sourceTextView.setOnClickListener(this)

        thumbIv = findViewById(R.id.coursedeatails_thumb_iv)


        shareDialog = ShareDialog(context)
        shareDialog.hideImgPoster()


        // Same id as sourceTextView, so both fields refer to one view.
        txtSource = findViewById(R.id.txt_source)
        imgCollect = findViewById(R.id.img_collect)
        imgCollect?.setOnClickListener(this)

        shareImageView = findViewById(R.id.img_share)
        shareImageView.visibility = View.GONE// 先禁用分享
    }

    fun setData(pTalkShow: PTalkShowSub) {
        this.pTalkShow = pTalkShow
    }

    /**
     * initData runs on every call and replaces the model. Player wiring and share-dialog setup
     * happen only while initializerPlayer and isUnableFirstAutoPlay are both false.
     */
    fun initView() {
        initData()
        if (!initializerPlayer) {
            if (!isUnableFirstAutoPlay) {
                initPlayerView()//初始化播放器
                pTalkShow?.let {
                    if (it.share_link != null) {
                        shareDialog.setShareTitle(pTalkShow?.share_title)
                        shareDialog.setShareImageUrl(pTalkShow?.share_img)
                        shareDialog.setShareContent(pTalkShow?.share_desc)
                        shareDialog.setShareUrl(pTalkShow?.share_link)
                        shareDialog.goods_type = 4
                        shareImageView.setOnClickListener(this)
                    }
                }
            }
        }
    }

    private fun initPlayerView() {
        // Keeps the callbacks from being wired twice in one enable cycle; setIsEnableMode(false)
        // clears initializerPlayer so the next initView wires them again.
        if (!initializerPlayer && !isPlaying) {
            playerSpv.setVideoInfo(false, false, true)
            playerSpv.setPlayerViewCallback(this)
            playerSpv.setExternalFullScreenListener(this)
            initializerPlayer = true
        }
    }

    /**
     * True hides the play control and thumbnail and sends one statistics request chosen by type.
     * False resets both init flags so setup runs again. isPlaying is cleared in both cases so the
     * next onResume starts playback.
     */
    fun setIsEnableMode(isEnable: Boolean) {
        isEnableMode = isEnable
        if (isEnable) {
            controlPlayView.visibility = View.GONE
            thumbIv.visibility = View.INVISIBLE
            if (type == TalkShowDetailsActivity.TYPE_TALK_SHOW) {
                requestTalkShowIncrementViews()
            } else {
                recordVideoWatch()
            }
        } else {
            initializerData = false
            initializerPlayer = false
            controlPlayView.visibility = View.VISIBLE
            thumbIv.visibility = View.VISIBLE
        }
        isPlaying = false
    }


    /**
     * 播放统计接口
     */
    private fun requestTalkShowIncrementViews() {
        // Fire-and-forget: the response is only checked for null data and nothing is stored.
        pTalkShow?.let {
            request.talkShowIncrementViews(it.id).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    try {
                        body?.run {
                            data ?: return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * 记录视频观看
     */
    private fun recordVideoWatch() {
        pTalkShow?.let {
            request.recordVideoWatch(it.id).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    try {
                        body?.run {
                            data ?: return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pauses the player when the row leaves the window, for example when it is scrolled off.
        onPause()
    }

    /**
     * 界面暂停方法
     */
    fun onPause() {
        playerSpv.onPause()
        isPlaying = false
    }

    /**
     * 界面重新显示方法
     */
    fun onResume() {
        // isPlaying is set before any branch runs. If the saved time falls outside the range
        // below, it is cleared and the player resumes without seeking.
        if (!isPlaying) {
            isPlaying = true
            // A value of 0 or below means there is no saved time, so playback starts fresh from
            // the model; otherwise the paused player resumes.
            if (playBackTime <= 0) {
                playerSpv.playWithModel(superPlayerModel)
            } else {
                // The !! throws if pTalkShow, its video or the duration is null.
                val duration = pTalkShow?.video?.duration!!
                // `until` excludes the duration. With duration 300, a saved 120 seeks to 120,
                // while a saved 3 or 300 only resumes.
                if (playBackTime in 5 until duration) {
                    playerSpv.onResume()
                    playerSpv.setSeekPos(playBackTime)
                    playBackTime = 0
                } else {
                    playerSpv.onResume()
                    playBackTime = 0
                }
            }
        }
    }

    /**
     * 销毁时释放播放器
     */
    fun onDestroy() {
        // Cancels the scope first, then pauses, stops and resets the player so it holds no stream
        // after the screen closes.
        job.cancel()
        playerSpv.onPause()
        playerSpv.stopPlay()
        playerSpv.resetPlayer()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the top margin of thumbIv is used below.
        val params = thumbIv.layoutParams as ConstraintLayout.LayoutParams
        val params1 = txtSource.layoutParams as ConstraintLayout.LayoutParams

        var totalHeight = 0
        for (i in 0 until childCount) {
            val v: View = getChildAt(i)
            if (v.visibility == View.GONE) continue
            val height = when (v) {
                playerSpv -> {
                    // The 16:9 height of the screen width minus two space_15 margins. With a 1080
                    // px screen and space_15 at 45 px: (1080 − 90) × 0.5625 = 556.875, truncated
                    // to 556.
                    val d = (ScreenUtil.getScreenWidth(context) - resources.getDimensionPixelOffset(R.dimen.space_15) * 2) * 0.5625
                    d.toInt()
                }
                txtName -> resources.getDimensionPixelOffset(R.dimen.space_20)
                txtSource -> resources.getDimensionPixelOffset(R.dimen.space_20)
                // A child with this id is also counted as space_20 tall. If the id is absent,
                // findViewById gives null and nothing matches it.
                findViewById<TextView>(R.id.imainpagemsubclass_lesson_tv) -> resources.getDimensionPixelOffset(R.dimen.space_20)
                else -> 0
            }
            // Heights come from these fixed values, not from each child's measured size; GONE
            // children and any other views add nothing.
            totalHeight += height
        }

        totalHeight += paddingTop + paddingBottom
        // txtSource's own padding and margins are added on top of its fixed height; no other
        // child's margins are counted.
        totalHeight += txtSource.paddingTop + txtSource.paddingBottom

        totalHeight += params1.topMargin + params1.bottomMargin
        totalHeight += params.topMargin

        // The height ignores heightMeasureSpec entirely; only the width goes through measure().
        setMeasuredDimension(measure(widthMeasureSpec, true), totalHeight)
    }

    /**
     * 测量宽高
     */
    private fun measure(measureSpec: Int, isWidth: Boolean): Int {
        var result = 0
        // 各个组件的模式
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        val padding: Int = if (isWidth) {
            paddingLeft + paddingRight
        } else {
            paddingTop + paddingBottom
        }
        when (mode) {
            MeasureSpec.EXACTLY -> {//精准模式
                result = size
            }
            MeasureSpec.AT_MOST -> {//最大值模式
                result += padding + if (isWidth) {
                    suggestedMinimumWidth
                } else {
                    suggestedMinimumHeight
                }

                result = if (isWidth) {
                    //取出两者较大的测量值当做最终宽度值
                    Math.max(result, size)
                } else {
                    //取出两者较小的测量值当做最终高度值
                    Math.min(result, size)
                }
            }
            else -> {
                result = padding + if (isWidth) {
                    suggestedMinimumWidth
                } else {
                    suggestedMinimumHeight
                }
            }
        }
        return result
    }

    private fun initData() {
        initializerData = true
        superPlayerModel = SuperPlayerModel()
        // toInt throws NumberFormatException if the string resource is not an integer.
        superPlayerModel.appId = context.getString(R.string.IM_SDK_APPKEY).toInt()
        val id = SuperPlayerVideoId()
        // Null when pTalkShow or its video is null.
        id.fileId = pTalkShow?.video?.file_id
        superPlayerModel.videoId = id
    }


    override fun onClick(v: View?) {
        // Only the share image is handled; clicks on the source text and collect icon reach here
        // but match no branch.
        when (v) {
            shareImageView -> showShareDialog()
        }
    }

    override fun onStartFullScreenPlay() {
        isFull = true
        Log.e("lsw", "onStartFullScreenPlay")
    }

    override fun onStopFullScreenPlay() {
        isFull = false
        Log.e("lsw", "onStartFullScreenPlay")
    }

    override fun onPlayBegin(name: String) {

    }

    override fun onPlayLoading() {

    }

    override fun onPlayPause() {

    }

    override fun onPlayResume() {

    }

    override fun onClickSmallReturnBtn() {

    }

    override fun onPlayStop() {

    }

    /**
     * In full screen the value grows by one per callback; otherwise it takes the player's current
     * position directly, e.g. current 42 gives 42.
     */
    override fun onPlayProgress(current: Long, duration: Long) {
        if (isFull) {
            currentVideoProgress++
        } else {
            currentVideoProgress = current.toInt()
        }
    }

    override fun onStartFloatWindowPlay() {

    }

    override fun onClickFloatCloseBtn() {

    }

    override fun onDlnaButtonClick() {

    }

    override fun onShare() {
        showShareDialog()
    }


    private fun showShareDialog() {
        // Both the entity and its video must exist before sharing; otherwise a load-error toast is
        // shown.
        if (pTalkShow == null || pTalkShow?.video == null) {
            Toast.show(R.string.error_load)
            return
        }
        shareDialog.show()
        // Reports the share through the request service using the dialog's goods fields.
        ShareDialog.shareStatistics(request, shareDialog.goods_value, shareDialog.goods_type, 1)
    }

    override fun onNextPlay() {

        // Only this flag changes; nothing else here reacts to the next-play event.
        autoSwitch = false

    }

    /**
     * Hands the entity, the last known progress and the list position to the full-screen activity.
     * isFullScreen is set only after launch, and nothing in this view clears it.
     */
    override fun handleExternalFullScreen() {
        pTalkShow?.let {
            VideoFullScreenActivity.startVideoFullScreenActivity(context, it, currentVideoProgress, position)
            isFullScreen = true
        }
    }
}
