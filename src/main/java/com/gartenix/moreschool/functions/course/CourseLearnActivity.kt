/*
 * Shows one course by its sku: it loads the course details, fills the share and offer dialogs,
 * chooses the current episode, and then plays it in the embedded SuperPlayerView or hands it to
 * LivePlayWithGoodsActivity. Control starts in create, which reads the intent extras, builds tabs,
 * dialogs and player, and calls getProgressData with requestType NORMAL; the details callback
 * stores data and calls updateView. The SPECIFY_1 request path runs createOrder, then affair, then
 * updateView, which resets to NORMAL and fetches the details again. The nullable data field is the
 * shared state, and onNextPlay and syncPlaySectionSelected both rewrite its current_video. A Timer
 * posts the watch position every minute.
 */
package com.gartenix.moreschool.functions.course

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.requests.RAffair
import com.gartenix.moreschool.entities.requests.RAnchor
import com.gartenix.moreschool.entities.requests.RCourseMain
import com.gartenix.moreschool.entities.requests.ROrderRecord
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.POrderRecord
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.functions.meditation.DateCenter
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.functions.user.VipDetailsH5Activity
import com.gartenix.moreschool.greendao.CoursedbDao
import com.gartenix.moreschool.interfaces.AppBarStateChangeListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.vpadapters.CourseLearnFragmentPagerAdapter
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.DLNADialog
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.dialog.SpecialofferDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import java.util.Timer
import java.util.TimerTask

/**
 * Handles clicks for its own buttons and for the offer dialog, receives player events as the
 * SuperPlayerView callback, and exposes playerSpv to CoursePlayerHost users.
 */
@ContentView(R.layout.activity_course_learn)
class CourseLearnActivity : IActivity(), View.OnClickListener, SuperPlayerView.OnSuperPlayerViewCallback, CoursePlayerHost {
    private lateinit var appbar: AppBarLayout
    private lateinit var ctbl: CollapsingToolbarLayout
    private lateinit var toolbarLinear: Toolbar
    private lateinit var toolbarshareIv: ImageView
    private lateinit var shareIv: ImageView
    private lateinit var nameTv: TextView
    /**
     * Bound in initView and used by every play, pause and resize path below.
     */
    override lateinit var playerSpv: SuperPlayerView
    private lateinit var mentorTv: TextView
    private lateinit var tl: TabLayout
    private lateinit var vp: ViewPager

    private lateinit var backTopIv: ImageView
    /**
     * Required "string" extra; create fails with a null assertion when it is missing. Sent with
     * every request and forwarded to LivePlayWithGoodsActivity.
     */
    private lateinit var sku: String
    private lateinit var specialOfferDialog: SpecialofferDialog
    private lateinit var tabTitleList: Array<String>
    private lateinit var adapter: CourseLearnFragmentPagerAdapter
    /**
     * Course cover; hidden 100 ms after a newly named video begins, or at once when a live stream
     * starts.
     */
    internal lateinit var thumbIv: ImageView
    private lateinit var backIv: ImageView
    private lateinit var control: ImageView

    /**
     * Set by the full-screen callbacks; onBackPressed reads it so back first leaves full screen
     * instead of closing.
     */
    private var isFullScreen: Boolean = false
    /**
     * Last position from onPlayProgress, read by the timer; the SPECIFY_1 branch of updateView
     * overwrites it with the saved playback_time after 2 seconds.
     */
    private var currentVideoProgress: Int = 0

    /**
     * Latest course details, replaced on each non-null fetch; its current_video can also be
     * replaced locally before updateView runs.
     */
    internal var data: PCourseDetails? = null

    /**
     * Lets onPlayBegin hide the cover and resize only once per distinct video name.
     */
    private var lastVideoName = ""

    /**
     * Makes onBackPressed return result 253; that call comes after the 237 call, so 253 wins when
     * both flags are set.
     */
    private var needShowCourseActivity: Boolean = false
    //上次请求时，优惠
    private var showSpecialOffer: Boolean = false
    /**
     * Written by createOrder before affair reads transfer_no, so affair must not run before a
     * successful order.
     */
    private lateinit var pOrderRecord: POrderRecord

    /**
     * Id of the episode updateView last shown; onNextPlay looks it up, and -1 means nothing shown
     * yet.
     */
    private var courseSelectionId = -1

    /**
     * True after onPlayResume and false after onPlayPause; initAppbar uses it to decide whether
     * the expanded app bar may scroll.
     */
    private var isPlaying: Boolean = false

    /**
     * Set true 2 seconds after the SPECIFY_1 update, together with currentVideoProgress.
     */
    internal var isReSeekVideoPosition: Boolean = false
    /**
     * Gate for starting recorded video in updateView; seeded from isFull and set true by section
     * sync, onNextPlay and a return from payment.
     */
    private var autoPlay = false

