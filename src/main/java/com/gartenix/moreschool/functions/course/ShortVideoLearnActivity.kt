/*
 * Hosts a short-video page with a SuperPlayerView on top and tabbed fragments below. The tabs
 * start with only a synopsis page and gain a comment page once a video loads. create reads the id
 * and label from the bundle, builds tabs, the share dialog and the player model, then
 * getProgressData fetches the details. updateView spreads the returned PCourseDetails into the
 * share dialog, fragments, comment count and the player's file id; the data field is the shared
 * state later read by next-video selection, sizing, sharing and paying. Player callbacks drive
 * layout, and results from the pay and comment screens trigger a delayed refetch or a comment
 * refresh.
 */
package com.gartenix.moreschool.functions.course

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RAnchor
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PMonter
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.functions.main.ShortVideoTextWFragment
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.functions.user.VipDetailsH5Activity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.vpadapters.CourseLearnFragmentPagerAdapter
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.DLNADialog
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.ui.Toast
import com.google.android.material.tabs.TabLayout
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.tencent.liteav.demo.superplayer.model.utils.PauseMusicEvent

import org.greenrobot.eventbus.EventBus

/**
 * 短视频播放界面
 */
@ContentView(R.layout.activity_short_video_learn)
class ShortVideoLearnActivity : IActivity(), View.OnClickListener,
    SuperPlayerView.OnSuperPlayerViewCallback, ShortVideoTextWFragment.ShortVideoFragmentCallback {

    //视频id
    private var shortVideoId: Int = 0
    /**
     * Only compared with 4 in switchDiscussFragment, where 4 sends isLive = 1 to the comment
     * fragment; any other value sends 0.
     */
    private var courseDetailMode = 0
    /**
     * Assigned in initView; initPlayerView and every playback method dereference it, so initView
     * must have run before create.
     */
    private lateinit var player_spv: SuperPlayerView
    /**
     * Built once in initPlayerView; updateView only swaps its videoId, so the thumbnail click and
     * autoplay both replay this same model.
     */
    private lateinit var superPlayerModel: SuperPlayerModel
    /**
     * Set by the full-screen callbacks; onBackPressed reads it to leave full screen instead of
     * closing the page.
     */
    private var isFullScreen = false
    //是否自动开始播放
    private var autoPlay = false
    //是否正在播放视频
    private var isPlaying = false
    //记录当前视频播放进度
    private var currentVideoProgress = 0
    /**
     * Loaded from R.array.short_video_learn_tab; index 0 titles the synopsis tab and index 1 the
     * comment tab, so the array needs at least two entries once a cover video arrives.
     */
    private lateinit var tabTitleList: Array<String>
    //自定义tab栏
    private lateinit var tl: TabLayout
    //ViewPager
    private lateinit var vp: ViewPager
    //ViewPager 适配器
    private lateinit var adapter: CourseLearnFragmentPagerAdapter
    //介绍信息
    private var synopsisFragment: ShortVideoTextWFragment? = null
    //评论列表
    private var discussListFragment: CourseShortVideoDiscussListFragment? = null
    private lateinit var backTopIv: ImageView
    /**
     * Cover image shown before playback; hidden 100 ms after a video starts and shown again when a
     * recommended video is picked.
     */
    private lateinit var thumbIv: ImageView
    /**
     * Hidden in onPlayBegin; clicks reach onClick, which opens the cast dialog.
     */
    private lateinit var dlnaIv: ImageView
    private var needShowCourseActivity = false
    /**
     * Created in initDialog before any fetch, then refilled by updateView each time details
     * arrive.
     */
    private lateinit var shareDialog: ShareDialog
    //当前播放视频的宽高比
    var videoRatio: Float = 0f
    /**
     * 是否已定位到上一次播放时间
     */
    var isReSeekVideoPosition: Boolean = false
    /**
     * Last details response; null until the first successful fetch, and sharing and paying do
     * nothing useful while it is null. onNextPlay changes its current_video and cover_video in
     * place.
     */
    private var data : PCourseDetails?= null
    /**
     * Name of the last video whose start was handled; onPlayBegin skips resizing when the same
     * name begins again, for example on a replay.
     */
    private var lastVideoName : String = ""
    /**
     * Sent with the id in the details request; read from the bundle with an empty default.
     */
    private var label = ""
    /**
     * Id of the episode loaded into the player, copied from cover_video.id in updateView;
     * onNextPlay searches the list for it, and -1 matches no episode before the first load.
     */
    private var courseSelectionId = -1 //课程选集Id
    /**
     * Message 0 is posted 2000 ms after a purchase result; handling it switches to NORMAL and
     * refetches the details so the page shows the new purchase state.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    requestType = NORMAL
                    getProgressData()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Calls the base first; only the NORMAL request type then fetches details.
     */
    override fun getProgressData() {
        super.getProgressData()
        if (requestType == NORMAL) {
            getCourseDetails()//获取课程详情
        }

    }

    /**
     * 播放课程-请求定位锚点
     */
    fun requestAnchorsPlay() {
        // Builds an anchor request of type COURSE for the current short video id; onPlayBegin
        // sends it on each new video start.
        val anchor = RAnchor()
        anchor.a = RAnchor.COURSE
        anchor.b = shortVideoId.toString()
        request.anchors(anchor).enqueue(object : ResponseCallback<DataEntity<PEntity>>(){
            override fun onSuc(body: DataEntity<PEntity>) {
            }

        })
    }

    /**
     * Also reapplied after leaving full screen and after the cast dialog opens.
     */
    override fun initStatusBarUi() {
        StatusBarUtil.transparencyLightMode(this)
    }

    private fun getCourseDetails() {

        // The request uses whatever shortVideoId holds at call time, so onRecommendClick stores
        // the new id before calling this.
        request.shortVideoDetails(shortVideoId,label).enqueue(object :
            ResponseCallback<DataEntity<PCourseDetails>>() {
            override fun onSuc(body: DataEntity<PCourseDetails>) {
                // A response without data leaves the previous data and view untouched.
                if(body.data == null) {
                    return
                }
                data = body.data
                uiType = NORMAL
                updateView()
            }
        })
    }
    override fun updateView() {
        super.updateView()
        // Only NORMAL renders; the SPECIFY_2 branch is empty.
        if (requestType == NORMAL){
            // Local copy so the smart cast holds although the field is mutable.
            val data = data
            if (data != null) {
                GlideLoadUtil.getInstance().displayCenterImage(this, data.cover_img, thumbIv)
                shareDialog.setShareTitle(data.share_title)
                shareDialog.setShareImageUrl(data.share_img)
                shareDialog.setShareContent(data.share_desc)
                shareDialog.setShareUrl(data.share_link)
                shareDialog.setPosterImage(data.new_poster_image)
                shareDialog.setSharePrice(data.price)
                // goods_type and goods_value are also the arguments of the share statistics call
                // in showShareDialog.
                shareDialog.goods_type = 1
                shareDialog.goods_value = shortVideoId.toString()
                val teacherList: List<PMonter>? = data.teacher_list
                // The first teacher's head image is used; a null or empty list keeps the previous
                // head image.
                if (teacherList != null && teacherList.isNotEmpty()) {
                    shareDialog.setShareHeadImg(teacherList[0].head_img)
                    }

                //封面视频
                val currentVideo = data.cover_video
                if (currentVideo != null) {
                    // Adds the comment tab on the first load, so the adapter has two pages from
                    // here on.
                    switchDiscussFragment()
                    synopsisFragment?.setData(data)
                    courseSelectionId = currentVideo.id

                    // Only the file id is set here; the appId was put on the model in
                    // initPlayerView.
                    val videoId = SuperPlayerVideoId()
                    videoId.fileId = currentVideo.file_id
                    //设置视频id
                    superPlayerModel.videoId = videoId
                    // autoPlay starts false and is turned on by onNextPlay and by a purchase
                    // result; even then a failed login check keeps the player idle.
                    if (autoPlay && checkGologin()) {
                        player_spv.playWithModel(superPlayerModel);
                    }
                }
                // Runs even without a cover video, but updateCommentNum writes the label only when
                // the second tab exists.
                updateCommentNum(data.comment)
            }

        } else if (requestType == SPECIFY_2) {

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //短视频评论
        if((requestCode == 216 || requestCode == 218)
            && (resultCode == 217 || resultCode == 219)){
            discussListFragment?.refresh()

            if(data!=null)
            {
                updateCommentNum(data.getIntExtra("REPLY",0))
            }
        }
        //购买类额
        if(requestCode == 222 && resultCode == 223){
            //需要刷新数据
            showProgress()
            // Waits 2000 ms before refetching through handler message 0; autoPlay makes the
            // refreshed video start by itself and needRefresh makes onBackPressed return result
            // 237.
            handler.sendEmptyMessageDelayed(0,2000)
            autoPlay = true
            needRefresh = true
        }
    }
    override fun onBackPressed() {
        // Back in full screen only shrinks the player back to the window; the page stays open.
        if (isFullScreen){
            onStopFullScreenPlay()
            player_spv.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
            return
        }

        // Both setResult calls can run; when both flags are set, the later 253 replaces 237.
        if(needRefresh){
            setResult(237)
        }
        if(needShowCourseActivity) {
            setResult(253)
        }
        super.onBackPressed()
    }

    override fun create(savedInstanceState: Bundle?) {
        // Keeps the screen on for the page's lifetime.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        shortVideoId =bundle.getInt("int")
        label =bundle.getString("string","")
        this.courseDetailMode =bundle.getInt("int",0)

        // Order matters: tabs and the dialog must exist before getProgressData, because updateView
        // writes into the adapter, tab views and shareDialog, and initPlayerView must create
        // superPlayerModel before updateView sets its videoId.
        requestBasicPermission()
        initTabFragment()
        initDialog()
        initPlayerView()
        requestType = NORMAL
        getProgressData()
    }

    private fun initPlayerView() {
        superPlayerModel = SuperPlayerModel()

        // The app id is a string resource parsed with toInt, which throws if it is not a plain
        // integer.
        val appId: Int = getString(R.string.IM_SDK_APPKEY).toInt()
        superPlayerModel.appId = appId
        // Registers this activity for the play, full-screen and progress callbacks below.
        player_spv.setPlayerViewCallback(this)
    }

    /**
     * 初始化分享dialog
     */
    private fun initDialog() {
        shareDialog = ShareDialog(this)
    }

    /**
     * 初始化tab页fragment
     */
    private fun initTabFragment() {
        tabTitleList = resources.getStringArray(R.array.short_video_learn_tab)
        // Only the synopsis page is added here; switchDiscussFragment appends the comment page
        // later.
        synopsisFragment = ShortVideoTextWFragment.getInstance(tabTitleList[0], this) as ShortVideoTextWFragment
        adapter = CourseLearnFragmentPagerAdapter(supportFragmentManager, this)
        adapter.addFragment(synopsisFragment!!, tabTitleList[0])
        vp.setAdapter(adapter)
        tl.setupWithViewPager(vp)
        // Keeps up to two pages on each side alive, so both tabs stay created while switching.
        vp.setOffscreenPageLimit(2)
        // Runs after setupWithViewPager so the tabs to decorate already exist.
        initTabView()
    }

    /**
     * 切换评论类fragment
     */
    private fun switchDiscussFragment() {
        // needChange stops the comment fragment from being added to the adapter twice when
        // updateView runs again, for example after onNextPlay or a refetch.
        var needChange = false
        if (discussListFragment == null) {
            discussListFragment = CourseShortVideoDiscussListFragment.getInstance("details_course") as CourseShortVideoDiscussListFragment
            needChange = true
        }
        // Id and data are refreshed on every call, so a reused fragment follows the current video.
        discussListFragment?.videoId = shortVideoId
        discussListFragment?.needShowCommentLayout = true
        val data = data
        if (data != null) {
            // Exceptions from setData are printed and ignored, so the tab is still added.
            try {
                val isLive = if (courseDetailMode == 4) 1 else 0
                discussListFragment?.setData(data, isLive, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (needChange) {
            adapter.addFragment(discussListFragment!!, tabTitleList[1])
        }
        // Called even when nothing was added, so the pager re-reads its pages after each load.
        adapter.notifyDataSetChanged()

    }

    /**
     * 初始化tab
     */
    private fun initTabView() {
        // Only tabs that exist now are decorated; at init that is the synopsis tab alone, which is
        // why updateCommentNum installs the custom view on the comment tab when it is missing.
        val count = adapter.count
        for (i in 0 until count) {
            val tab = tl.getTabAt(i)
            tab!!.setCustomView(R.layout.i_tabtext)
            val text_tv = tab.customView!!.findViewById<View>(R.id.tabtext_tv) as TextView
            text_tv.text = tabTitleList[i]
            // The first tab starts selected, so it gets the focus style without a selection event.
            if (i == 0) {
                updateTabView(tab, true)
            }
        }
        tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * 更新评论数量
     */
    private fun updateCommentNum(num: Int?) {
        if (num==null) return
        val count = adapter.count
        // Needs the comment tab, otherwise the count is dropped. Example: count 12 gives the
        // second title, a space and 12.
        if (count > 1){
            val tab = tl.getTabAt(1)
            if (tab!!.customView == null){
                tab.setCustomView(R.layout.i_tabtext)
            }
            val text_tv = tab.customView?.findViewById<View>(R.id.tabtext_tv) as TextView
            text_tv.text = tabTitleList[1] + " " + num
        }
    }

    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val view = tab.customView
        if (view != null) {
            val textView = view.findViewById<View>(R.id.tabtext_tv) as TextView
            // Both states use 14sp; only the selected flag and the colour differ.
            if (isSelect) {
                textView.isSelected = true
                textView.textSize = 14f
                textView.setTextColor(view.resources.getColor(R.color.tab_text_focuse))
            } else {
                textView.isSelected = false
                textView.textSize = 14f
                textView.setTextColor(view.resources.getColor(R.color.tab_text_normal))
            }
        }
    }

    private fun setToolbarPadding() {
        var statusBarHeight = 0
        // Reads the platform's status bar height; if that is missing or zero, the app's own dimen
        // is used instead.
        var resourceId =
        resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        if (statusBarHeight <= 0) {
            statusBarHeight =
                resources.getDimensionPixelOffset(R.dimen.status_bar_height_local)
        }


        val coursedeatails_back_iv =findViewById<ImageView>(R.id.coursedeatails_back_iv)
        // The casts require both icons to sit directly in a ConstraintLayout; each icon's top
        // margin becomes the status bar height.
        val lp: ConstraintLayout.LayoutParams =
            coursedeatails_back_iv.layoutParams as ConstraintLayout.LayoutParams
        lp.topMargin = statusBarHeight

        val course_dlna_iv =findViewById<ImageView>(R.id.course_dlna_iv)
        val lp2: ConstraintLayout.LayoutParams =
            course_dlna_iv.layoutParams as ConstraintLayout.LayoutParams
        lp2.topMargin = statusBarHeight
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onDestroy() {
        // Saves progress before the base teardown, then resets the player after it.
        submitRecord(currentVideoProgress)
        super.onDestroy()
        player_spv.resetPlayer()
    }


    override fun onStartFullScreenPlay() {
        val superPlayerViewFrameLayout = findViewById<ConstraintLayout>(R.id.coursedeatails_fl)
        // The cast requires the container's parent to be a LinearLayout; the container fills the
        // screen and syncFullScreenPlayerSize sizes the player inside it.
        val layoutParams = superPlayerViewFrameLayout.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        syncFullScreenPlayerSize()
        isFullScreen = true
    }

    override fun onStopFullScreenPlay() {
        val superPlayerViewFrameLayout = findViewById<ConstraintLayout>(R.id.coursedeatails_fl)
        val layoutParams = superPlayerViewFrameLayout.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        // Back to content height; syncPlayerSize then gives the player its windowed size.
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
        syncPlayerSize()
        StatusBarUtil.transparencyLightMode(this)
        isFullScreen = false

    }

    override fun onClickFloatCloseBtn() {}

    override fun onStartFloatWindowPlay() {}


    override fun onClickSmallReturnBtn() {
        onBackPressed()
    }

    override fun onClickShare() {
        showShareDialog()
    }

    override fun onPlayLoading() {
    }

    override fun onPlayBegin(videoName: String?) {
        // The cast icon is hidden as soon as playback starts.
        dlnaIv.visibility = View.GONE
        // A null or empty name skips all layout and seek work.
        if (videoName == null || videoName.isEmpty()) return
        //当两次播放的是同一个视频，就不调整布局了
        if (lastVideoName != videoName) {
            lastVideoName = videoName
        }
        else{
            return
        }

        // Waits 100 ms before reading the video size; a zero dimension keeps the old ratio.
        // Example: 1280x720 gives about 1.78.
        handler.postDelayed({
            val videoWidth = player_spv.getVideoWidth();
            val videoHeight = player_spv.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                videoRatio = videoWidth.toFloat() / videoHeight;
            }
            thumbIv.visibility = View.GONE

            syncPlayView();

            // Picks the sizing method from the player's own mode rather than from isFullScreen.
            if (player_spv.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN) {
                syncFullScreenPlayerSize()
            } else {
                syncPlayerSize();
            }

            //定位锚点
            requestAnchorsPlay()

            // The resume seek runs only while isReSeekVideoPosition is false, and the first
            // handled start sets it.
            if (!isReSeekVideoPosition) {
                isReSeekVideoPosition = true
                //播放器重播时定位到上一次播放的地方
                if (data != null) {
                    val currentVideo = data?.current_video

                    // Only resource_type 1 resumes. Example: duration 300 and playback_time 120
                    // seek to 120; a playback_time under 5, or not below the duration, starts from
                    // the beginning.
                    if (currentVideo != null && currentVideo.resource_type == 1) {
                        //当前播放的视频总时长
                        val allSecond = data?.current_video?.duration!!
                        //当前播放的视频播放时间
                        val playbackTime = currentVideo.playback_time
                        if (playbackTime >= 5 && allSecond > playbackTime) {
                            // A further 2000 ms delay before seeking; any exception from the seek
                            // or the toast is printed and dropped.
                            Handler().postDelayed({
                                try {
                                    player_spv.setSeekPos(currentVideo.playback_time)
                                    val lasttime =
                                        getString(R.string.course_re_week)
                                    Toast.show(lasttime)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }, 2000)

                        }
                    }

                }
            }
        }, 100)
    }

    override fun onPlayResume() {
        // Resuming marks the video as playing again.
        syncPlayView()
    }

    override fun onPlayPause() {
        isPlaying = false
    }

    override fun onPlayStop() {
    }


    override fun onPlayProgress(current: Long, duration: Long) {
        // Latest position, truncated to Int; onDestroy passes it to submitRecord.
        currentVideoProgress = current.toInt()
    }


    /**
     * 切换到评论列表
     */
    override fun onCommentButtonClick() {
        // Jumps to the comment tab only when it exists.
        if (adapter.count>1) vp.setCurrentItem(1)
    }

    override fun onDlnaButtonClick() {
        showDlnaDialog()
    }

    fun syncPlayView() {
        isPlaying = true
    }


    fun syncFullScreenPlayerSize() {
        // The default fills the parent; portrait or square videos (ratio at most 1) and
        // resource_type 2 keep that.
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        );
        if (videoRatio <= 1.0f) {
            player_spv.setLayoutParams(params);
            return;
        }

        if (data?.current_video?.resource_type == 2) {
            player_spv.setLayoutParams(params);
            return;
        }

        // The size is applied only while the activity is alive; the call can come from the 100 ms
        // delayed task in onPlayBegin.
        if(!isDestroyed) {


            val screenWidth = ScreenUtil.getScreenWidth(this);
            val screenHeight = ScreenUtil.getScreenHeight(this);
            // Height is screenWidth times the ratio, and equal start and end margins take up the
            // rest of screenHeight. Example: width 1080, ratio 2.0 and screen height 2400 give
            // 2160 and a 120 px margin on each side.
            val height = (screenWidth * videoRatio).toInt()
            if (height < screenHeight) {
                val margin = (screenHeight - height) / 2
                params.setMarginStart(margin)
                params.setMarginEnd(margin)
            }
            player_spv.setLayoutParams(params)
        }
    }

    fun syncPlayerSize() {
        // Clears the margins left by full screen on the current params first.
        val params = player_spv.getLayoutParams() as ConstraintLayout.LayoutParams
        params.setMarginStart(0)
        params.setMarginEnd(0)
        // A ratio of at most 1, including the unmeasured 0, uses the fixed media_default_height.
        if (videoRatio <= 1.0f) {
            val height = resources.getDimensionPixelSize(R.dimen.media_default_height);
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                height);
            player_spv.setLayoutParams(params);
            return;
        }
        if(!isDestroyed) {
            val width = ScreenUtil.getScreenWidth(this);
            // Full width and a height that matches the ratio. Example: width 1080 and ratio 16/9
            // give 607 px.
            val height = (width / videoRatio).toInt();
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                height
            );
            player_spv.setLayoutParams(params);
        }
    }

    override fun onNextPlay() {
        // Set before the search so the next video loaded by updateView starts by itself.
        autoPlay = true
        val data = data
        if(data != null) {
            //视频列表
            val list = data.live_vod_list
            if (list != null && list.isNotEmpty()) {
                var index = -1
                // The loop does not break, so with duplicate ids the last match wins. Example: ids
                // 5, 7, 9 with current id 7 give index 1 and load id 9.
                for ((i, pVideo) in list.withIndex()) {
                    if (pVideo.id == courseSelectionId) {
                        index = i
                    }
                }
                //确保有匹配到这个Id
                if (index != -1) {
                    //在合理的列表范围，则播放下一个
                    if (index + 1 < list.size) {
                        // A locked next episode, or being at the last index, stops here without
                        // changing the video.
                        if( list.get(index + 1).is_lock != PVideo.ISLOCK) {
                            // Both fields point to the next episode: updateView plays cover_video,
                            // and onPlayBegin reads current_video for the resume seek.
                            data.current_video = list[index + 1]
                            data.cover_video = list[index + 1]
                            requestType = NORMAL
                            uiType = NORMAL
                            updateView()
                        }
                    }

                }
            }
        }
    }

    /**
     * 显示分享弹窗
     */
    private fun showShareDialog() {
        if (data == null) {
            toast(R.string.error_load)
            return
        }
        shareDialog.show()
        // Statistics are sent each time the dialog opens, with the goods type and value set in
        // updateView.
        ShareDialog.shareStatistics(request,shareDialog.goods_value,shareDialog.goods_type,1)
    }

    private fun submitRecord(progress: Int) {
    }

    /**
     * 点击监听
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.coursedeatails_audio_iv,
            R.id.coursedeatails_back_iv,
            R.id.course_top_back_back_iv -> {
                //判断是否在全屏播放
                onBackPressed()
            }

            R.id.coursedeatails_lesson_tv,
            R.id.buy_live_course_tv,
            R.id.dialog_confirm_tv -> {
                // Login is checked first; paying needs loaded data and returns with request code
                // 222, which onActivityResult handles together with result 223.
                if (!checkGologin()) return
                val data = data
                if (data != null)
                    startActivityForResult(SafePayActivity::class.java,222,
                        "type" to 226,
                        "courseType" to 226.toString(),
                        "entity" to data
                    )
            }
            R.id.change_member_ll -> {
                // Uses the same request code 222 as the pay screen, so a 223 result from here also
                // triggers the refetch.
                startActivityForResult(VipDetailsH5Activity::class.java,222)
                return

            }

            R.id.coursedeatails_thumb_iv,
            R.id.iv_player_start -> {
                if (!checkGologin()) return
                // Posts PauseMusicEvent(false) on the default EventBus before the player starts,
                // then hides the source and back overlays.
                EventBus.getDefault().post(PauseMusicEvent(false))
                player_spv.playWithModel(superPlayerModel)
                this.findViewById<ImageView>(R.id.img_course_source).visibility = View.GONE
                this.findViewById<ImageView>(R.id.coursedeatails_back_iv).visibility = View.GONE
            }
            R.id.course_dlna_iv -> {
                showDlnaDialog()
            }

            R.id.coursedeatails_share_ll -> {
                showShareDialog()
            }
        }
    }

    /**
     * 显示投屏弹窗
     */
    private fun showDlnaDialog() {
        // Casting needs the player's current URL; with none, no dialog is shown.
        val videoUrl = getCurrentHighQualityVideoUrl()

        if (videoUrl != null) {
            var mDLNADialog = DLNADialog(this, videoUrl)
            mDLNADialog.show()
            StatusBarUtil.transparencyLightMode(this)
        }
    }


    /**
     * 获取当前高清视频的 URL
     */
    private fun getCurrentHighQualityVideoUrl(): String? {
        return player_spv.getPlayURL()
    }

    /**
     * The new id is stored before refetching so getCourseDetails loads it; current playback stops
     * and the thumbnail and overlays come back until the next start.
     */
    override fun onRecommendClick(shortVideoId: Int) {
        showProgress()
        this.shortVideoId = shortVideoId
        getCourseDetails()
        player_spv.stopPlay()
        thumbIv.visibility = View.VISIBLE

        this.findViewById<ImageView>(R.id.img_course_source).visibility =
            View.VISIBLE
        this.findViewById<ImageView>(R.id.coursedeatails_back_iv).visibility =
            View.VISIBLE
    }

    /***********************************************************
     *
     * 动态权限申请
     *
     */
    //权限相关
    private val BASIC_PERMISSIONS = arrayOf<String>(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA

    )


    private fun requestBasicPermission() {
        // Logs the state before asking; request code 100 matches the annotated result methods
        // below.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this)
            .setRequestCode(100)
            .permissions(*BASIC_PERMISSIONS)
            .request()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwards results to MPermission, whose annotated handlers here carry the same code 100.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 同意所有权限
     */
    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * 拒绝所有权限
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    fun onBasicPermissionFailed() {
        // A failing toast is printed and ignored so the result is still logged.
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }
    override fun initView() {
        // create relies on the lateinit fields assigned here.
        player_spv = findViewById<SuperPlayerView>(R.id.coursedeatails_player_spv)
        player_spv.dismissShareIcon()
        player_spv.useHigherToolsBar()
        player_spv.isNeedShowEndLayout =true //短视频播放完需要展示推荐播放列表
        tl = findViewById<TabLayout>(R.id.coursedeatails_tl)
        vp = findViewById<ViewPager>(R.id.coursedeatails_vp)
        backTopIv = findViewById<ImageView>(R.id.coursedeatails_backtop_iv)
        thumbIv = findViewById<ImageView>(R.id.coursedeatails_thumb_iv)
        dlnaIv = findViewById(R.id.course_dlna_iv)
        //点击事件
        backTopIv.setOnClickListener(this)
        dlnaIv.setOnClickListener(this)
        this.findViewById<ImageView>(R.id.img_course_source)
            .setOnClickListener(this)
        // Runs after the views exist, because it looks up the two top icons.
        setToolbarPadding()
    }
}
