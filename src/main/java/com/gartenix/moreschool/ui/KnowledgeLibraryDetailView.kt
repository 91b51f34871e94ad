/*
 * Shows one knowledge-library entry as a card with a title, a source link, favourite and share
 * buttons, and an embedded SuperPlayerView for its video. initView stores the detail once and
 * builds the play model and share content. It starts the player only when enable mode is on and
 * first autoplay is not disabled. setIsEnableMode switches between the thumbnail overlay and the
 * live player; switching it off releases the player and clears the init flags, so the next
 * initView rebuilds everything. The isPlaying flag is shared by the lifecycle hooks, player
 * callbacks and the EventBus handler, so pause and resume are never sent twice.
 */
package com.gartenix.moreschool.ui

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RKnowledgeLibrarySaveFav
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PKnowledgeLibraryDetail
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.event.FullScreenVideoEvent
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.ui.Toast
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * JvmOverloads produces the constructors that XML inflation needs, and the view acts as its own
 * click listener, player callback and external full-screen listener.
 */
@Suppress("unused")
class KnowledgeLibraryDetailView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener, SuperPlayerView.OnSuperPlayerViewCallback, SuperPlayerView.ExternalFullScreenListener {

    /**
     * The lateinit views are bound in onFinishInflate, so touching them before inflation finishes
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var playerSpv: SuperPlayerView
    private lateinit var controlPlayView: ImageView
    private lateinit var txtName: TextView
    private lateinit var sourceTextView: TextView
    private var maskView: View? = null
    lateinit var thumbIv: ImageView
    lateinit var shareDialog: ShareDialog
    lateinit var durationView: TextView
    private lateinit var txtSource:TextView
    private var imgCollect: ImageView? = null
    private var imgShare: ImageView? = null

    // 播放model
    lateinit var superPlayerModel: SuperPlayerModel
    // 知识库详情
    var pKnowledgeLibraryDetail: PKnowledgeLibraryDetail? = null

    /**
     * Set by initData and cleared only by setIsEnableMode(false), so later initView calls keep the
     * first detail until a reset.
     */
    var initializerData = false
    /**
     * Becomes true once initPlayerView has run, even when a locked video was not started.
     */
    var initializerPlayer = false
    var isPlaying = false

    /**
     * When true, initView never calls initPlayerView, and playback must be started by another path
     * such as play().
     */
    var isUnableFirstAutoPlay = false
    /**
     * Created at construction, so App.instance.retrofit must already exist when the view is
     * inflated.
     */
    private val request = App.instance.retrofit.create(RequestInterface::class.java)
    var position = -1

    /**
     * Width divided by height of the playing video, for example 1280x720 gives about 1.78.
     */
    var videoRatio: Float = 0F

    /**
     * Becomes false on onNextPlay.
     */
    var autoSwitch = true