    private lateinit var superPlayerModel: SuperPlayerModel
    private lateinit var shareDialog: ShareDialog
    private lateinit var coursedbDao: CoursedbDao
    /**
     * Created once by startTimer and cancelled in onDestroy.
     */
    var timer: Timer? = null
    var task: TimerTask? = null
    /**
     * The discussion and IM fragments are created only when switchDiscussFragment first runs; the
     * selections fragment is created in initTabFragment.
     */
    private var imListFragment: CourseSubImListFragment? = null
    private var discussListFragment: CourseSubSingleEpisodeDiscussListFragment? = null
    private var selectionsListFragment: CourseDetailsSelectionsListFragment? = null

    private lateinit var dlnaIv: ImageView
    private lateinit var sourceTextView: TextView

    //标识目前被显示的直播课/录播课
    private var resource_type = -1
    /**
     * Episode id from the "int1" extra, default -1; -2 selects the first episode. In mode 4 it is
     * passed to the discussion list instead.
     */
    var varId = -1
    /**
     * From the "int" extra: modes 0 and 3 enable episode preselection, and mode 4 opens the second
     * tab and sends diff type 1 to the discussion list.
     */
    private var courseDetailMode = 0

    /**
     * From the "isFull" extra; it seeds autoPlay, and when it is set, leaving full screen finishes
     * the activity.
     */
    internal var isFull = false
    /**
     * From the "int2" extra, default -1.
     */
    private var type = 0

    /**
     * Storage and camera permissions, requested with code 100 during create.
     */
    private val BASIC_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * Built on the thread that constructs the activity; message 0 resets requestType and fetches
     * again, and onActivityResult sends it 2 seconds after a payment return. onPlayBegin also
     * posts to it.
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
     * Chooses the request from requestType: NORMAL fetches details and SPECIFY_1 starts the free
     * order; any other value does nothing beyond the base call.
     */
    override fun getProgressData() {
        super.getProgressData()
        if (requestType == NORMAL) {
            getCourseDetails()
        } else if (requestType == SPECIFY_1) {
            createOrder()
        }
    }

