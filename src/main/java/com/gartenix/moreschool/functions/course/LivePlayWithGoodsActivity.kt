/*
 * Plays either a recorded course video or a live stream in a SuperPlayerView, with a chat
 * fragment, share dialogs and option dialogs around it. create reads the bundle extras, asks for
 * permissions and builds the player model. It then loads the course details, taken from the
 * "entity" parcelable or fetched over the network, and hands them to updateView. updateView picks
 * video or live playback from liveId; that step may first switch the screen orientation once and
 * skip the rest of the UI setup for that pass. Player callbacks keep isPlaying and
 * currentVideoProgress current, and a timer reports progress for recorded videos each minute. The
 * orientation decision flag is kept across recreation through the saved instance state.
 */
package com.gartenix.moreschool.functions.course

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RCourseMain
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.DLNADialog
import com.gartenix.moreschool.widgets.dialog.LiveMoreInterface
import com.gartenix.moreschool.widgets.dialog.LiveMoreOptionDialog
import com.gartenix.moreschool.widgets.dialog.LiveMoreOptionOnRightDialog
import com.gartenix.moreschool.widgets.dialog.LiveQualityDialog
import com.gartenix.moreschool.widgets.dialog.LiveQualityInterface
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.dialog.ShareOnRightDialog
import com.gartenix.moreschool.widgets.ui.Toast
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality

import java.util.Timer
import java.util.TimerTask