    var isEnableMode = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        playerSpv = findViewById(R.id.super_player_view)
        playerSpv.setTitleBarInSmallLayoutHidden(true)
        playerSpv.setExternalFullScreenListener(this)
        controlPlayView = findViewById(R.id.img_control_play)
        txtName = findViewById(R.id.txt_name)
        sourceTextView = findViewById(R.id.txt_source)
        sourceTextView.setOnClickListener(this)
        maskView = findViewById(R.id.control_fl)
        thumbIv = findViewById(R.id.coursedeatails_thumb_iv)
        shareDialog = ShareDialog(context)
        durationView = findViewById(R.id.txt_duration)
        // Bound to the same view as sourceTextView; onMeasure reads this reference and onClick
        // compares against the other one.
        txtSource = findViewById(R.id.txt_source)
        imgCollect = findViewById(R.id.img_collect)
        imgCollect?.setOnClickListener(this)
        imgShare = findViewById(R.id.img_share)
        imgShare?.setOnClickListener(this)
    }

    /**
     * A new detail is ignored while initializerData is true, but the favourite icon is refreshed
     * on every call.
     */
    fun initView(pKnowledgeLibraryDetail: PKnowledgeLibraryDetail) {

        if (!initializerData) {
            this.pKnowledgeLibraryDetail = pKnowledgeLibraryDetail
            initData()
        }

        if (!initializerPlayer && isEnableMode && !isUnableFirstAutoPlay){
            initPlayerView()
        }

        syncCollectView()
    }

    /**
     * When enabled, the thumbnail becomes INVISIBLE rather than GONE, so it still affects the
     * ConstraintLayout chain.
     */
    fun setIsEnableMode(isEnable: Boolean) {
        isEnableMode =  isEnable
        if (isEnable) {
            controlPlayView.visibility = GONE
            maskView?.visibility = GONE
            thumbIv.visibility = View.INVISIBLE
            durationView.visibility = View.GONE
        } else {
            // Tears down the player and clears all three flags so that a later initView re-runs
            // initData and initPlayerView.
            playerSpv.resetPlayer()
            playerSpv.release()

            initializerData = false
            initializerPlayer = false
            isPlaying = false

            controlPlayView.visibility = View.VISIBLE
            maskView?.visibility = View.VISIBLE
            thumbIv.visibility = View.VISIBLE
            durationView.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing while no detail is set; is_favority 1 means the entry is already collected.
     */
    fun syncCollectView() {
        pKnowledgeLibraryDetail?.apply {
            if (is_favority == 1) {
                //已收藏
                imgCollect?.setImageResource(R.drawable.detalis_collect_icon_focuse)
            } else {
                imgCollect?.setImageResource(R.drawable.ic_detalis_collect_icon)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isEnableMode && !isPlaying) {
            onResume()
        }
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isPlaying) {
            onPause()
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * The isPlaying guards make onPause and onResume idempotent, so repeated lifecycle calls don't
     * reach the player twice.
     */
    fun onPause() {
        if (isPlaying) {
            playerSpv.onPause()
            isPlaying = false
        }
    }

    fun onResume() {
        if (!isPlaying) {
            playerSpv.onResume()
            isPlaying = true
        }
    }

    /**
     * Releases before resetting, the opposite order of the disable path in setIsEnableMode.
     */
    fun onDestroy() {
        playerSpv.release()
        playerSpv.resetPlayer()
    }

    /**
     * Height is built from chosen children rather than taken from super. Children that are GONE or
     * not listed add nothing.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val lp = thumbIv.layoutParams as LayoutParams
        val lp2 = txtSource.layoutParams as LayoutParams
        var measureSpecHeight = 0
        var i = 0
        val len = childCount
        while (i < len) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                i++
                continue
            }
            measureSpecHeight += if (child == playerSpv) {
                // 按 16:9 比例计算播放器高度
                ((ScreenUtil.getScreenWidth(context) - resources.getDimensionPixelOffset(R.dimen.space_15) * 2) * 0.5625).toInt()
            } else if (child == txtName) {
                resources.getDimensionPixelOffset(R.dimen.space_20)
            } else if (child == txtSource) {
                child.minimumHeight
            } else {
                i++
                continue
            }
            i++
        }
        // Adds this view's padding, txtSource's padding, thumbIv's top margin and txtSource's
        // vertical margins.
        measureSpecHeight += paddingTop + paddingBottom + txtSource.paddingTop + txtSource.paddingBottom + lp.topMargin + lp2.topMargin + lp2.bottomMargin
        val widthSize: Int = measure(widthMeasureSpec, true)
        setMeasuredDimension(widthSize, measureSpecHeight)
    }

    /**
     * EXACTLY returns the spec size. Otherwise the result starts at padding plus the suggested
     * minimum. AT_MOST then raises a width up to the spec, so the view fills it, and caps a height
     * at the spec. UNSPECIFIED keeps the minimum.
     */
    private fun measure(measureSpec: Int, isWidth: Boolean): Int {
        val specMode = View.MeasureSpec.getMode(measureSpec)
        var specSize = View.MeasureSpec.getSize(measureSpec)
        var size: Int
        val padding = if (isWidth) paddingLeft + paddingRight else paddingTop + paddingBottom
        if (specMode == View.MeasureSpec.EXACTLY) {
            size = specSize
        } else {
            size = 0 + padding + if (isWidth) suggestedMinimumWidth else suggestedMinimumHeight
            if (specMode == View.MeasureSpec.AT_MOST) {
                if (isWidth) {
                    if (size < specSize) size = specSize
                } else {
                    if (size > specSize) size = specSize
                }
            }
        }
        return size
    }

    private fun initData() {
        // The flag is set before the parse below, so a parse failure still marks data as
        // initialised.
        initializerData = true
        // 构建播放model
        superPlayerModel = SuperPlayerModel()
        // parseInt throws NumberFormatException unless the app-key string resource is a plain
        // integer.
        superPlayerModel.appId = Integer.parseInt(context.getString(R.string.IM_SDK_APPKEY))

        // 点播模式
        val playerModelV3 = SuperPlayerVideoId()
        // Becomes null when either the detail or its video is missing.
        playerModelV3.fileId = pKnowledgeLibraryDetail?.video?.file_id

        // 播放器参数赋值
        superPlayerModel.videoId = playerModelV3

        //for share
        shareDialog.setShareTitle(pKnowledgeLibraryDetail?.share_title)
        shareDialog.setShareImageUrl(pKnowledgeLibraryDetail?.share_img)
        shareDialog.setShareContent(pKnowledgeLibraryDetail?.share_desc)
        shareDialog.setShareUrl(pKnowledgeLibraryDetail?.share_link)

    }

    override fun onClick(value: View?) {
        if (value == imgShare) {
            showShareDialog()
        } else if (value == imgCollect) {
            // A null detail falls through to saveFavourite, which then does nothing.
            if (pKnowledgeLibraryDetail != null && pKnowledgeLibraryDetail!!.is_favority == 1) {
                //已收藏 -> 取消收藏
                deleteFavorites()
            } else {
                //未收藏 -> 收藏
                saveFavourite()
            }
        } else if (value == sourceTextView){
            handleSource()
        }
    }

    /**
     * Source 1 opens type 1 with the course sku, and the !! throws if course or sku is null.
     * Source 2 opens type 110 with the commodity id as text. Any other value does nothing. The
     * host context must implement IActivity, or the cast throws.
     */
    private fun handleSource(){
        pKnowledgeLibraryDetail?.apply {
            when(video_source){
                1->{
                    Correspond.startCorrespondingActivity(
                            (context as IActivity),
                            1,
                            course?.sku!!
                    )
                }

                2->{
                    Correspond.startCorrespondingActivity(
                        context as IActivity,
                        110,
                        course?.commodity_id.toString()
                    )
                }
            }
        }
    }

    override fun onStartFloatWindowPlay() {
    }

    override fun onPlayLoading() {
    }

    /**
     * If the metadata read fails, the exception skips the resize, but syncPlayView still marks the
     * view as playing.
     */
    override fun onPlayBegin(name: String?) {
        // Reads the video size from the player's play URL through MediaMetadataRetriever; parseInt
        // throws when a metadata key is absent.
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(playerSpv.playURL, HashMap())

            val videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
            val videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
            videoRatio = videoWidth.toFloat() / videoHeight.toFloat()

            syncPlayView()
            // Applies the fixed 16:9 height, not videoRatio.
            syncPlayerSize()
            checkNetwork()
        }
        catch (e: Exception) {
            e.printStackTrace()
            syncPlayView()
        }
    }

    override fun onPlayResume() {
        syncPlayView()
    }

    /**
     * Only clears the flag, so a later onResume() call will resume the player again.
     */
    override fun onPlayPause() {
        isPlaying = false
    }

    override fun onPlayStop() {
    }

    override fun onPlayProgress(pos: Long, duration: Long) {
    }

    override fun onShare() {
        showShareDialog()
    }

    override fun onClickFloatCloseBtn() {
    }

    override fun onClickSmallReturnBtn() {
    }

    override fun onStartFullScreenPlay() {
    }

    override fun onStopFullScreenPlay() {
    }

    override fun onDlnaButtonClick() {
    }

    private fun showShareDialog() {
        // Sharing requires a loaded detail with a video; otherwise a load-error toast is shown.
        if (pKnowledgeLibraryDetail != null && pKnowledgeLibraryDetail!!.video != null) {
            shareDialog.show()
        } else {
            Toast.show(R.string.error_load)
        }
    }

    override fun handleExternalFullScreen() {
    }

    /**
     * id!! throws if the detail has no id. Only the success callback is handled; a response with
     * null data leaves the state unchanged.
     */
    private fun saveFavourite() {//收藏接口
        pKnowledgeLibraryDetail?.apply {
            val rKnowledgeLibrarySaveFav = RKnowledgeLibrarySaveFav()
            rKnowledgeLibrarySaveFav.repository_id = id!!
            request.svlSaveFavorites(rKnowledgeLibrarySaveFav).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    try {
                        body.data
                                ?: return
                        // Runs inside apply, so it updates the shared detail object that
                        // syncCollectView reads.
                        is_favority = 1
                        Toast.show(body.msg!!)
                        syncCollectView()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    private fun deleteFavorites() {//取消收藏接口
        pKnowledgeLibraryDetail?.apply {
            // Mirrors saveFavourite, but sends the id without a null check and resets is_favority
            // to 0 on success.
            request.deleteSvlFavorites(id).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    try {
                        body.data
                                ?: return
                        is_favority = 0
                        Toast.show(body.msg!!)
                        syncCollectView()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Callbacks are attached before playback starts. A video whose is_lock equals PVideo.ISLOCK is
     * not played, yet initializerPlayer is still set, so initView won't try again.
     */
    private fun initPlayerView() {
        if (!initializerPlayer && !isPlaying) {
            playerSpv.setVideoInfo(false, false, true)
            playerSpv.setPlayerViewCallback(this)
            playerSpv.setExternalFullScreenListener(this)
            if (isEnableMode) {
                if (pKnowledgeLibraryDetail?.video?.is_lock != PVideo.ISLOCK) playerSpv.playWithModel(superPlayerModel)
            }
            initializerPlayer = true
        }
    }
    /**
     * Needs superPlayerModel from initData first. isPlaying is set later by onPlayBegin through
     * syncPlayView, not here.
     */
    fun play() {
        if (!isPlaying) {
            playerSpv.playWithModel(superPlayerModel)
        }
    }

    private fun syncPlayView() {
        isPlaying = true
    }

    /**
     * Marks that playback switched to the next item and re-applies the 16:9 player height.
     */
    override fun onNextPlay() {
        autoSwitch = false
        syncPlayerSize()
    }

    /**
     * Writes the layout params in place, using the same formula as onMeasure, so both agree on the
     * player height.
     */
    private fun syncPlayerSize() {
        // 按 16:9 比例计算播放器高度
        var height = ((ScreenUtil.getScreenWidth(context) - resources.getDimensionPixelOffset(R.dimen.space_15) * 2) * 0.5625).toInt()
        playerSpv.layoutParams.height = height
    }

    /**
     * Delivered on the main thread; only in enable mode does it seek to the event position and
     * resume, without changing isPlaying.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFullScreenVideoEvent(event: FullScreenVideoEvent) {
        if (isEnableMode) {
            playerSpv.setSeekPos(event.pos)
            playerSpv.onResume()
        }
    }

    private fun checkNetwork() {
    }
}