    /**
     * Sends an RAnchor built from COURSE and the sku; the success body is ignored.
     */
    internal fun requestAnchorsPlay() {
        val r = RAnchor()
        r.a = RAnchor.COURSE
        r.b = sku
        request.anchors(r).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
            }
        })
    }

    /**
     * Transparent status bar with light mode; also applied again after leaving full screen and
     * after opening the DLNA dialog.
     */
    override fun initStatusBarUi() {
        StatusBarUtil.transparencyLightMode(this)
    }

    /**
     * Second argument is always 0. A null payload leaves the screen unchanged; otherwise uiType
     * becomes NORMAL so the lower block of updateView takes its first branch.
     */
    private fun getCourseDetails() {
        request.courseDetails(sku, 0).enqueue(object : ResponseCallback<DataEntity<PCourseDetails>>() {
            override fun onSuc(body: DataEntity<PCourseDetails>) {
                if (body.data == null) {
                    return
                }
                data = body.data
                uiType = NORMAL
                updateView()
            }
        })
    }

    /**
     * Runs on the Timer thread. Only recorded episodes (resource_type 1) with a position above 5
     * are posted: a position of 5 sends nothing, while 6 saves sku, position and vod id.
     */
    private fun submitRecord(progress: Int) {
        if (data != null) {
            val currentVideo = data!!.current_video
            if (currentVideo == null || currentVideo.resource_type != 1) {
                return
            }
            if (progress > 5) {
                val o = RCourseMain()
                o.sku = data!!.sku
                o.playback_time = progress
                o.vod_id = data!!.current_video!!.id
                request.saveWatchRecord(o).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                    override fun onSuc(body: DataEntity<PEntity>) {
                    }
                })
            }
        }
    }

    /**
     * Asks for a free limited order; a null payload shows the server message, and otherwise the
     * record is stored and affair continues the chain.
     */
    private fun createOrder() {
        val o = ROrderRecord()
        o.sku = sku
        o.transfer_way = ROrderRecord.GET_FREELIMITED
        request.ordersRecord(o).enqueue(object : ResponseCallback<DataEntity<POrderRecord>>() {
            override fun onSuc(body: DataEntity<POrderRecord>) {
                if (body.data == null) {
                    toast(body.msg!!)
                    return
                }
                pOrderRecord = body.data!!
                affair()
            }
        })
    }

    /**
     * Confirms the order with its transfer_no as out_trade_no; requestType is still SPECIFY_1, so
     * updateView then shows the success toast and fetches again.
     */
    private fun affair() {
        val o = RAffair()
        o.out_trade_no = pOrderRecord.transfer_no
        request.freelimit(o).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if (body.data == null) {
                    return
                }
                updateView()
            }
        })
    }

    /**
     * Two stages: the first depends on requestType, and the second pushes data to the tab
     * fragments according to uiType.
     */
    override fun updateView() {
        super.updateView()
        // After a free order, needRefresh makes back return 237, and the NORMAL fetch reloads the
        // details, which now include the new access.
        if (requestType == SPECIFY_1) {
            needRefresh = true
            toast(R.string.pay_course_success)
            requestType = NORMAL
            this.getProgressData()
        } else if (requestType == NORMAL) {
            // Share and offer dialogs are refilled on every NORMAL update, so they always follow
            // the latest fetched details.
            if (data != null) {
                shareDialog.setShareTitle(data!!.share_title)
                shareDialog.setShareImageUrl(data!!.share_img)
                shareDialog.setShareContent(data!!.share_desc)
                shareDialog.setShareUrl(data!!.share_link)
                shareDialog.setPosterImage(data!!.new_poster_image)
                shareDialog.setSharePrice(data!!.price)
                shareDialog.goods_type = 1
                shareDialog.goods_value = this.sku
                if (data!!.teacher_list != null && data!!.teacher_list!!.size > 0) {
                    shareDialog.setShareHeadImg(data!!.teacher_list!![0].head_img)
                }
                if (data!!.preferred_good != null) {
                    specialOfferDialog.setTitle(data!!.preferred_good!!.name)
                    specialOfferDialog.setOriginalPrice("" + data!!.price)
                    specialOfferDialog.setPreferentialPrice("" + data!!.preferred_good!!.price)
                    // Stored for a later special-offer display; nothing here shows the dialog.
                    showSpecialOffer = true
                }
                GlideLoadUtil.instance!!.displayCenterImage(this, data!!.cover_img, thumbIv)
                val thumbIvTopbar = findViewById<ImageView>(R.id.coursedetails_toolbarthumb_iv)
                GlideLoadUtil.instance!!.displayCenterImage(this, data!!.cover_img, thumbIvTopbar, 2f)
                // Runs before current_video is read, because it may replace current_video with the
                // preselected episode.
                syncPlaySectionSelected()
                syncDiscussSelected()
                // An empty episode list returns from the whole method, so the fragment updates
                // below are skipped as well.
                if (data!!.live_vod_list == null || data!!.live_vod_list!!.isEmpty()) return
                val currentVideo = data!!.current_video
                if (currentVideo != null) {
                    switchDiscussFragment(currentVideo.resource_type)
                    discussListFragment?.videoId = currentVideo.id.toString() + ""
                    nameTv.text = currentVideo.name
                    sourceTextView.text = getString(R.string.course_source_prefix, data!!.name)
                    // The next hint is on when the current episode is last or the following one is
                    // locked: with [A, B locked] and A current, B's lock sets it; with B current,
                    // being last sets it. showPreBtn is never set here.
                    var showPreBtn = false
                    var showNextBtn = false
                    for ((index, video) in data!!.live_vod_list!!.withIndex()) {
                        if (currentVideo.id == video.id) {
                            if (index == data!!.live_vod_list!!.size - 1) {
                                showNextBtn = true
                            } else {
                                if (data!!.live_vod_list!![index + 1].is_lock == PVideo.ISLOCK) {
                                    showNextBtn = true
                                }
                            }
                        }
                    }

                    // vip_course equal to 1 is sent to the player as isSingleVideo.
                    val isSingleVideo = data!!.vip_course == 1
                    val showHint = showPreBtn || showNextBtn
                    if (data!!.teacher_list != null && data!!.teacher_list!!.size > 0) {
                        mentorTv.text = getString(R.string.hint_mentor) + data!!.teacher_list!![0].name
                    }
                    courseSelectionId = currentVideo.id
                    // The first argument is false when the episode allows audition (playMode 1)
                    // and true otherwise.
                    if (playMode != 0) {
                        playerSpv.setVideoInfo(false, isSingleVideo, showHint)
                    } else {
                        playerSpv.setVideoInfo(true, isSingleVideo, showHint)
                    }
                    playerSpv.vWidth = currentVideo.width
                    playerSpv.vHeight = currentVideo.height
                    // Episodes with a live_id open LivePlayWithGoodsActivity with request 236 and
                    // the "int1" extra, but only if the current id is found in the list; the
                    // embedded player is paused either way.
                    if (currentVideo.live_id > 0) {
                        if (data!!.live_vod_list != null) {
                            for (video in data!!.live_vod_list!!) {
                                if (data!!.current_video != null)
                                    if (data!!.current_video!!.id == video.id) {
                                        startActivityForResult(LivePlayWithGoodsActivity::class.java, 236, "string" to sku, "int1" to data!!.current_video!!.id)
                                    }
                            }
                        }
                        playerSpv.onPause()
                    } else {

                        // Type 1 is recorded video played by file id, and only when autoPlay is
                        // on, the user is logged in and the episode is unlocked. Type 2 goes to
                        // startLive; other types do nothing.
                        when (currentVideo.resource_type) {
                            1 -> {
                                val videoId = SuperPlayerVideoId()
                                videoId.fileId = currentVideo.file_id
                                superPlayerModel.videoId = videoId
                                if (autoPlay && checkGologin() && currentVideo.is_lock != PVideo.ISLOCK) {
                                    playerSpv.playWithModel(superPlayerModel)
                                }
                            }
                            2 -> startLive()
                        }
                    }
                }
            }

            // Exceptions from the fragment updates are printed and swallowed, so a failing
            // fragment does not stop the screen.
            if (uiType == NORMAL) {
                if (data != null) {
                    try {
                        selectionsListFragment?.setData(data!!)
                        var diffType = 0
                        var diffVarId = 0
                        if (courseDetailMode == 4) {
                            diffType = 1
                            diffVarId = varId
                        }
                        // Until switchDiscussFragment runs, resource_type is -1, so this branch
                        // picks the IM list, which is still null then.
                        if (resource_type == 1) {
                            discussListFragment?.setData(data!!, diffType, diffVarId)
                        } else {
                            imListFragment?.setData(data!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else if (uiType == SPECIFY_1) {
                // Same data push as above, but it also forces refreshView on the active list and
                // restores the saved playback position.
                if (data != null) {
                    selectionsListFragment?.setData(data!!)
                    if (resource_type == 1) {
                        if (data != null) {
                            // These locals shadow the type and varId fields; the field is read
                            // through this.varId.
                            var type = 0
                            var varId = 0
                            if (courseDetailMode == 4) {
                                type = 1
                                varId = this.varId
                            }
                            discussListFragment?.setData(data!!, type, varId)
                        }
                        discussListFragment?.refreshView()
                    } else if (resource_type == 2) {
                        if (data != null) {
                            imListFragment?.setData(data!!)
                        }
                        imListFragment?.refreshView()
                    }
                    if (data!!.current_video != null) {
                        if (data!!.current_video!!.playback_time != 0) {
                            val playbackVideo = data!!.current_video!!
                            // Restore the saved playback position shortly after the view is updated
                            Handler().postDelayed({
                                isReSeekVideoPosition = true
                                currentVideoProgress = playbackVideo.playback_time
                            }, 2000)
                        }
                    }
                }
            }
        }
    }

    /**
     * In mode 4, jumps to the second tab without animation on each NORMAL update.
     */
    private fun syncDiscussSelected() {
        if (courseDetailMode == 4) {
            vp.setCurrentItem(1, false)
        }
    }

    /**
     * Set once an episode is matched, so later updates no longer override current_video from
     * varId.
     */
    private var isSyncPlaySectionSelectedComplete = false

    /**
     * Picks the first episode whose id equals varId, or the first one when varId is -2: with ids
     * [7, 9], -2 picks index 0 and 9 picks index 1. Any pass that finds nothing, including varId
     * -1, sets varId to 0 and tries again on the next update.
     */
    private fun syncPlaySectionSelected() {
        if (!isSyncPlaySectionSelectedComplete) {
            if (courseDetailMode == 3 || courseDetailMode == 0) {
                if (data != null && varId != -1) {
                    if (data!!.live_vod_list != null) {
                        for ((index, video) in data!!.live_vod_list!!.withIndex()) {
                            if (video.id == varId || varId == -2) {
                                autoPlay = true
                                data!!.current_video = video
                                vp.setCurrentItem(0, false)
                                selectionsListFragment?.moveItemIndex(index)
                                isSyncPlaySectionSelectedComplete = true
                                return
                            }
                        }
                    }
                }
                this.varId = 0
            }
        }
    }

    /**
     * 1 when the current episode's is_audition equals PVideo.ALLOW, otherwise 0, including when
     * there is no data or no current episode.
     */
    private val playMode: Int
        get() {
            var playMode = 0
            if (data != null && data!!.current_video != null) {
                val isAudition = if (data!!.current_video!!.is_audition == PVideo.ALLOW) 1 else 0
                playMode = isAudition
            }
            return playMode
        }


    /**
     * Codes 216/218 with results 217/219 reload the discussion list. Request 222 with result 223,
     * from payment or the VIP page, shows progress and fetches again after 2 seconds with autoPlay
     * on; all other pairs are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 216 || requestCode == 218) && (resultCode == 217 || resultCode == 219)) {
            discussListFragment?.refresh()
        }
        if (requestCode == 222 && resultCode == 223) {
            showProgress()
            handler.sendEmptyMessageDelayed(0, 2000)
            autoPlay = true
            needRefresh = true

        }

    }

    /**
     * Leaving full screen consumes the first back press. needRefresh gives 237, and
     * needShowCourseActivity gives 253, which replaces it because it is set later.
     */
    override fun onBackPressed() {
        if (isFullScreen) {
            onStopFullScreenPlay()
            playerSpv.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
            return
        }
        if (needRefresh)
            setResult(237)
        if (needShowCourseActivity)
            setResult(253)
        super.onBackPressed()
    }

    /**
     * Extras are read before the init steps because autoPlay depends on isFull. Dialogs and the
     * player model must exist before getProgressData, since updateView writes to both.
     */
    override fun create(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sku = bundle.getString("string")!!
        isFull = bundle.getBoolean("isFull")
        courseDetailMode = bundle.getInt("int", 0)
        varId = bundle.getInt("int1", -1)
        type = bundle.getInt("int2", -1)
        autoPlay = isFull

        requestBasicPermission()
        initTabFragment()
        initDialog()
        initPlayerView()
        initDd()
        initAppbar()
        requestType = NORMAL
        getProgressData()
        startTimer()

    }

    /**
     * Starts at 0, which sends both sizing methods to their default branch until it is set above
     * 1.
     */
    internal var videoRatio = 0f

    /**
     * Each call adds another listener; it is called from create, onPlayPause and syncPlayView, and
     * every listener added reacts to each offset change. When expanded, scroll flags are cleared
     * only while playing; when collapsed, the toolbar and back-to-top button appear.
     */
    private fun initAppbar() {
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.EXPANDED) {
                    toolbarLinear.visibility = View.INVISIBLE
                    if (isPlaying) {
                        forbidAppBarScroll(false)
                    } else {
                        forbidAppBarScroll(true)
                    }
                    backTopIv.visibility = View.GONE
                } else if (state == State.COLLAPSED) {
                    toolbarLinear.visibility = View.VISIBLE
                    forbidAppBarScroll(true)
                    backTopIv.setVisibility(View.VISIBLE)
                } else {
                    toolbarLinear.visibility = View.INVISIBLE
                    backTopIv.setVisibility(View.GONE)
                }
            }
        })
    }

    private fun initDd() {
        // The DAO comes from the App's daoSession.
        coursedbDao = (application as App).daoSession.coursedbDao
    }

    /**
     * The app id is parsed from a string resource, so a non-numeric value makes toInt throw.
     * Window mode starts with the more and full-screen controls hidden.
     */
    private fun initPlayerView() {
        superPlayerModel = SuperPlayerModel()
        superPlayerModel.appId = getString(R.string.IM_SDK_APPKEY).toInt()// 配置 AppId
        playerSpv.setPlayerViewCallback(this)

        playerSpv.showWindowPlayerMoreBtn(false)
        playerSpv.showFullScreen(false)
    }


    /**
     * The offer dialog sends its clicks to onClick, where dialog_confirm_tv is grouped with the
     * buy buttons.
     */
    private fun initDialog() {
        specialOfferDialog = SpecialofferDialog(this)
        specialOfferDialog.setSpecialofferOnClick(this)
        shareDialog = ShareDialog(this)
    }

    /**
     * Only the selections page exists at first; switchDiscussFragment appends pages later.
     * offscreenPageLimit 2 keeps up to two neighbouring pages alive.
     */
    private fun initTabFragment() {
        tabTitleList = resources.getStringArray(R.array.course_learn_tab)
        adapter = CourseLearnFragmentPagerAdapter(supportFragmentManager, this)
        // The second argument passed to getInstance is true.
        selectionsListFragment = CourseDetailsSelectionsListFragment.getInstance(tabTitleList!![0], true) as CourseDetailsSelectionsListFragment
        adapter!!.addFragment(selectionsListFragment!!, tabTitleList!![0])
        vp.adapter = adapter
        tl.setupWithViewPager(vp)
        vp.offscreenPageLimit = 2
        initTabView()
    }

    /**
     * Acts only when the type changes. Pages are only ever added, so going from type 1 to type 2
     * leaves three pages, with titles from indexes 1 and 2.
     */
    private fun switchDiscussFragment(type: Int) {
        if (resource_type != type) {
            resource_type = type
            if (imListFragment == null)
                imListFragment = CourseSubImListFragment.getInstance("details_live") as CourseSubImListFragment
            if (discussListFragment == null) {
                discussListFragment = CourseSubSingleEpisodeDiscussListFragment.getInstance("details_course") as CourseSubSingleEpisodeDiscussListFragment
                discussListFragment?.needShowCommentLayout = true

            }
            if (type == 1) {
                adapter!!.addFragment(discussListFragment!!, tabTitleList!![1])
                adapter!!.notifyDataSetChanged()
            } else if (type == 2) {
                imListFragment?.isCourseInnerLive = true
                imListFragment?.isNormalVideoMode = false
                adapter!!.addFragment(imListFragment!!, tabTitleList!![2])
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Gives each page that exists now a custom tab view and marks the first one selected; the
     * listener then changes colours on selection.
     */
    private fun initTabView() {
        val count = adapter!!.count
        for (i in 0 until count) {
            val tab = tl.getTabAt(i)
            tab!!.setCustomView(R.layout.i_tabtext)
            val tabText = tab.customView
            val tv = tabText!!.findViewById<TextView>(R.id.tabtext_tv)
            tv.text = tabTitleList!![i]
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
     * Both states use 14sp, so only the selected flag and the colour differ.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val tabText = tab.customView
        if (tabText != null) {
            val tv = tabText.findViewById<TextView>(R.id.tabtext_tv)
            if (isSelect) {
                tv.isSelected = true
                tv.textSize = 14f
                val mColor = tabText.resources.getColor(R.color.tab_text_focuse)
                tv.setTextColor(mColor)
            } else {
                tv.isSelected = false
                tv.textSize = 14f
                val mColor = tabText.resources.getColor(R.color.tab_text_normal)
                tv.setTextColor(mColor)
            }
        }
    }

    /**
     * false clears the scroll flags so the header no longer scrolls; true sets scroll,
     * exit-until-collapsed and snap.
     */
    internal fun forbidAppBarScroll(forbid: Boolean) {
        val abl_child = appbar.getChildAt(0)
        val params = abl_child.layoutParams as AppBarLayout.LayoutParams
        if (!forbid) {
            params.scrollFlags = 0
        } else {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            abl_child.layoutParams = params
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The null check keeps repeated calls from creating a second Timer. The first run is
     * immediate, then one every 60000 ms, and exceptions are printed so the schedule keeps going.
     */
    private fun startTimer() {
        if (timer != null && task != null) return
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
        timer!!.schedule(task!!, 0, 60000.toLong())
    }


    /**
     * Resets the player and stops the progress timer so no more records are posted after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerSpv.resetPlayer()
        timer?.cancel()
        task?.cancel()
    }

    override fun onClickFloatCloseBtn() {

    }

    /**
     * The app bar takes the full parent size before the player is resized to the video ratio.
     */
    override fun onStartFullScreenPlay() {
        val layoutParams = appbar.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT

        syncFullScreenPlayerSize()
        isFullScreen = true
        playerSpv.showWindowPlayerMoreBtn(true)
        playerSpv.showFullScreen(true)
    }

    /**
     * With isFull, finish is called but the following lines still run, so the controls are reset
     * as well.
     */
    override fun onStopFullScreenPlay() {
        val layoutParams = appbar.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        syncPlayerSize()
        StatusBarUtil.transparencyLightMode(this)
        isFullScreen = false
        if (isFull)
            finish()
        playerSpv.showWindowPlayerMoreBtn(false)
        playerSpv.showFullScreen(false)
        playerSpv.rotateScreenOrientation(SuperPlayerDef.Orientation.PORTRAIT)
    }

    override fun onClickSmallReturnBtn() {
        onBackPressed()
    }

    override fun onStartFloatWindowPlay() {

    }

    /**
     * Overlay icons are hidden on every start, while the cover and resize wait 100 ms and only run
     * for a new non-empty name.
     */
    override fun onPlayBegin(Name: String?) {
        backIv.visibility = View.GONE
        control.visibility = View.GONE
        shareIv.visibility = View.GONE
        dlnaIv.visibility = View.GONE
        if (Name.isNullOrEmpty()) return
        if (lastVideoName != Name) {
            lastVideoName = Name
            // Hide the cover and resize the player once a new video starts
            handler.postDelayed({
                thumbIv.visibility = View.GONE
                syncPlayerSize()
            }, 100L)
        }
    }

    override fun onPlayLoading() {

    }

    /**
     * Marks playing, expands the app bar and registers the scroll listener again.
     */
    override fun onPlayResume() {
        syncPlayView();
    }

    /**
     * Playing stops, so an expanded app bar locks again through the listener added here.
     */
    override fun onPlayPause() {
        isPlaying = false
        initAppbar()
    }

    override fun onPlayStop() {

    }

    /**
     * The position is stored as Int for the timer; values above Int range wrap.
     */
    override fun onPlayProgress(Current: Long, Duration: Long) {
        currentVideoProgress = Current.toInt()

    }

    override fun onShare() {
        showShareDialog()

    }

    override fun onDlnaButtonClick() {
        showDlnaDialog()
    }

    internal fun syncPlayView() {
        isPlaying = true
        appbar.setExpanded(true)
        initAppbar()
    }

    /**
     * A ratio of 1 or less, or a live episode, fills the screen. Otherwise the height is width
     * times ratio: a width of 1080 and ratio 1.5 give 1620, and with a height of 2340 the start
     * and end margins are (2340-1620)/2 = 360.
     */
    internal fun syncFullScreenPlayerSize() {
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        if (videoRatio <= 1f) {
            playerSpv.layoutParams = lp
            return
        }
        val currentVideo = data?.current_video
        if (currentVideo != null && currentVideo.resource_type == 2) {
            playerSpv.layoutParams = lp
            return
        }
        if (isDestroyed) {
            return
        }
        val tempHeight = (ScreenUtil.getScreenWidth(this) * videoRatio).toInt()
        if (tempHeight < ScreenUtil.getScreenHeight(this)) {
            val margin = (ScreenUtil.getScreenHeight(this) - tempHeight) / 2
            lp.marginStart = margin
            lp.marginEnd = margin
        }
        playerSpv.layoutParams = lp
    }

    /**
     * Margins are cleared first. A ratio of 1 or less uses media_default_height; otherwise the
     * height is width divided by ratio, so a width of 1080 and ratio 1.5 give 720.
     */
    internal fun syncPlayerSize() {
        val lp = playerSpv.layoutParams as RelativeLayout.LayoutParams
        lp.marginStart = 0
        lp.marginEnd = 0
        if (videoRatio <= 1f) {
            val height = resources.getDimensionPixelSize(R.dimen.media_default_height)
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height)
            playerSpv.layoutParams = layoutParams
            return
        }
        if (isDestroyed) {
            return
        }
        val tempHeight = (ScreenUtil.getScreenWidth(this) / videoRatio).toInt()
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tempHeight)
        playerSpv.layoutParams = layoutParams
    }

    /**
     * Finds the shown episode by courseSelectionId and moves to the next one if it exists and is
     * unlocked: with ids [3, 4, 5] and 4 shown, 5 plays next. On the last or a locked episode
     * nothing happens.
     */
    override fun onNextPlay() {
        autoPlay = true
        var currentIndex = -1
        if (data != null && data!!.live_vod_list != null && !data!!.live_vod_list!!.isEmpty()) {
            for ((index, video) in data!!.live_vod_list!!.withIndex()) {
                if (video.id == courseSelectionId) {
                    currentIndex = index
                }
            }
            if (currentIndex != -1) {
                val nextIndex = currentIndex + 1
                if (nextIndex < data!!.live_vod_list!!.size) {
                    if (data!!.live_vod_list!![nextIndex].is_lock != PVideo.ISLOCK) {
                        data!!.current_video = data!!.live_vod_list!![nextIndex]
                        requestType = NORMAL
                        uiType = NORMAL
                        updateView()
                    }
                }
            }
        }
    }

    /**
     * Needs loaded data. The share statistic uses the goods type and value that updateView stored
     * in the dialog, with 1 as the last argument.
     */
    private fun showShareDialog() {
        if (data == null) {
            toast(R.string.error_load)
            return
        }
        shareDialog.show()
        val goods_value = shareDialog.goods_value
        val goods_type = shareDialog.goods_type
        ShareDialog.shareStatistics(this.request, goods_value, goods_type, 1)
    }

    /**
     * live_status 0 shows the start time reformatted to month-day time, and 2 shows the ended
     * toast. Status 1 keeps the last URL that ends with .flv and clears videoId, so the player
     * uses that URL.
     */
    private fun startLive() {
        if (data != null && data!!.current_video != null) {
            val status = data!!.current_video!!.live_status
            when (status) {
                0 -> {
                    val st = getString(R.string.course_live_no_start, DateUtil.formatStr(data!!.current_video!!.start_time, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss"))
                    toast(st)
                }
                1 -> {
                    var url: String? = null
                    if (data!!.current_video!!.play_url_data != null) {
                        for (u in data!!.current_video!!.play_url_data!!) {
                            if (u?.endsWith(".flv") == true) {
                                url = u
                            }
                        }
                    }
                    superPlayerModel.videoId = null
                    superPlayerModel.url = url
                    // In live_mode 1, each stream name is paired with the flv entry at the same
                    // index.
                    if (data!!.current_video!!.live_mode == 1 && data!!.current_video!!.play_url_names != null) {
                        superPlayerModel.multiURLs = mutableListOf()
                        for (i in data!!.current_video!!.play_url_names!!.indices) {
                            superPlayerModel.multiURLs!!.add(SuperPlayerModel.SuperPlayerURL(data!!.current_video!!.play_url_data_flv?.get(i), data!!.current_video!!.play_url_names?.get(i)))
                        }
                    }
                    if (data!!.live_vod_list != null) {
                        for (video in data!!.live_vod_list!!) {
                            if (data!!.current_video != null && data!!.current_video!!.id == video.id) {
                                // live_style 2 hands off with the "int" extra, unlike the "int1"
                                // used on the other hand-off paths, and pauses the embedded
                                // player.
                                if (video.live_style == 2) {
                                    startActivityForResult(LivePlayWithGoodsActivity::class.java, 236, "string" to sku, "int" to data!!.current_video!!.id)
                                    playerSpv.onPause()
                                    return
                                }
                            }
                        }
                    }
                    playerSpv.playWithModel(superPlayerModel)
                    backIv.visibility = View.GONE
                    control.visibility = View.GONE
                    thumbIv.visibility = View.GONE
                }
                2 -> {
                    toast(getString(R.string.course_live_ending))
                }
            }
        }
    }

    /**
     * The buy buttons require login; a course_status of 0 with a failed member check opens the
     * member page, and otherwise SafePayActivity opens with request 222, whose result 223 triggers
     * a new fetch.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.dialog_confirm_tv, R.id.coursedeatails_yuyuempty_tv, R.id.coursedetails_buy_tv -> {
                if (!checkGologin()) return
                data?.let {
                    //未开通
                    if (!DateCenter.needMemberInfo(it.is_meditation_vip) && it.course_status == 0) {
                        DateCenter.gotoMemberInfoPage(this)
                        return
                    }
                    startActivityForResult(SafePayActivity::class.java, 222, "type" to 226, "entity" to it, "courseType" to 226.toString())
                }
            }
            R.id.coursedetails_showcourserecommend_tv -> {
                data?.let {
                    it.preferred_good?.let {
                        // Opens the preferred goods through Correspond with type 6; a null
                        // preferred sku makes the assertion throw.
                        Correspond.startCorrespondingActivity(this, 6, it.sku!!)
                    }
                }
            }
            R.id.coursedetails_backmembers_tv -> {
                //会员详情
                startActivityForResult(VipDetailsH5Activity::class.java, 222)
            }
            R.id.coursedetails_toolbarback_iv, R.id.coursedeatails_back_iv, R.id.coursedeatails_audio_iv -> onBackPressed()
            // Live episodes hand off to LivePlayWithGoodsActivity; any other episode plays
            // whatever superPlayerModel updateView or startLive last prepared.
            R.id.coursedeatails_thumb_iv, 2131296535 -> {
                if (!checkGologin()) return
                data?.let {
                    if (it.current_video != null && it.current_video!!.live_id > 0) {
                        data?.let {
                            if (it.live_vod_list != null) {
                                for (video in data!!.live_vod_list!!) {
                                    if (data != null) {
                                        if (data!!.current_video != null && data!!.current_video!!.id == video.id) {
                                            startActivityForResult(LivePlayWithGoodsActivity::class.java, 236, "string" to sku, "int1" to data!!.current_video!!.id)
                                            playerSpv.onPause()
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                playerSpv.playWithModel(superPlayerModel)
            }
            //分享
            R.id.coursedeatails_share_iv, R.id.coursedetails_toolbarshare_iv -> showShareDialog()
            R.id.course_dlna_iv -> {
                showDlnaDialog()
            }
            //返回顶部
            R.id.coursedeatails_backtop_iv -> {
                expandAndSmoothToTop()
            }
            2131296571 -> {
                expandAndSmoothToTop()
            }
            // Sets the flag so back returns 253 to the caller.
            2131297135 -> {
                needShowCourseActivity = true
                onBackPressed()
            }
            else -> {
            }
        }

    }


    /**
     * Nothing opens while the player has no URL.
     */
    private fun showDlnaDialog() {
        val url = getCurrentHighQualityVideoUrl()
        url?.let {
            DLNADialog(this, it).show()
            StatusBarUtil.transparencyLightMode(this)
        }
    }

    private fun getCurrentHighQualityVideoUrl(): String? {
        return playerSpv.playURL
    }

    private fun expandAndSmoothToTop() {
        appbar.setExpanded(true)
    }

    /**
     * Permission results arrive in onRequestPermissionsResult, which passes them to MPermission;
     * the methods annotated with code 100 then run.
     */
    private fun requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this)
                .setRequestCode(100)
                .permissions(*BASIC_PERMISSIONS)
                .request()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * Denial and never-ask-again share this handler; the toast is guarded so a failure there still
     * lets the result be printed.
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    fun onBasicPermissionFailed() {
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * Binds every view field that the init steps in create read, so it must run first. Click
     * routing for all of them goes to onClick.
     */
    override fun initView() {
        appbar = findViewById(R.id.coursedeatails_appbar)
        ctbl = findViewById(R.id.coursedeatails_ctbl)
        toolbarLinear = findViewById(R.id.coursedetails_toolbar)
        toolbarshareIv = findViewById(R.id.coursedetails_toolbarshare_iv)
        shareIv = findViewById(R.id.coursedeatails_share_iv)
        nameTv = findViewById(R.id.coursedeatails_name_tv)
        playerSpv = findViewById(R.id.coursedeatails_player_spv)
        // Both player options are set as soon as the view is found, before any model is played.
        playerSpv.useHigherToolsBar()
        playerSpv.isNeedShowEndLayout = true
        mentorTv = findViewById(R.id.coursedeatails_mentor_tv)
        tl = findViewById(R.id.coursedeatails_tl)
        vp = findViewById(R.id.coursedeatails_vp)
        backTopIv = findViewById(R.id.coursedeatails_backtop_iv)

        thumbIv = findViewById(R.id.coursedeatails_thumb_iv)
        backIv = findViewById(R.id.coursedeatails_back_iv)
        control = findViewById(R.id.coursedeatails_control_iv)
        sourceTextView = findViewById(R.id.img_course_source)
        dlnaIv = findViewById(R.id.course_dlna_iv)
        findViewById<ImageView>(R.id.coursedetails_toolbarback_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.coursedetails_toolbarthumb_iv).setOnClickListener(this)
        shareIv.setOnClickListener(this)
        backTopIv.setOnClickListener(this)
        toolbarshareIv.setOnClickListener(this)
        control.setOnClickListener(this)
        backIv.setOnClickListener(this)
        sourceTextView.setOnClickListener(this)
        dlnaIv.setOnClickListener(this)

    }

    /**
     * NOT_SPECIFY equals the -2 that syncPlaySectionSelected treats as "first episode".
     */
    companion object {
        const val ALLOW = 1
        const val TRY = 0
        const val NOT_SPECIFY = -2//不指定视频

        /**
         * Opens with mode 0 and request code 254; playVideoPosition is stored as "int1" and
         * compared with episode ids, not list indexes.
         */
        @JvmStatic
        fun startCourseLearnActivity(context: Activity, sku: String, playVideoPosition: Int) {
            val intent = Intent(context, CourseLearnActivity::class.java)
            intent.putExtra("string", sku)
            intent.putExtra("int", 0)
            intent.putExtra("int1", playVideoPosition)
            context.startActivityForResult(intent, 254)
        }
        /**
         * Same extras plus isFull, which starts playback automatically and finishes the activity
         * when full screen ends.
         */
        @JvmStatic
        fun startCourseLearnActivity2(context: Activity, sku: String, playVideoPosition: Int,isFull :Boolean) {
            val intent = Intent(context, CourseLearnActivity::class.java)
            intent.putExtra("string", sku)
            intent.putExtra("int", 0)
            intent.putExtra("int1", playVideoPosition)
            intent.putExtra("isFull",isFull)
            context.startActivityForResult(intent, 254)
        }
    }
}