@ContentView(R.layout.activity_live_play_with_goods)
class LivePlayWithGoodsActivity : IActivity(),
    View.OnClickListener,
    CourseSubImListFragment.LivePlayCallback,
    SuperPlayerView.OnSuperPlayerViewCallback,
    LiveMoreInterface,
    LiveQualityInterface {
    /**
     * Requested together under request code 100, which ties them to the annotated grant and denial
     * handlers below.
     */
    private val BASIC_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * -1 means no live id was passed; updateView sets isLive from this, so any other value selects
     * live playback.
     */
    var liveId = -1// 直播id
    /**
     * Set once switchScreenOrientation has made its decision. It is saved in onSaveInstanceState
     * and restored in create, so a recreated instance doesn't switch orientation again.
     */
    private var alreadyJudgeScreenOrientation: Boolean = false
    private lateinit var sku: String
    /**
     * Id of the recorded video to play, matched against vod_list entries in startVideo; -1 when
     * the extra is absent.
     */
    private var videoId: Int = -1
    /**
     * Id sent by requestLiveFollow; it stays -1 unless a tutor with is_follow == 0 was found, and
     * -1 makes the follow request a no-op.
     */
    private var tutorLiveId: Int = -1
    private var data: PCourseDetails? = null
    private var fullScreenEnable: Boolean = false
    private lateinit var nameTv: TextView
    private var playerSpv: SuperPlayerView? = null
    private lateinit var superPlayerModel: SuperPlayerModel
    private var isAlreadyReSeek: Boolean = false
    private var isLive: Boolean = false
    /**
     * Set when switchScreenOrientation changed the orientation, so updateView skips showing
     * actions, filling the fragment and configuring the share dialogs on that pass.
     */
    private var needSwitchScreenOrientation: Boolean = false
    /**
     * Holds a View visibility constant; it starts at 0, which equals View.VISIBLE, so the first
     * tap on the player mask hides the fullscreen controls.
     */
    private var fullScreenElementVisible = 0
    private var discussListFragment: CourseSubImListFragment? = null
    private var moreOptionDialog: LiveMoreOptionDialog? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Last progress from onPlayProgress, truncated to Int. The timer thread reads it and submits
     * it only while it is above zero.
     */
    private var currentVideoProgress = 0
    private var liveQualityDialog: LiveQualityDialog? = null
    /**
     * Driven by the player callbacks; videoPlay checks it so that a second updateView doesn't
     * restart a video that is already playing.
     */
    private var isPlaying: Boolean = false
    var timer: Timer? = null
    var task: TimerTask? = null
    private var shareOnRightDialog: ShareOnRightDialog? = null
    private var moreOptionOnRightDialog: LiveMoreOptionOnRightDialog? = null
    /**
     * Only acts in NORMAL request mode. It prefers the PCourseDetails passed under "entity" (as
     * startLivePlayActivity does) and falls back to a network fetch when that extra is missing.
     */
    override fun getProgressData() {
        super.getProgressData()
        if (requestType == NORMAL) {
            data = bundle.getParcelable("entity")
            if (data == null)
                getCourseDetails()
            else
                updateView()
        }
    }

    /**
     * Logs the current permission state, then asks for every permission in BASIC_PERMISSIONS under
     * code 100.
     */
    private fun requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this).setRequestCode(100)
            .permissions(*BASIC_PERMISSIONS)
            .request()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // MPermission dispatches the result to the methods annotated with the matching request
        // code, here 100.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    /**
     * Both a plain denial and "never ask again" end here. The toast is wrapped in try so a failure
     * to show it can't abort the logging after it.
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    fun onBasicPermissionFailed() {
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    override fun initStatusBarUi() {
        StatusBarUtil.transparencyLightMode(this)
    }

    /**
     * Uses sku and liveId from receiveData. A response with null data is ignored, so the view
     * stays unchanged.
     */
    private fun getCourseDetails() {
        request.newCourseDetails(sku, liveId)
            .enqueue(object : ResponseCallback<DataEntity<PCourseDetails>>() {
                override fun onSuc(body: DataEntity<PCourseDetails>) {
                    body.data?.let {
                        data = it
                        updateView()
                    }
                }
            })
    }

    /**
     * Dispatches all clicks registered in initView and updateView by view id.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.livedeatails_back_iv -> {
                onBackPressed()
            }
            R.id.v_player_mask -> {
                switchFullScreenElementVisible()
            }
            R.id.img_back_portrait -> {
                // The chat fragment is removed before returning to portrait, and the player is
                // told to leave fullscreen.
                removeDiscussListFragment()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                playerSpv?.fullScreen(false)
            }
            R.id.img_lock -> {
                // Each tap flips the lock's activated state and shows v_mask while locked, hiding
                // it when unlocked.
                val imgLock = findViewById<ImageView>(R.id.img_lock)
                imgLock?.let {
                    it.isActivated = !it.isActivated
                    val vMask = findViewById<View>(R.id.v_mask)
                    if (it.isActivated) {
                        vMask?.visibility = View.VISIBLE
                    } else {
                        vMask?.visibility = View.GONE
                    }
                }
            }
            R.id.img_attention -> {
                requestLiveFollow()
            }
            // v_mask has a listener but no action, so while it is visible it takes taps without
            // doing anything.
            R.id.v_mask -> {
            }
            R.id.img_show_all_action -> {
                findViewById<Group>(R.id.group_action)?.visibility = View.VISIBLE
                val imgShowAllAction = findViewById<ImageView>(R.id.img_show_all_action)
                imgShowAllAction?.visibility = View.GONE
            }
        }

    }

    /**
     * Toggles the fullscreen controls, the lock icon and the chat's hide mode together. The player
     * bar is toggled too, but only for recorded video; live playback leaves the bar as it is.
     */
    private fun switchFullScreenElementVisible() {
        if (this.fullScreenElementVisible == 0) {
            findViewById<Group>(R.id.group_action_fullscreen)?.visibility = View.GONE
            if (!this.isLive)
                this.playerSpv?.hideBar()
            this.discussListFragment?.switchHideMode(true)
            findViewById<ImageView>(R.id.img_lock)?.visibility = View.GONE
            // Example: starting from 0 (VISIBLE), one tap hides everything and stores GONE; the
            // next tap takes the else branch and stores VISIBLE.
            this.fullScreenElementVisible = View.GONE
        } else {
            findViewById<Group>(R.id.group_action_fullscreen)?.visibility = View.VISIBLE
            if (!this.isLive)
                this.playerSpv?.showBar()
            this.discussListFragment?.switchHideMode(false)
            findViewById<ImageView>(R.id.img_lock)?.visibility = View.VISIBLE
            this.fullScreenElementVisible = View.VISIBLE
        }
    }

    /**
     * Only sends when a tutor id was recorded. On a reply with non-null data it hides the follow
     * group; a reply with null data leaves it shown.
     */
    private fun requestLiveFollow() {
        if (tutorLiveId != -1) {
            request.liveFollow(tutorLiveId, 1)
                .enqueue(object : ResponseCallback<ListEntity<PEntity>>() {
                    override fun onSuc(body: ListEntity<PEntity>) {
                        body.data ?: return
                        findViewById<Group>(R.id.group_attention)?.visibility = View.GONE
                    }
                })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the one-time orientation decision so the activity, once recreated after an
        // orientation change, skips the decision.
        outState.putBoolean(ALREADY_JUDGE_SCREEN_ORIENTATION, alreadyJudgeScreenOrientation)
        super.onSaveInstanceState(outState)
    }

    /**
     * Returns true only when it actually changed requestedOrientation; the caller then stops
     * setting up playback. push_style 2 means landscape and any other value means portrait.
     * Example: push_style 2 while portrait sets landscape and returns true, and any later call
     * returns false because the flag is already set.
     */
    private fun switchScreenOrientation(pushStyle: Int): Boolean {
        if (alreadyJudgeScreenOrientation) {
            return false
        }
        var ret = false
        if (pushStyle != 2) {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                ret = true
            }
        } else {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                ret = true
            }
        }
        alreadyJudgeScreenOrientation = true
        return ret
    }

    /**
     * Finds the PVideo whose id equals videoId. For vod type 2 the search goes through nested
     * menus, and for type 1 through a flat list. It then either switches orientation or starts
     * playback.
     */
    private fun startVideo() {
        this.data?.let {
            it.vod_list?.let { vod ->
                if (vod.type == 2) {
                    vod.data?.forEach { menu ->
                        menu.data?.let { list ->
                            list.forEach { item ->
                                if (item.id == this.videoId) {
                                    // forEach is inline, so this return leaves startVideo
                                    // entirely, and no later item is played in this pass.
                                    if (switchScreenOrientation(menu.push_style)) {
                                        needSwitchScreenOrientation = true
                                        return
                                    }

                                    videoPlay(item)
                                }
                            }
                        }
                    }
                } else if (vod.type == 1) {
                    vod.data?.let { list ->
                        list.forEach { item ->
                            if (item.id == this.videoId) {
                                if (switchScreenOrientation(item.push_style)) {
                                    needSwitchScreenOrientation = true
                                    return
                                }

                                videoPlay(item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Points the player model at the item's file id and plays it. All the playback, chat setup and
     * seek work happens only when checkGologin returns true.
     */
    private fun videoPlay(item: PVideo) {
        val videoId = SuperPlayerVideoId()
        videoId.fileId = item.file_id
        superPlayerModel.videoId = videoId
        if (checkGologin()) {
            // Sets up the chat fragment for normal video mode with the item's live id and style,
            // then has it load the live course.
            this.discussListFragment?.isNormalVideoMode = true
            this.discussListFragment?.liveId = item.live_id
            this.discussListFragment?.liveStyle = item.live_style
            this.discussListFragment?.getLiveCourse()
            // isPlaying is true once a play began or resumed, so repeated updateView passes keep
            // the running playback instead of restarting it.
            if (!isPlaying)
                this.playerSpv?.playWithModel(superPlayerModel)
            this@LivePlayWithGoodsActivity.playerSpv?.showBar()
            // The follow button appears only for a tutor not yet followed (is_follow == 0), and
            // that tutor's id is recorded for requestLiveFollow.
            item.tutor_live?.let {
                if (it.is_follow == 0) {
                    tutorLiveId = item.tutor_live?.id!!
                    findViewById<Group>(R.id.group_attention)?.visibility = View.VISIBLE
                }
            }
            // The resume seek runs at most once per activity instance. isAlreadyReSeek isn't
            // saved, so a recreated instance seeks again.
            if (!isAlreadyReSeek) {
                isAlreadyReSeek = true
                if (item.playback_time != 0)
                    // Waits 2000 ms before seeking to playback_time and showing a notice. Any
                    // exception from the player or the toast is caught and printed. A
                    // playback_time of 0 skips the seek.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            try {
                                this@LivePlayWithGoodsActivity.playerSpv?.setSeekPos(item.playback_time)
                                val msg = getString(R.string.course_re_week)
                                Toast.show(msg)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }, 2000)
            }
        }
    }

    /**
     * Plays the entry of live_list whose id equals liveId and marks the chat fragment as live
     * mode. As in startVideo, a pending orientation switch returns before anything is played.
     */
    private fun startLive() {
        this.data?.let {
            this.discussListFragment?.isNormalVideoMode = false
            if (this.liveId != -1) {
                it.live_list?.forEach { item ->
                    if (item.id == this.liveId) {
                        if (switchScreenOrientation(item.push_style)) {
                            needSwitchScreenOrientation = true
                            return
                        }
                        // The last URL ending in ".flv" wins. Example: ["a.m3u8", "b.flv",
                        // "c.flv"] gives "c.flv"; with no .flv entry the model URL is set to null.
                        var url: String? = null
                        item.play_url_data?.let { urls ->
                            for (item in urls) {
                                if (item.endsWith(".flv")) {
                                    url = item
                                }
                            }
                        }
                        this.superPlayerModel.url = url
                        // For live_mode 1, each name in play_url_names is paired by index with
                        // play_url_data_flv to build the list of multi-bitrate URLs.
                        if (item.live_mode == 1) {
                            // 多码率流播放
                            if (item.play_url_names != null) {
                                this.superPlayerModel.multiURLs = ArrayList<SuperPlayerModel.SuperPlayerURL>()
                                for (i in item.play_url_names!!.indices) {
                                    val playerURL = SuperPlayerModel.SuperPlayerURL(
                                        item.play_url_data_flv?.get(i), item.play_url_names?.get(i),
                                    )
                                    this.superPlayerModel.multiURLs.add(playerURL)
                                }
                            }
                            this.superPlayerModel.playDefaultIndex =
                                1 // 注意：playDefaultIndex 为MultiURLs 的 index
                        }
                        this.discussListFragment?.liveId = item.id
                        this.discussListFragment?.liveStyle = item.live_style
                        this.discussListFragment?.getLiveCourse()
                        // The tutor's id is kept only if not followed. The name replaces the
                        // teacher name set in updateView, and the avatar loads only when head_img
                        // is non-null.
                        item.tutor_live?.let { teacher ->
                            if (teacher.is_follow == 0) {
                                tutorLiveId = teacher.id
                            }
                            if (teacher.name != null) {
                                nameTv.text = "${teacher.name}"
                            }
                            val headImg = teacher.head_img ?: return@let
                            val avatar = findViewById<ImageView>(R.id.img_avatar)
                            GlideLoadUtil.getInstance().displayCircleImage(this, headImg, avatar)
                        }
                        this.playerSpv?.playWithModel(superPlayerModel)
                        // Set after playback starts: visible only for an unfollowed tutor, and
                        // GONE when tutor_live is null.
                        findViewById<Group>(R.id.group_attention)?.visibility =
                            if (item.tutor_live?.is_follow == 0) View.VISIBLE else View.GONE
                    }
                }
            } else {
                if (checkLiveValid()) {
                    val item = it.live_list!![0]
                    if (switchScreenOrientation(item.push_style)) {
                        needSwitchScreenOrientation = true
                    } else {

                        var url: String? = null
                        item.play_url_data?.let { urls ->
                            for (item in urls) {
                                if (item.endsWith(".flv")) {
                                    url = item
                                }
                            }
                        }
                        this.superPlayerModel.url = url
                        if (item.live_mode == 1) {
                            // 多码率流播放
                            if (item.play_url_names != null) {
                                this.superPlayerModel.multiURLs = ArrayList<SuperPlayerModel.SuperPlayerURL>()
                                for (i in item.play_url_names!!.indices) {
                                    val playerURL = SuperPlayerModel.SuperPlayerURL(
                                        item.play_url_data_flv?.get(i), item.play_url_names?.get(i),
                                    )
                                    this.superPlayerModel.multiURLs.add(playerURL)
                                }
                            }
                            this.superPlayerModel.playDefaultIndex =
                                    1 // 注意：playDefaultIndex 为MultiURLs 的 index
                        }
                        this.discussListFragment?.liveId = item.id
                        this.discussListFragment?.liveStyle = item.live_style
                        this.discussListFragment?.getLiveCourse()
                        item.tutor_live?.let { teacher ->
                            if (teacher.is_follow == 0) {
                                tutorLiveId = teacher.id
                                findViewById<Group>(R.id.group_attention)?.visibility = View.VISIBLE
                            }
                            nameTv.text = "${teacher.name}"
                            val headImg = teacher.head_img ?: return@let
                            val avatar = findViewById<ImageView>(R.id.img_avatar)
                            GlideLoadUtil.getInstance()
                                .displayCircleImage(this, headImg, avatar)
                        }
                        if (it.course_status == 11) {
                            this.playerSpv?.playWithModel(superPlayerModel)
                        }
                    }
                } else {
                    toast(R.string.live_not_start)
                }
            }
        }
    }

    /**
     * True only when data and its live_list are non-null and the list has at least one entry.
     */
    private fun checkLiveValid(): Boolean {
        return !this.data?.live_list.isNullOrEmpty()
    }


    /**
     * Wires views to onClick and adds the chat fragment. playerSpv is assigned here before
     * initPlayerView registers callbacks on it in create.
     */
    override fun initView() {
        this.playerSpv = findViewById(R.id.livedeatails_player_spv)
        this.playerSpv?.setTitleBarInSmallLayoutHidden(true)
        this.playerSpv?.onlyShowPlayBar()
        this.playerSpv?.showFullScreen(true)
        nameTv = findViewById(R.id.livedeatails_name_tv)
        findViewById<ImageView>(R.id.livedeatails_back_iv)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_attention).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_show_all_action)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_back_portrait)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_lock)?.setOnClickListener(this)
        findViewById<View>(R.id.v_mask)?.setOnClickListener(this)
        findViewById<View>(R.id.v_player_mask)?.setOnClickListener(this)
        initTabFragment()
    }

    /**
     * The fragment gets the current requestedOrientation and this activity as its
     * LivePlayCallback. commitAllowingStateLoss lets the add go through even after state has been
     * saved.
     */
    private fun initTabFragment() {
        discussListFragment =
            CourseSubImListFragment.getInstance("details_live") as CourseSubImListFragment
        discussListFragment?.requestedOrientation = requestedOrientation
        discussListFragment?.livePlayCallback = this
        discussListFragment?.isInit = true
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_chat, discussListFragment!!)
        try {
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 输入框开关回调
     */
    override fun onInputCallback(isShow: Boolean) {
        this.data?.preferred_course ?: return
        if (isShow && fullScreenEnable) {
        }
    }

    /**
     * Opens the DLNA dialog with the player's current play URL; it does nothing when there is no
     * URL.
     */
    private fun showDlnaDialog() {
        val dlanUrl = getCurrentHighQualityVideoUrl()
        if (dlanUrl != null) {
            val dlnaDialog =
                DLNADialog(this, dlanUrl)
            dlnaDialog.show()
        }
    }

    private fun getCurrentHighQualityVideoUrl(): String? {
        return playerSpv?.getPlayURL();
    }

    override fun onClickSmallReturnBtn() {
        onBackPressed();
    }

    /**
     * isPlaying follows the player's begin, resume, pause and stop callbacks; videoPlay reads it.
     */
    override fun onPlayBegin(name: String?) {
        isPlaying = true
    }

    override fun onPlayLoading() {
    }

    override fun onPlayResume() {
        isPlaying = true
    }

    override fun onPlayPause() {
        isPlaying = false
    }

    override fun onPlayStop() {
        isPlaying = false
    }

    /**
     * Called by the player during playback; the value is truncated to Int and read later by the
     * timer's background thread.
     */
    override fun onPlayProgress(current: Long, duration: Long) {
        currentVideoProgress = current.toInt();
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onShare() {
    }

    override fun onShowCourseDialog() {
    }

    /**
     * Shows a toast when details haven't loaded. Otherwise it picks the bottom or right-side share
     * dialog by orientation; both stay null until updateView creates them, so the calls do nothing
     * before that.
     */
    override fun onShowShareDialog() {
        this.data ?: return toast(R.string.error_load)
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            shareDialog?.show()
        } else {
            shareOnRightDialog?.show()
        }
    }

    /**
     * In landscape, the right-side dialog first gets the player's current quality list. A null
     * player or list throws NullPointerException here.
     */
    override fun onShowMoreOptionDialog() {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            moreOptionDialog?.show()
        } else {
            moreOptionOnRightDialog?.videoQualityList = playerSpv?.videoQualityList ?: throw NullPointerException()
            moreOptionOnRightDialog?.updateVideoQualityList()
            moreOptionOnRightDialog?.show()
        }
    }

    override fun onStartFullScreenPlay() {
    }

    override fun onStopFullScreenPlay() {
    }

    override fun onStartFloatWindowPlay() {
    }

    override fun onClickFloatCloseBtn() {
    }

    override fun onNextPlay() {
    }

    /**
     * Order matters. The saved flag is restored before getProgressData can reach
     * switchScreenOrientation. receiveData fills sku and liveId before the fetch. initPlayerView
     * creates the lateinit superPlayerModel before videoPlay or startLive use it.
     */
    override fun create(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (savedInstanceState != null) {
            alreadyJudgeScreenOrientation =
                savedInstanceState.getBoolean(ALREADY_JUDGE_SCREEN_ORIENTATION)
        }
        receiveData()
        requestBasicPermission()
        initPlayerView()
        getProgressData()
        startTimer()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Player pause and resume are paired with onStop and onRestart, so playback stops while the
     * activity is hidden and continues when it returns.
     */
    override fun onStop() {
        super.onStop()
        playerSpv?.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        playerSpv?.onResume()
    }

    /**
     * Removes the chat fragment, resets the player and cancels the progress timer so no more
     * records are submitted.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeDiscussListFragment()
        playerSpv?.resetPlayer();
        timer?.cancel()
        task?.cancel()
    }

    /**
     * Creates the timer at most once. The task first runs at once, with progress still 0 so
     * nothing is sent, and then every 60 000 ms on the timer's own thread.
     */
    private fun startTimer() {
        if (timer != null && task != null)
            return
        timer = Timer()
        task = object : TimerTask() {
            override fun run() {
                try {
                    if (currentVideoProgress > 0)
                        submitRecord(currentVideoProgress)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        timer!!.schedule(task, 0L, 1000L * 60)
    }

    /**
     * Saves the watch position for recorded videos only. It sends the course sku, the progress and
     * the id of current_video; a null current_video throws, and the timer task catches that.
     */
    private fun submitRecord(progress: Int) {
        if (!isLive) {
            this.data?.let {
                val rMain = RCourseMain()
                rMain.sku = it.sku
                rMain.playback_time = progress
                rMain.vod_id = it.current_video?.id!!
                request.saveWatchRecord(rMain)
                    .enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                        override fun onSuc(body: DataEntity<PEntity>) {
                        }
                    })
            }
        }
    }

    private fun initPlayerView() {
        this.superPlayerModel = SuperPlayerModel()
        val IM_SDK_APPKEY = getString(R.string.IM_SDK_APPKEY)
        // The app id comes from a string resource parsed with toInt, which throws
        // NumberFormatException if the text isn't a plain integer.
        superPlayerModel.appId = IM_SDK_APPKEY.toInt()
        playerSpv?.setPlayerViewCallback(this)
    }

    /**
     * Reads sku from "string", the live id from "int" and the video id from "int1"; both ids
     * default to -1.
     */
    private fun receiveData() {
        sku = bundle.getString("string")!!
        liveId = bundle.getInt("int", -1)
        videoId = bundle.getInt("int1", -1)
    }

    /**
     * Runs only for a live activity in NORMAL mode with loaded data. In SPECIFY_1 mode it switches
     * to NORMAL and reloads instead.
     */
    override fun updateView() {
        super.updateView()
        if (isDestroyed)
            return
        if (requestType == NORMAL) {
            data?.let {
                this.playerSpv?.isIgnoreFullScreenTransform = true

                // Live versus recorded is decided only by whether a live id was passed, not by the
                // course data.
                this.isLive = liveId != -1

                // Both option dialogs are built once and reused when updateView runs again after a
                // reload.
                if (this.moreOptionDialog == null) {
                    this.moreOptionDialog = LiveMoreOptionDialog(
                        this, this
                    )
                }

                if (this.moreOptionOnRightDialog == null) {
                    this.moreOptionOnRightDialog =
                        LiveMoreOptionOnRightDialog(this, this, this)
                }

                // Shows the first teacher's name and avatar; for live streams startLive may then
                // replace them with the tutor's.
                it.teacher_list?.let { ts ->
                    if (ts.isNotEmpty()) {
                        nameTv.text = "${ts[0].name}"
                        val headImg = ts[0].head_img ?: return@let
                        val avatar = findViewById<ImageView>(R.id.img_avatar)
                        GlideLoadUtil.getInstance().displayCircleImage(this, headImg, avatar)
                    }
                }

                if (!this.isLive) {
                    startVideo()
                } else {
                    startLive()
                    val vBgMask = findViewById<View>(R.id.v_bg_mask)
                    vBgMask?.setOnClickListener(this)
                    // Live streams can't change playback speed, so both option dialogs disable it.
                    this.moreOptionDialog?.unableSpeedChange()
                    this.moreOptionOnRightDialog?.unableSpeedChange()
                }

                // Skipped when an orientation switch is pending. Otherwise the player layout
                // follows the current orientation: portrait is not fullscreen and landscape is
                // fullscreen with an end margin.
                if (!needSwitchScreenOrientation) {
                    findViewById<Group>(R.id.group_action)?.visibility = View.VISIBLE
                    this.discussListFragment?.setData(it)
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        playerSpv?.fullScreen(false);
                        StatusBarUtil.transparencyLightMode(this);
                        playerSpv?.setBottomLayoutMarginEnd(false)
                    } else {
                        playerSpv?.fullScreen(true)
                        playerSpv?.setBottomLayoutMarginEnd(true)
                    }

                    // Both share dialogs are created once and filled with the same sku, texts,
                    // images, price and, when there is one, the first teacher's avatar.
                    if (this.shareDialog == null)
                        this.shareDialog = ShareDialog(this)
                    if (this.shareOnRightDialog == null)
                        this.shareOnRightDialog = ShareOnRightDialog(this)
                    this.shareDialog?.apply {
                        goods_type = 1
                        goods_value = this@LivePlayWithGoodsActivity.sku
                        setShareTitle(it.share_title)
                        setShareImageUrl(it.share_img)
                        setShareContent(it.share_desc)
                        setShareUrl(it.share_link)
                        setPosterImage(it.new_poster_image)
                        setSharePrice(it.price)
                        it.teacher_list?.let { teacher_list ->
                            if (teacher_list.size > 0) {
                                setShareHeadImg(teacher_list[0].head_img)
                            }
                        }
                    }
                    this.shareOnRightDialog?.apply {
                        goods_type = 1
                        goods_value = this@LivePlayWithGoodsActivity.sku
                        setShareTitle(it.share_title)
                        setShareImageUrl(it.share_img)
                        setShareContent(it.share_desc)
                        setShareUrl(it.share_link)
                        setPosterImage(it.new_poster_image)
                        setSharePrice(it.price)
                        it.teacher_list?.let { teacher_list ->
                            if (teacher_list.size > 0) {
                                setShareHeadImg(teacher_list[0].head_img)
                            }
                        }
                    }
                }
            }
        } else if (requestType == SPECIFY_1) {
            requestType = NORMAL
            getProgressData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request 236 reloads everything, chat fragment included, but only when user info is
            // now present.
            236 -> {
                if (UserInfo.getInstance().pUserInfo != null) {
                    //数据刷新
                    this.discussListFragment?.isInit = true
                    requestType = NORMAL
                    getProgressData()
                }
            }
        }
    }

    /**
     * Clearing the field after removal makes every later discussListFragment?. call a no-op,
     * including the one in onDestroy.
     */
    private fun removeDiscussListFragment() {
        this.discussListFragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(it)
            try {
                transaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            this.discussListFragment = null
        }
    }

    /**
     * A message with what == 0 sets NORMAL mode and reloads the course details.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                requestType = NORMAL
                getProgressData()
            }
            super.handleMessage(msg);
        }
    }


    override fun onDlnaButtonClick() {
        showDlnaDialog()
    }

    /**
     * The quality dialog is created on first use. Each time it opens, it gets the player's current
     * quality list, and a null player or list throws NullPointerException.
     */
    override fun onQualityButtonClick() {
        if (liveQualityDialog == null) {
            liveQualityDialog = LiveQualityDialog(this, this)
        }
        if (liveQualityDialog != null)
            liveQualityDialog?.videoQualityList = playerSpv?.videoQualityList ?: throw NullPointerException()
        liveQualityDialog?.updateVideoQualityList()
        liveQualityDialog?.show()
    }

    /**
     * Hides the action group and shows the button that brings it back; the img_show_all_action
     * click reverses this.
     */
    override fun onClearButtonClick() {
        findViewById<Group>(R.id.group_action)?.visibility = View.GONE
        val imgShowAllAction = findViewById<ImageView>(R.id.img_show_all_action)
        imgShowAllAction?.visibility = View.VISIBLE

    }

    override fun onSpeedChange(curSpeed: Float) {
        playerSpv?.let {
            it.speedChange(curSpeed)
        }
    }

    override fun onQualityChoose(q: VideoQuality) {
        playerSpv?.let {
            it.onQualityChange(q)
        }
    }

    /**
     * Fullscreen requests from the chat fragment are honoured only while the activity is
     * landscape.
     */
    override fun playerSpvFullScreen(enable: Boolean) {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            playerSpv?.fullScreen(enable)
    }

    override fun setActivityOrientationPortrait() {
    }

    /**
     * Counts from 10 000 up are shown in bands of ten thousand, and the ranges are checked in
     * order, so a shared bound such as 20 000 takes the lower band. Example: 25 000 gives "2万+",
     * 100 000 gives "9万+", anything above gives "10万+", and values under 10 000 show as digits.
     * The live_people text is then appended.
     */
    override fun onOnlineAdd(onlineAdd: Int) {
        var onlineAddString = when {
            onlineAdd < 10000 -> {
                onlineAdd.toString()
            }
            10000 <= onlineAdd && 20000 >= onlineAdd -> {
                "1万+"
            }
            20000 <= onlineAdd && 30000 >= onlineAdd -> {
                "2万+"
            }
            30000 <= onlineAdd && 40000 >= onlineAdd -> {
                "3万+"
            }
            40000 <= onlineAdd && 50000 >= onlineAdd -> {
                "4万+"
            }
            50000 <= onlineAdd && 60000 >= onlineAdd -> {
                "5万+"
            }
            60000 <= onlineAdd && 70000 >= onlineAdd -> {
                "6万+"
            }
            70000 <= onlineAdd && 80000 >= onlineAdd -> {
                "7万+"
            }
            80000 <= onlineAdd && 90000 >= onlineAdd -> {
                "8万+"
            }
            90000 <= onlineAdd && 100000 >= onlineAdd -> {
                "9万+"
            }
            else -> {
                "10万+"
            }
        }
        onlineAddString += getString(R.string.live_people);
        val txtWatch = findViewById<TextView>(R.id.txt_watch)
        txtWatch?.text = onlineAddString
    }

    /**
     * Removes the chat fragment before forcing landscape, matching the portrait path in onClick.
     */
    override fun onMaxButtonClick() {
        removeDiscussListFragment()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    companion object {

        const val VIDEO_SEEK_POSITION = "video_seek_position"
        /**
         * Bundle key under which alreadyJudgeScreenOrientation is saved and restored.
         */
        const val ALREADY_JUDGE_SCREEN_ORIENTATION = "alreadyJudgeScreenOrientation"


        // 跳转直播
        @JvmStatic
        fun startLivePlayActivity(
            context: Activity,
            data: PCourseDetails
        ) {
            // Passes the course details under "entity", which getProgressData reads to skip the
            // network fetch.
            val intent = Intent(context, LivePlayWithGoodsActivity::class.java)
            intent.putExtra("entity", data)
            context.startActivity(intent)
        }
    }
}
