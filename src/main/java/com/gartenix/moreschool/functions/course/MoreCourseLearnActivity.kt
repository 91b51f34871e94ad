/*
 * Shows one course's learning page, with an embedded player inside a collapsing app bar and the
 * course catalog in a recycler list. create reads the intent extras and calls getProgressData,
 * which dispatches on requestType: NORMAL fetches course details, and SPECIFY_1 places a
 * free-limited order. Each details response is stored in data and rendered by updateView.
 * updateView fills the share and offer dialogs, expands the catalog, then selects an ongoing live
 * session if there is one and otherwise selects a video through getCurrentVideo, which configures
 * the player. varId holds the selected item's id and is shared by every selection path: catalog
 * taps, next-episode and button clicks change it and then re-run updateView. Watch progress is
 * posted through submitRecord when a video is switched, when the next one plays and when the page
 * is destroyed.
 */
package com.gartenix.moreschool.functions.course

import android.app.Activity
import android.content.Intent
import android.graphics.Color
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseDetailsPlayAdapter
import com.gartenix.moreschool.adapters.OnItemCourseSelectListener
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RAffair
import com.gartenix.moreschool.entities.requests.RAnchor
import com.gartenix.moreschool.entities.requests.RCourseMain
import com.gartenix.moreschool.entities.requests.ROrderRecord
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PLive
import com.gartenix.moreschool.entities.response.POrderRecord
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.entities.response.RelevanceRecommendedBean
import com.gartenix.moreschool.functions.meditation.DateCenter
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.functions.user.VipDetailsH5Activity
import com.gartenix.moreschool.greendao.CoursedbDao
import com.gartenix.moreschool.interfaces.AppBarStateChangeListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.PageJumpUtil
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.DLNADialog
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.dialog.SpecialofferDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.sxu.shadowdrawable.ShadowDrawable
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import java.util.Timer
import java.util.TimerTask

/**
 * The layout comes from the ContentView annotation; no setContentView call appears in this class,
 * and every view bound in initView is looked up in that layout.
 */
@ContentView(R.layout.activity_more_course_learn)
class MoreCourseLearnActivity: IActivity(), View.OnClickListener, SuperPlayerView.OnSuperPlayerViewCallback, OnItemCourseSelectListener, CoursePlayerHost {
    /**
     * The periodic task and its timer are created by startTimer and cancelled in onDestroy.
     */
    var task: TimerTask? = null
    var timer: Timer? = null
    /**
     * Course key read from the "string" extra in create. It is sent with every course request, is
     * used as the share goods value and is passed on to the live activity.
     */
    private lateinit var sku: String
    private lateinit var appbar: AppBarLayout
    /**
     * Id of the video or live session to select. It is -1 when no "int1" extra was given.
     * getCurrentVideo replaces a value of 0 or less with the server's current_video_id.
     * syncPlaySectionSelected resets it to 0 when nothing matches, and getCurrentLiveVideo treats
     * 0 as "take the first ongoing unlocked live".
     */
    var varId = -1
    private lateinit var mentorTv: TextView
    private lateinit var backTopIv: ImageView
    private lateinit var toolbarshareIv: ImageView
    private lateinit var shareIv: ImageView
    private lateinit var dlnaIv: ImageView
    private lateinit var nameTv: TextView
    internal lateinit var thumbIv: ImageView
    private lateinit var control: ImageView
    private lateinit var backIv: ImageView
    private lateinit var sourceTextView: TextView
    /**
     * True after onPlayResume and false after onPlayPause; the app bar listener reads it to choose
     * the scroll flags while the bar is expanded.
     */
    private var isPlaying = false
    private lateinit var pOrderRecord: POrderRecord
    internal var isReSeekVideoPosition = false
    /**
     * While true, the back key leaves full screen instead of closing the page.
     */
    private var isFullScreen = false
    private  var lastVideoName = ""
    /**
     * Set by taps on the course source or the title bar; it makes onBackPressed set result 253
     * instead of 237.
     */
    private var needShowCourseActivity = false
    /**
     * One-shot guard: once syncPlaySectionSelected has matched a video, it does nothing on later
     * calls.
     */
    private var isSyncPlaySectionSelectedComplete = false
    private lateinit var llComment:LinearLayout

    /**
     * Read by onNextPlay to find the current position in the catalog. It is written whenever a
     * live or a video becomes current.
     */
    private var courseSelectionId = -1//当前课程详情里面视频的id或者直播的id

    private var resource_type = -1
    /**
     * Starts as the isFull extra. getCurrentVideo starts VOD playback only while it is true; a
     * matched launch selection, a return from payment and onNextPlay all set it.
     */
    private var autoPlay = false
    private var showSpecialOffer = false
    /**
     * Comes from the "isFull" extra that startCourseLearnActivity2 sends. When it is set, leaving
     * full-screen play finishes the activity.
     */
    internal var isFull = false
    /**
     * Read from the "int" extra with a default of 0, and both starters send 0.
     * syncPlaySectionSelected acts only for modes 0 and 3.
     */
    private var courseDetailMode = 0
    private var type = 0
    /**
     * One-shot flag from the "isStudy" extra. getCurrentLiveVideo clears it on its first loop
     * pass, so only the first updateView picks lives as it would for varId 0.
     */
    private var isStudy = false
    /**
     * Both progress fields are updated only by onPlayProgress, which truncates the player's Long
     * values to Int; submitRecord posts them.
     */
    private var totalDuration = 0
    private var currentVideoProgress = 0
    private lateinit var llInputView: LinearLayout
    private lateinit var llTitleBG: LinearLayout
    private lateinit var rvCourseLearn: RecyclerView
    /**
     * Receives the full course data from updateCourseCatalogExpand on every NORMAL render.
     */
    private var adapter: CourseDetailsPlayAdapter? = null
    /**
     * Taken from the App's DAO session in initDd.
     */
    private var coursedbDao: CoursedbDao? = null

    private lateinit var shareDialog: ShareDialog
    private lateinit var specialOfferDialog: SpecialofferDialog
    /**
     * Overrides the CoursePlayerHost property and is bound in initView.
     */
    override lateinit var playerSpv: SuperPlayerView
    private lateinit var superPlayerModel: SuperPlayerModel
    private var ctbl: CollapsingToolbarLayout? = null
    private lateinit var toolbarLinear: Toolbar
    /**
     * Latest course-details response. It stays null until the first successful load, so every use
     * checks it first; an empty response leaves the previous value in place.
     */
    internal var data: PCourseDetails? = null
    /**
     * Read by both sizing methods. At its default of 0 both take the "ratio <= 1" branch.
     */
    internal var videoRatio = 0f

    /**
     * Created on the thread that builds the activity. Message 0 is posted with a 2000 ms delay by
     * onActivityResult, and it reloads the details as a NORMAL request.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                requestType = NORMAL
                getProgressData()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * These three permissions are requested once in create, under request code 100.
     */
    private val BASIC_PERMISSIONS = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.CAMERA"
    )

    /**
     * SPECIFY_1 is used only for the free-limited order flow; any other requestType sends no
     * request.
     */
    override fun getProgressData() {
        super.getProgressData()
        when (requestType) {
            NORMAL -> getCourseDetails()
            SPECIFY_1 -> createOrder()
            else -> {}
        }
    }

    /**
     * Posts a course-type anchor for this sku; the response is ignored.
     */
    internal fun requestAnchorsPlay() {
        val anchor = RAnchor()
        anchor.a = RAnchor.COURSE
        anchor.b = sku
        request.anchors(anchor).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
            }
        })
    }

    override fun initStatusBarUi() {
        StatusBarUtil.transparencyLightMode(this)
    }

    /**
     * uiType is reset to NORMAL so that a fresh load does not run the delayed re-seek that
     * updateView reserves for SPECIFY_1 selections.
     */
    private fun getCourseDetails() {
        request.newCourseDetails(sku, 0).enqueue(object : ResponseCallback<DataEntity<PCourseDetails>>() {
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
     * Posts the watch position for the video that vod_list currently points at, together with the
     * last reported total duration. Positions of 10 or less are not sent: 8 is dropped and 11 is
     * posted. A local copy of data keeps the smart cast stable.
     */
    private fun submitRecord(progress: Int) {
        val data = data
        if (data != null) {
            if (progress > 10) {
                val main = RCourseMain()
                main.sku = data.sku
                main.playback_time = progress
                val vod_list = data.vod_list
                main.vod_id = vod_list?.current_video_id!!
                main.total_play_time = totalDuration
                request.saveWatchRecord(main).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                    override fun onSuc(body: DataEntity<PEntity>) {
                        try {
                            logD("上报成功" + body.msg)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    /**
     * Places a free-limited order for this sku. When the response has data, affair confirms it
     * using the returned transfer number; when it has none, the server message is shown instead.
     */
    private fun createOrder() {
        val record = ROrderRecord()
        record.sku = sku
        record.transfer_way = ROrderRecord.GET_FREELIMITED
        request.ordersRecord(record).enqueue(object : ResponseCallback<DataEntity<POrderRecord>>() {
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
     * Confirms the free-limited order by its transfer number. On success, updateView sees
     * requestType still set to SPECIFY_1, shows the purchase toast and reloads the details.
     */
    private fun affair() {
        val affair = RAffair()
        affair.out_trade_no = pOrderRecord.transfer_no
        request.freelimit(affair).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if (body.data == null) {
                    return
                }
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        // The order branch marks needRefresh so that back returns 237, switches to NORMAL and
        // reloads. It returns early so the view is not filled from the details fetched before the
        // purchase.
        if (requestType == SPECIFY_1) {
            needRefresh = true
            toast(R.string.pay_course_success)
            requestType = NORMAL
            getProgressData()
            return
        }
        when (requestType) {
            NORMAL -> {
                // The share dialog is fed from the course data here, so showShareDialog can only
                // show it after a successful load.
                if (data != null) {
                    shareDialog.setShareTitle(data!!.share_title)
                    shareDialog.setShareImageUrl(data!!.share_img)
                    shareDialog.setShareContent(data!!.share_desc)
                    shareDialog.setShareUrl(data!!.share_link)
                    shareDialog.setPosterImage(data!!.new_poster_image)
                    shareDialog.setSharePrice(data!!.price)
                    shareDialog.goods_type = 1
                    shareDialog.goods_value = sku
                    // Chapters are expanded before the data reaches the adapter, inside
                    // updateCourseCatalogExpand.
                    updateCourseCatalogExpand()
                    val teacherList = data!!.teacher_list

                    // Only the first teacher supplies the mentor line and the share head image.
                    if (!teacherList.isNullOrEmpty()) {
                        val monter = teacherList.get(0)
                        shareDialog.setShareHeadImg(monter.head_img)
                        mentorTv.text = getString(R.string.hint_mentor) + teacherList[0].name
                    }
                    nameTv.text = data!!.name

                    sourceTextView.text = getString(R.string.course_source_prefix, data!!.name)
                    // The offer dialog is filled only when a preferred good exists; otherwise it
                    // keeps whatever text it had before.
                    if (data!!.preferred_good != null) {
                        specialOfferDialog.setTitle(data!!.preferred_good!!.name)
                        specialOfferDialog.setOriginalPrice("" + data!!.price)
                        specialOfferDialog.setPreferentialPrice("" + data!!.preferred_good!!.price)
                        showSpecialOffer = true
                    }
                    // The same cover is loaded into the player thumbnail and into the collapsed
                    // toolbar thumbnail, the latter with an extra 2f argument.
                    GlideLoadUtil.getInstance().displayCenterImage(this, data!!.cover_img, thumbIv)
                    GlideLoadUtil.getInstance().displayCenterImage(this, data!!.cover_img, findViewById<ImageView>(R.id.coursedetails_toolbarthumb_iv), 2f)

                    syncDiscussSelected()

                    // All live and video selection flags are cleared first, so that only the item
                    // chosen below ends up flagged.
                    cleanSelectVideo()
                    val pLive = getCurrentLiveVideo()

                    // An ongoing live takes priority over videos. Its id becomes current_video_id,
                    // and the return skips both getCurrentVideo and the uiType seek.
                    if (pLive != null) {
                        data!!.vod_list?.current_video_id = pLive.id
                        courseSelectionId = pLive.id
                        startLive(pLive)
                        return
                    } else {
                        getCurrentVideo()
                    }
                }
                when (uiType) {
                    NORMAL -> {
                    }
                    // uiType SPECIFY_1 is set by onSelect. After 2000 ms the player seeks to the
                    // saved playback_time, which is then zeroed so the seek happens only once.
                    SPECIFY_1 -> {
                        if (data != null) {
                            if (resource_type == 1) {
                            }
                            val current_video = data!!.current_video
                            if (current_video != null && current_video.playback_time != 0) {
                                // 延时跳转到上次的播放位置
                                Handler().postDelayed({
                                    playerSpv.seekToPosition(current_video.playback_time)
                                    current_video.playback_time = 0
                                }, 2000)
                            }
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * Expansion applies only to chapter mode (vod_list type 2). If the course is not free and
     * course_status is neither 1 nor 7, only the first chapter is expanded. Otherwise a chapter is
     * expanded when it holds varId (when varId > 0) or a video marked last_time_study == 1, and
     * the first chapter is expanded when none does. For example, with varId 42 in the second
     * chapter only that chapter opens; if 42 is absent, the first one opens.
     */
    private fun updateCourseCatalogExpand() {
        if (data != null) {
            if (data?.vod_list != null) {
                if (data!!.vod_list?.type == 2) {
                    if (data!!.is_free != 1 && data!!.course_status != 1 && data!!.course_status != 7) {
                        val titleList = data!!.vod_list?.data
                        if (titleList != null && titleList.size > 0) {
                            titleList[0].isExpand = true
                        }
                    } else {
                        val titleList = data!!.vod_list?.data
                        if (titleList != null && titleList.size > 0) {
                            var find = false
                            for (video in titleList) {
                                val videos = video.data
                                if (videos != null) {
                                    for (videoChild in videos) {
                                        if (varId > 0) {
                                            if (varId != videoChild.id) {
                                                continue
                                            }
                                        } else {
                                            if (videoChild.last_time_study != 1) {
                                                continue
                                            }
                                        }
                                        // The break leaves only the inner loop, so the scan goes
                                        // on and every chapter holding a match is expanded.
                                        video.isExpand = true
                                        find = true
                                        break
                                    }
                                }
                            }

                            if (!find) {
                                titleList[0].isExpand = true
                            }
                        }
                    }
                }
            }
            adapter?.setData(data!!)
        }
    }

    /**
     * Chooses data.current_video and computes whether it is the final video or whether the next
     * one is locked; either case is passed as the third setVideoInfo argument. In chapter mode
     * with chapters [[a,b],[c]]: a checks b's lock, b checks c's lock, and c is the last video.
     */
    private fun getCurrentVideo() {
        if (data != null) {
            var nextNeedPay = false
            var find = false
            var isLastVideo = false
            if (data!!.vod_list != null) {
                if (data!!.vod_list?.type == 2) { //章节模式
                    if (data!!.vod_list?.data != null) {
                        // A missing or non-positive varId falls back to the server's
                        // current_video_id.
                        if (varId <= 0) {
                            varId = data!!.vod_list?.current_video_id!!
                        }
                        if (varId > 0) {
                            val videoList = data!!.vod_list?.data
                            for ((i, chapter) in videoList!!.withIndex()) {

                                if (chapter.data != null) {
                                    for ((i1, video1) in chapter.data!!.withIndex()) {
                                        video1.isSelect = false
                                        if (video1.id == varId) {
                                            // Last item of the last chapter: no next video.
                                            // Otherwise the next video is either the next one in
                                            // the same chapter or the first one of the next
                                            // chapter.
                                            if (i1 == chapter.data!!.size - 1 && i == videoList.size - 1) {
                                                isLastVideo = true
                                            } else if (i1 != chapter.data!!.size - 1) {
                                                if (chapter.data!![i1 + 1].is_lock == PVideo.ISLOCK) {
                                                    nextNeedPay = true
                                                }
                                            } else {
                                                if (videoList[i + 1].data != null) {
                                                    if (videoList[i + 1].data!!.isEmpty()) {
                                                    } else {
                                                        if (videoList[i + 1].data!![0].is_lock == PVideo.ISLOCK) {
                                                            nextNeedPay = true
                                                        }
                                                    }
                                                }

                                            }
                                            video1.isSelect = true
                                            varId = video1.id
                                            data!!.current_video = video1
                                            find = true
                                            break
                                        }
                                    }
                                    if (find) {
                                        break
                                    }
                                }
                            }
                        } else {
                            if (!data!!.vod_list?.data?.isEmpty()!!) {
                                val data1 = data!!.vod_list?.data?.get(0)?.data
                                if (data1 != null) {
                                    if (!data1.isEmpty()) {
                                        val video = data1[0]
                                        if (data!!.vod_list?.data?.size!! - 1 == 0) {
                                            if (data1.size - 1 == 0) {
                                                isLastVideo = true
                                            } else {
                                                if (data1[1].is_lock == PVideo.ISLOCK) {
                                                    nextNeedPay = true
                                                }
                                            }
                                        } else {
                                            if (data1.size - 1 == 0) {
                                                if (data!!.vod_list?.data?.get(1)?.data != null) {
                                                    if (!data!!.vod_list?.data?.get(1)?.data!!.isEmpty()) {
                                                        if (data!!.vod_list?.data?.get(1)?.data!![0].is_lock == PVideo.ISLOCK) {
                                                            nextNeedPay = true
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (data1[1].is_lock == PVideo.ISLOCK) {
                                                    nextNeedPay = true
                                                }
                                            }
                                        }
                                        video.isSelect = true
                                        varId = video.id
                                        data!!.current_video = video
                                    }
                                }
                            }
                        }
                    }
                } else if (data!!.vod_list?.type == 1) {
                    //不分章节模式
                    if (varId <= 0) {
                        varId = data!!.vod_list?.current_video_id!!
                    }
                    if (varId <= 0) {
                        // Still no id, so the first video is taken; a list of size 1 makes it the
                        // last video, and otherwise the second entry's lock decides nextNeedPay.
                        if (!data!!.vod_list?.data.isNullOrEmpty()) {
                            val video = data!!.vod_list?.data?.get(0)
                            if (data!!.vod_list?.data?.size!! - 1 == 0) {
                                isLastVideo = true
                            } else {
                                if (data!!.vod_list?.data?.get(1)?.is_lock == PVideo.ISLOCK) {
                                    nextNeedPay = true
                                }
                            }
                            video?.isSelect = true
                            varId = video!!.id
                            data!!.current_video = video
                        }
                    } else {
                        // When no video carries varId, current_video keeps whatever it held before
                        // this call.
                        if (data!!.vod_list?.data != null) {
                            for ((i1, video) in data!!.vod_list?.data!!.withIndex()) {
                                video.isSelect = false
                                if (varId > 0) {
                                    if (video.id != varId) {
                                        continue
                                    }

                                    if (i1 == data!!.vod_list?.data?.size!! - 1) {
                                        isLastVideo = true
                                    } else {
                                        if (data!!.vod_list?.data?.get(i1 + 1)?.is_lock == PVideo.ISLOCK) {
                                            nextNeedPay = true
                                        }
                                    }

                                    video.isSelect = true
                                    varId = video.id
                                    data!!.current_video = video
                                    break
                                }

                            }
                        }
                    }

                }
            }
            // syncPlaySectionSelected can still replace current_video on its first successful
            // match, but isLastVideo and nextNeedPay were already computed above.
            syncPlaySectionSelected()
            val lastVideoOrNextNeedPay = isLastVideo || nextNeedPay
            val current_video = data!!.current_video
            if (current_video != null) {
                data!!.vod_list?.current_video_id = current_video.id

                courseSelectionId = current_video.id
                // Playback counts as TRY unless the current video allows audition; the first
                // setVideoInfo argument is true only in TRY mode.
                if (getPlayMode() != TRY) {
                    playerSpv.setVideoInfo(false, true, lastVideoOrNextNeedPay)
                } else {
                    playerSpv.setVideoInfo(true, true, lastVideoOrNextNeedPay)
                }
                playerSpv.vWidth = current_video.width
                playerSpv.vHeight = current_video.height
                // A video entry with a positive live_id is handed to LivePlayWithGoodsActivity
                // under request code 236, and the embedded player is paused.
                if (current_video.live_id > 0) {
                    if (data!!.current_video != null) {
                        startActivityForResult(LivePlayWithGoodsActivity::class.java, 236, "string" to sku,
                            "int1" to data!!.current_video!!.id)
                    }
                    playerSpv.onPause()
                } else {
                    // Resource type 1 is played by file id. It starts only when autoPlay is on,
                    // the user is logged in and the video is unlocked; otherwise the model stays
                    // prepared for the control button.
                    if (current_video.resource_type == 1) {
                        val videoId = SuperPlayerVideoId()
                        videoId.fileId = current_video.file_id
                        superPlayerModel.videoId = videoId
                        if (autoPlay && checkGologin() && current_video.is_lock != PVideo.ISLOCK) {
                            playerSpv.playWithModel(superPlayerModel)
                        }
                    }
                }
                // The 2000 ms delay gives playback time to start before the seek; the position is
                // zeroed so later renders do not seek again.
                if (current_video.playback_time != 0) {
                    // 延时跳转到上次的播放位置
                    Handler().postDelayed({
                        playerSpv.seekToPosition(current_video.playback_time)
                        current_video.playback_time = 0
                    }, 2000)
                }
            }


        }

    }

    /**
     * Clears the selection flag on every live and on every video in either catalog mode; catalogs
     * with an unknown type are left as they are.
     */
    private fun cleanSelectVideo() {
        if (data == null) {
            return
        }
        if (data!!.live_list != null) {
            if (data!!.live_list?.size!! > 0) {
                for (live in data!!.live_list!!) {
                    live.isSelect = false
                }
            }
        }
        if (data!!.vod_list != null && data!!.vod_list?.data != null) {
            if (data!!.vod_list?.type == 1) {
                for (video in data!!.vod_list?.data!!) {
                    video.isSelect = false
                }
            } else if (data!!.vod_list?.type == 2) {
                for (chapter in data!!.vod_list?.data!!) {
                    if (chapter.data != null) {
                        for (video1 in chapter.data!!) {
                            video1.isSelect = false
                        }
                    }
                }
            }
        }
    }

    /**
     * When varId is 0 or isStudy is set, picks the first live with live_status 1 and is_lock 0.
     * Otherwise it picks the live whose id equals varId; that loop has no break, so the last match
     * wins. With varId -1 and isStudy off, nothing is selected.
     */
    private fun getCurrentLiveVideo(): PLive? {
        var select: PLive? = null
        if (data != null) {
            if (data!!.live_list != null) {
                for (live in data!!.live_list!!) {
                    if (varId == 0 || isStudy) {
                        isStudy = false
                        if (live.live_status == 1) {
                            if (live.is_lock == 0) {
                                live.isSelect = true
                                select = live
                                break
                            }
                        }
                    } else {
                        if (varId == live.id) {
                            live.isSelect = true
                            select = live
                        }
                    }

                }
            }
        }
        return select
    }

    /**
     * Returns 0 for a null live; otherwise it delegates the start/end comparison to DateUtil.
     */
    private fun getCurrentLiveStatus(pLive: PLive?): Int {
        return if (pLive != null) {
            DateUtil.currentTimeComparison(pLive.start_time, pLive.end_time, null)
        } else 0
    }

    private fun syncDiscussSelected() {
        when (courseDetailMode) {
            else -> {
            }
        }
    }

    /**
     * Runs until its first successful match. In modes 0 and 3 it selects the video whose id equals
     * varId, or the first video when varId is NOT_SPECIFY (-2), and turns on autoPlay so that
     * getCurrentVideo starts it right away.
     */
    private fun syncPlaySectionSelected() {
        if (!isSyncPlaySectionSelectedComplete) {
            when (courseDetailMode) {
                3, 0 -> {
                    if (data != null) {
                        if (varId != -1) {
                            if (data!!.vod_list != null) {
                                if (data!!.vod_list?.type == 2) {
                                    val videoList = data!!.vod_list?.data
                                    if (videoList != null) {
                                        for (lessons in videoList) {
                                            if (lessons.data != null) {
                                                for (video in lessons.data!!) {
                                                    if (video.id == varId || varId == NOT_SPECIFY) {
                                                        autoPlay = true
                                                        data!!.current_video = video
                                                        video.isSelect = true
                                                        isSyncPlaySectionSelectedComplete = true
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (data!!.vod_list?.type == 1) {
                                    val videoList = data!!.vod_list?.data
                                    if (videoList != null) {
                                        for (video in videoList) {
                                            if (video.id == varId || varId == NOT_SPECIFY) {
                                                autoPlay = true
                                                video.isSelect = true
                                                data!!.current_video = video
                                                isSyncPlaySectionSelectedComplete = true
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Nothing matched, or data or varId was unusable, so varId drops to 0. The
                    // next getCurrentLiveVideo call then looks for the first ongoing unlocked
                    // live.
                    varId = 0
                }
                else -> {
                }
            }
        }
    }

    /**
     * ALLOW only when the current video's is_audition equals PVideo.ALLOW; a missing video or
     * missing data yields TRY.
     */
    private fun getPlayMode(): Int {
        var tag = TRY
        if (data != null) {
            if (data!!.current_video != null) {
                if (data!!.current_video!!.is_audition == PVideo.ALLOW) {
                    tag = ALLOW
                }
            }
        }
        return tag
    }


    /**
     * Request 222 comes from the pay and VIP pages, and result 223 triggers a reload. The 2000 ms
     * delayed message lets the server settle first, and autoPlay makes the refreshed video start.
     * The data parameter here shadows the field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 222 && resultCode == 223) {
            showProgress()
            handler.sendEmptyMessageDelayed(0, 2000)
            autoPlay = true
            needRefresh = true
        }
    }


    /**
     * In full screen, back returns to window mode and keeps the page. Otherwise 237 is set first
     * and 253 second, so 253 wins when both flags are on.
     */
    override fun onBackPressed() {
        if (isFullScreen) {
            onStopFullScreenPlay()
            playerSpv.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
        } else {
            if (needRefresh) {
                setResult(237)
            }
            if (needShowCourseActivity) {
                setResult(253)
            }
            super.onBackPressed()
        }
    }

    /**
     * Extras: "string" is the sku (required, since !! throws if it is missing), "isFull", "int" is
     * the mode, "int1" is the selection id and "int2" is the type. The init calls touch views
     * bound in initView, and the first NORMAL load comes last.
     */
    override fun create(savedInstanceState: Bundle?) {
        /**
         * 防待机
         */
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sku = bundle.getString("string")!!
        isFull = bundle.getBoolean("isFull")
        courseDetailMode = bundle.getInt("int", 0)
        varId = bundle.getInt("int1", -1)
        isStudy = bundle.getBoolean("isStudy")
        type = bundle.getInt("int2", -1)
        autoPlay = isFull
        requestBasicPermission()
        initDialog()
        initPlayerView()
        initDd()
        initAppbar()
        requestType = NORMAL
        getProgressData()
    }

    /**
     * Expanded: the toolbar is hidden, and the scroll flags are cleared while playing but set to
     * scroll/exit-until-collapsed/snap while paused. Collapsed: the toolbar and back-to-top button
     * show. In between, both are hidden.
     */
    private fun initAppbar() {
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                    /*展开状态*/
                    toolbarLinear.visibility = View.INVISIBLE
                    if (isPlaying) {
                        forbidAppBarScroll(false)
                    } else {
                        forbidAppBarScroll(true)
                    }
                    backTopIv.visibility = View.GONE
                } else if (state === State.COLLAPSED) {
                    /*折叠状态*/toolbarLinear.visibility = View.VISIBLE
                    forbidAppBarScroll(true)
                    backTopIv.visibility = View.VISIBLE
                } else {
                    /*中间状态*/
                    toolbarLinear.visibility = View.INVISIBLE
                    backTopIv.visibility = View.GONE
                }
            }
        })
    }

    private fun initDd() {
        coursedbDao = (application as App).daoSession.coursedbDao
    }

    /**
     * The appId is parsed from a string resource with toInt, which throws NumberFormatException
     * for a non-numeric value. Window mode starts without the more button or full-screen styling.
     */
    private fun initPlayerView() {
        superPlayerModel = SuperPlayerModel()
        superPlayerModel.appId = getString(R.string.IM_SDK_APPKEY).toInt()
        playerSpv.setPlayerViewCallback(this)
        playerSpv.showWindowPlayerMoreBtn(false)
        playerSpv.showFullScreen(false)
    }

    /**
     * Clicks in the special-offer dialog are routed to this activity's onClick.
     */
    private fun initDialog() {
        specialOfferDialog = SpecialofferDialog(this)
        specialOfferDialog.setSpecialofferOnClick(this)
        shareDialog = ShareDialog(this)
    }

    /**
     * false clears all scroll flags on the app bar's first child; true sets scroll,
     * exit-until-collapsed and snap.
     */
    internal fun forbidAppBarScroll(isForbid: Boolean) {
        val toolbarChildView = appbar.getChildAt(0)
        val lp = toolbarChildView.layoutParams as AppBarLayout.LayoutParams
        if (!isForbid) {
            lp.scrollFlags = 0
        } else {
            lp.scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP)
            toolbarChildView.layoutParams = lp
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Returns when both timer and task already exist; otherwise the task runs at once and then
     * every 60000 ms.
     */
    private fun startTimer() {
        if (timer != null) {
            if (task != null) {
                return
            }
        }
        timer = Timer()
        task = object : TimerTask() {
            override fun run() {
                try {
                    val caltime = currentVideoProgress
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        timer!!.schedule(task, 0, 60000)

    }

    /**
     * The timer is cancelled before the final progress is posted. currentVideoProgress is a field,
     * so resetting the player does not change the value that is sent.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerSpv.resetPlayer()
        if (timer != null) {
            timer!!.cancel()
        }
        if (task != null) {
            task!!.cancel()
        }
        submitRecord(currentVideoProgress)
    }


    /**
     * The app bar is stretched to fill its LinearLayout parent before the player itself is resized
     * for full screen.
     */
    override fun onStartFullScreenPlay() {
        val lp = appbar.layoutParams as LinearLayout.LayoutParams
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT
        syncFullScreenPlayerSize()

        isFullScreen = true
        playerSpv.showWindowPlayerMoreBtn(true)
        playerSpv.showFullScreen(true)
    }

    /**
     * Restores the wrapped app bar height and the window player size, and forces portrait. A page
     * opened with isFull finishes here, because it was only meant for full-screen play.
     */
    override fun onStopFullScreenPlay() {
        val lp = appbar.layoutParams as LinearLayout.LayoutParams
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        syncPlayerSize()
        StatusBarUtil.transparencyLightMode(this)

        isFullScreen = false
        if (isFull) {
            finish()
        }
        playerSpv.showWindowPlayerMoreBtn(false)
        playerSpv.showFullScreen(false)
        playerSpv.rotateScreenOrientation(SuperPlayerDef.Orientation.PORTRAIT)
    }

    override fun onStartFloatWindowPlay() {
    }

    override fun onClickSmallReturnBtn() {
        onBackPressed()
    }

    override fun onClickFloatCloseBtn() {
    }

    override fun onPlayStop() {
    }


    /**
     * The overlay buttons are hidden when playback begins. The player is resized, after 100 ms,
     * only when the video name differs from the last one, so resuming the same video does not
     * re-layout.
     */
    override fun onPlayBegin(name: String?) {
        backIv.visibility = View.GONE
        control.visibility = View.GONE
        shareIv.visibility = View.GONE
        dlnaIv.visibility = View.GONE
        if (name == null || name.isEmpty()) {
            return
        }
        if (lastVideoName != name) {
            lastVideoName = name
            handler.postDelayed({ syncPlayerSize() }, 100)
        }
    }

    override fun onPlayResume() {
        syncPlayView()
    }

    /**
     * Re-registers the app bar listener so that the expanded state picks up isPlaying = false.
     */
    override fun onPlayPause() {
        isPlaying = false
        initAppbar()
    }

    override fun onPlayProgress(current: Long, duration: Long) {
        currentVideoProgress = current.toInt()
        totalDuration = duration.toInt()
    }

    override fun onShare() {
        showShareDialog()
    }

    override fun onDlnaButtonClick() {
        showDlnaDialog()
    }

    override fun onSelectGroupMore(type: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Expands the app bar so the player is visible and re-registers the listener with isPlaying =
     * true.
     */
    internal fun syncPlayView() {
        isPlaying = true
        appbar.setExpanded(true)
        initAppbar()
    }

    /**
     * A ratio of 1 or less, or resource_type 2, fills the parent. Otherwise the height is
     * screenWidth * ratio; when that is below the screen height, half the gap is used as start/end
     * margin. Width 1080 and ratio 1.5 give 1620; with a height of 2340 the margin is (2340 -
     * 1620) / 2 = 360.
     */
    internal fun syncFullScreenPlayerSize() {
        val lp1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        if (videoRatio <= 1) {
            playerSpv.layoutParams = lp1
        } else if (data?.current_video?.resource_type == 2) {
            playerSpv.layoutParams = lp1
        } else {
            if (!isDestroyed) {
                val targetHeight = (ScreenUtil.getScreenWidth(this) * videoRatio).toInt()
                if (targetHeight < ScreenUtil.getScreenHeight(this)) {
                    val margin = (ScreenUtil.getScreenHeight(this) - targetHeight) / 2
                    lp1.marginStart = margin
                    lp1.marginEnd = margin
                }
                playerSpv.layoutParams = lp1
            }
        }

    }

    /**
     * A ratio of 1 or less uses the default media height dimension. Otherwise the height is
     * screenWidth / ratio, so width 1080 and ratio 1.5 give 720. The isDestroyed check keeps a
     * destroyed activity from being resized.
     */
    internal fun syncPlayerSize() {
        val lp = playerSpv.layoutParams as RelativeLayout.LayoutParams
        lp.marginStart = 0
        lp.marginEnd = 0
        if (videoRatio <= 1) {
            val lp1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.media_default_height))
            playerSpv.layoutParams = lp1
        } else {
            if (!isDestroyed) {
                val targetHeight = (ScreenUtil.getScreenWidth(this) / videoRatio).toInt()
                val lp1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    targetHeight)
                playerSpv.layoutParams = lp1
            }
        }

    }

    /**
     * Posts progress, then finds courseSelectionId in the catalog; the loop has no break, so the
     * last match wins. It then advances to the next video and re-runs updateView, which reselects
     * that video through varId.
     */
    override fun onNextPlay() {
        submitRecord(currentVideoProgress)
        autoPlay = true //下一集自动播放
        if (data != null) {
            if (data!!.vod_list != null) {
                if (data!!.vod_list?.type == 2) {
                    var currentGroupPosition = -1
                    var currentChildPosition = -1
                    if (data!!.vod_list?.data != null) {
                        for ((groupIndex, group) in data!!.vod_list?.data!!.withIndex()) {
                            if (group.data != null) {
                                for ((childIndex, item) in group.data!!.withIndex()) {
                                    if (item.id == courseSelectionId) {
                                        currentGroupPosition = groupIndex
                                        currentChildPosition = childIndex
                                    }
                                }
                            }
                        }
                    }
                    val ticketList = data!!.vod_list?.data
                    if (ticketList != null && currentGroupPosition != -1 && currentChildPosition != -1) {
                        val currentGroup = ticketList[currentGroupPosition]
                        // With more groups left: the next video in this group unless it is locked,
                        // otherwise the first video of the next group. For group sizes [2,3] at
                        // (0,1), play moves to (1,0), whose lock is checked in getCurrentVideo
                        // before playback.
                        if (currentGroupPosition + 1 < ticketList.size) { //还有下一组
                            if (currentGroup.data != null) {
                                if (currentChildPosition + 1 < currentGroup.data!!.size) { //播当前组的下一个视频
                                    if (currentGroup.data!![currentChildPosition + 1].is_lock == PVideo.ISLOCK) {
                                        return
                                    }
                                    val next = currentGroup.data!![currentChildPosition + 1]
                                    varId = next.id
                                    data!!.current_video = next
                                    requestType = NORMAL
                                    uiType = NORMAL
                                    updateView()
                                    return
                                } else { //播下一组的第一个视频
                                    val nextGroup = ticketList[currentGroupPosition + 1]
                                    if (nextGroup.data != null && !nextGroup.data!!.isEmpty()) {
                                        val next = nextGroup.data!![0]
                                        varId = next.id
                                        data!!.current_video = next
                                        requestType = NORMAL
                                        uiType = NORMAL
                                        updateView()
                                        return
                                    }
                                }
                            }
                        } else {
                            // In the last group only the next video in the same group is played;
                            // after the final video nothing happens.
                            if (currentGroup.data != null) {
                                if (currentChildPosition + 1 < currentGroup.data!!.size) { //播当前组的下一个
                                    if (currentGroup.data!![currentChildPosition + 1].is_lock == PVideo.ISLOCK) {
                                        return
                                    }
                                    val next = currentGroup.data!![currentChildPosition + 1]
                                    varId = next.id
                                    data!!.current_video = next
                                    requestType = NORMAL
                                    uiType = NORMAL
                                    updateView()
                                    return
                                }
                            }
                        }
                    }

                } else if (data!!.vod_list?.type == 1) {
                    // Flat mode advances by index and stops at a locked video or at the end of the
                    // list.
                    var current = -1
                    if (data!!.vod_list?.data != null) {
                        for ((index, video) in data!!.vod_list?.data!!.withIndex()) {
                            if (video.id == courseSelectionId) {
                                current = index
                            }
                        }
                        if (current != -1) {
                            val totalData = data!!.vod_list?.data
                            if (current + 1 < (totalData?.size ?: 0)) { //可以播下一个
                                val video = totalData!![current + 1]
                                if (video.is_lock == PVideo.ISLOCK) {
                                    return
                                }
                                data!!.vod_list?.current_video_id = video.id
                                varId = video.id
                                requestType = NORMAL
                                uiType = NORMAL
                                updateView()
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPlayLoading() {
    }

    /**
     * Shown only after data has loaded; the statistics call reuses the goods type and value that
     * updateView put on the dialog.
     */
    private fun showShareDialog() {
        if (data == null) {
            toast(R.string.error_load);
            return;
        }
        shareDialog.show()
        ShareDialog.shareStatistics(request, shareDialog.goods_value, shareDialog.goods_type, 1)
    }

    /**
     * live_status 0 shows the formatted start time, 1 plays and 2 shows the ended toast; any other
     * value does nothing.
     */
    private fun startLive(pLive: PLive?) {
        if (pLive != null) {
            when (pLive.live_status) {
                0 -> {
                    toast(getString(R.string.course_live_no_start, DateUtil.formatStr(pLive.start_time, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss")))
                }
                1 -> {
                    var playUrl: String? = null
                    if (pLive.play_url_data != null) {
                        // The last URL ending in ".flv" is used; playUrl stays null when none
                        // does.
                        for (url in pLive.play_url_data!!) {
                            if (url.endsWith(".flv")) {
                                playUrl = url
                            }
                        }
                    }
                    // videoId is cleared so the model plays from the URL instead of a file id left
                    // by a previous VOD.
                    superPlayerModel.videoId = null
                    superPlayerModel.url = playUrl
                    // Mode 1 builds a list of alternative streams that pairs play_url_data_flv[i]
                    // with play_url_names[i], sized by the names list.
                    if (pLive.live_mode == 1) {
                        if (pLive.play_url_names != null) {
                            superPlayerModel.multiURLs = ArrayList()
                            val size = pLive.play_url_names!!.indices.count()
                            for (index in 0 until size) {
                                val url1 = SuperPlayerModel.SuperPlayerURL(pLive.play_url_data_flv?.get(index), pLive.play_url_names?.get(index))
                                superPlayerModel.multiURLs.add(url1)
                            }
                        }
                    }
                    // Style 2 is handed to LivePlayWithGoodsActivity under request code 236
                    // instead of playing in place.
                    if (pLive.live_style == 2) {
                        startActivityForResult(LivePlayWithGoodsActivity::class.java, 236, "string" to sku, "int" to pLive.id)
                        playerSpv.onPause()
                        return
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
     * The numeric ids are matched alongside the R.id constants.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.course_dlna_iv -> showDlnaDialog()
            R.id.coursedeatails_back_iv, R.id.coursedetails_toolbarback_iv, R.id.coursedeatails_audio_iv -> onBackPressed()
            R.id.coursedeatails_backtop_iv -> appbar.setExpanded(true)

            // The play control requires login. It re-reads current_video_id into varId and tries a
            // live first; a live-backed video opens the live activity only if it is found in the
            // catalog, and a type 1 video plays when unlocked.
            R.id.coursedeatails_control_iv, 2131296556 -> {
                if (!checkGologin()) {
                    return
                }
                if (data != null) {
                    val vod_list = data!!.vod_list
                    if (vod_list != null) {
                        varId = vod_list.current_video_id
                        val pLive = getCurrentLiveVideo()
                        if (pLive != null) {
                            courseSelectionId = pLive.id
                            startLive(pLive)
                        } else {
                            val current_video = data?.current_video
                            if (current_video != null) {
                                if (current_video.live_id > 0) {
                                    val vodList = data?.vod_list
                                    if (vodList != null) {
                                        if (vodList.type == 2) {
                                            val chapters = vodList.data
                                            if (chapters != null) {
                                                for (chapter in chapters) {
                                                    if (chapter.data != null) {
                                                        for (video in chapter.data!!) {
                                                            if (current_video.id == video.id) {
                                                                startActivityForResult(LivePlayWithGoodsActivity::class.java, 236,
                                                                        "string" to sku, "int1" to current_video.id)
                                                                playerSpv.onPause()
                                                                return
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (vodList.type == 1) {
                                            val videos = vodList.data
                                            if (videos != null) {
                                                for (video in videos) {
                                                    if (current_video.id == video.id) {
                                                        startActivityForResult(LivePlayWithGoodsActivity::class.java, 236,
                                                                "string" to sku, "int1" to current_video.id)
                                                        playerSpv.onPause()
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (current_video.resource_type == 1) {
                                    val videoId = SuperPlayerVideoId()
                                    videoId.fileId = current_video.file_id
                                    superPlayerModel.videoId = videoId
                                    if (checkGologin() && current_video.is_lock != PVideo.ISLOCK) {
                                        playerSpv.playWithModel(superPlayerModel)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Purchase: when needMemberInfo is false and course_status is 0, the member page
            // opens. Otherwise SafePayActivity opens with request 222, so a 223 result triggers
            // the delayed reload.
            2131296539, 2131296553, R.id.dialog_confirm_tv -> {
                if (!checkGologin()) {
                    return
                }
                if (data != null) {
                    if (!DateCenter.needMemberInfo(data!!.is_meditation_vip) && data!!.course_status == 0) {
                        DateCenter.gotoMemberInfoPage(this)
                    } else {
                        startActivityForResult(SafePayActivity::class.java, 222,
                                "type" to 226,
                                "courseType" to 226.toString(),
                                "entity" to data!!)
                    }
                    return
                }
            }

            R.id.coursedetails_toolbarshare_iv, R.id.coursedeatails_share_iv -> showShareDialog()

            // The VIP page shares request code 222, so its 223 result also reloads the course.
            2131296563 -> {
                startActivityForResult(VipDetailsH5Activity::class.java, 222)
            }

            R.id.coursedetails_toolbarthumb_iv -> expandAndSmoothToTop()

            // The flag is set before onBackPressed so that the result becomes 253.
            R.id.img_course_source, R.id.ll_title_bg -> {
                needShowCourseActivity = true
                onBackPressed()
            }

            // Comments are opened for the current video only; before a video is selected the tap
            // does nothing.
            R.id.ll_comment -> {
                if (data?.current_video != null) {
                    CourseCommentActivity.startCommentActivity(this@MoreCourseLearnActivity, sku, null, data!!.current_video!!.id)
                }
            }

            // Opens the preferred good through Correspond with type 6; the sku is asserted
            // non-null.
            2131297808 -> {
                if (data != null) {
                    if (data!!.preferred_good != null) {
                        Correspond.startCorrespondingActivity(this, 6, data!!.preferred_good!!.sku!!)
                    }
                }
            }

            else ->{
            }

        }
    }

    /**
     * Does nothing until the player has a URL; the status-bar mode is set again after the dialog
     * is shown.
     */
    private fun showDlnaDialog() {
        val url = currentHighQualityVideoUrl
        if (url != null) {
            val dialog = DLNADialog(this, url)
            dialog.show()
            StatusBarUtil.transparencyLightMode(this)
        }
    }

    /**
     * Read from the player on each access, so it reflects the stream playing at that moment.
     */
    private val currentHighQualityVideoUrl: String?
        get() = playerSpv.playURL


    private fun expandAndSmoothToTop() {
        appbar.setExpanded(true)
    }

    /**
     * Request code 100 matches the annotated result handlers below.
     */
    private fun requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this)
                .setRequestCode(100)
                .permissions(*BASIC_PERMISSIONS)
                .request()
    }

    /**
     * MPermission dispatches the result to the methods annotated with code 100.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * Denial and never-ask-again share one handler, which shows a toast and logs the result.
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
     * Binds the views and wires the clicks. create's initAppbar and initPlayerView use appbar and
     * playerSpv from here, so this must run before create.
     */
    override fun initView() {
        appbar = findViewById(R.id.coursedeatails_appbar)

        ctbl = findViewById(R.id.coursedeatails_ctbl)
        toolbarLinear = findViewById(R.id.coursedetails_toolbar)
        toolbarshareIv = findViewById(R.id.coursedetails_toolbarshare_iv)
        shareIv = findViewById(R.id.coursedeatails_share_iv)
        nameTv = findViewById(R.id.coursedeatails_name_tv)

        playerSpv = findViewById(R.id.coursedeatails_player_spv)
        // The player shows its end layout when playback finishes.
        playerSpv.useHigherToolsBar()
        playerSpv.isNeedShowEndLayout = true

        mentorTv = findViewById(R.id.coursedeatails_mentor_tv)
        backTopIv = findViewById(R.id.coursedeatails_backtop_iv)
        thumbIv = findViewById(R.id.coursedeatails_thumb_iv)

        findViewById<ImageView>(R.id.coursedetails_toolbarback_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.coursedetails_toolbarthumb_iv).setOnClickListener(this)
        shareIv.setOnClickListener(this)
        backTopIv.setOnClickListener(this)
        toolbarshareIv.setOnClickListener(this)
        backIv = findViewById(R.id.coursedeatails_back_iv)
        control = findViewById(R.id.coursedeatails_control_iv)
        control.setOnClickListener(this)
        backIv.setOnClickListener(this)
        sourceTextView = findViewById(R.id.img_course_source)
        sourceTextView.setOnClickListener(this)
        dlnaIv = findViewById(R.id.course_dlna_iv)
        dlnaIv.setOnClickListener(this)
        llTitleBG = findViewById(R.id.ll_title_bg)
        llTitleBG.setOnClickListener(this)
        llInputView = findViewById(R.id.ll_input)
        llComment = findViewById(R.id.ll_comment)
        llComment.setOnClickListener(this)
        rvCourseLearn = findViewById(R.id.rv_course_learn)
        initCourseLearnAdapter()
        // White background with a shadow whose vertical offset is -2 dp.
        ShadowDrawable.setShadowDrawable(llInputView, Color.WHITE, ScreenUtil.dip2px(this, 0f),
                resources.getColor(R.color.default_shadow_color), 0, 0, ScreenUtil.dip2px(this, -2f));

    }

    /**
     * Vertical list with fixed size; catalog taps come back through onSelect.
     */
    private fun initCourseLearnAdapter() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rvCourseLearn.setHasFixedSize(true)
        rvCourseLearn.layoutManager = linearLayoutManager
        adapter = CourseDetailsPlayAdapter(this, this)
        rvCourseLearn.adapter = adapter
    }

    /**
     * @param item 选中的元素
     */
    override fun onSelect(item: Any) {
        // Locked videos only show the purchase prompt. Otherwise the old video's progress is
        // posted and the new video's playback_time is zeroed, then the selection is rendered with
        // uiType SPECIFY_1.
        if (item is PVideo) {
            val video = item
            if (video.is_lock == PVideo.ISLOCK) {
                toast(getString(R.string.purchase_prompt))
                return
            }
            submitRecord(currentVideoProgress)
            video.playback_time = 0
            if (data != null) {
                val vod_list = data!!.vod_list
                if (vod_list != null) {
                    vod_list.current_video_id = video.id
                    varId = video.id
                    requestType = NORMAL
                    uiType = SPECIFY_1
                    updateView()
                }
            }
        } else if (item is PLive) {
            // A live is selected by id alone; getCurrentLiveVideo then matches it while isStudy is
            // off and varId is nonzero.
            val live = item
            if (live.is_lock == PVideo.ISLOCK) {
                toast(getString(R.string.purchase_prompt))
                return
            }
            varId = live.id
            requestType = NORMAL
            uiType = SPECIFY_1
            updateView()
        } else if (item is RelevanceRecommendedBean) {
            PageJumpUtil.courseRecommendPage(this, item)
        }
    }



    override fun onSelectTitle(type: Int) {
    }

    companion object {

        /**
         * NOT_SPECIFY makes syncPlaySectionSelected take the first video; TRY and ALLOW are the
         * values getPlayMode returns.
         */
        const val NOT_SPECIFY = -2
        const val TRY = 0
        const val ALLOW = 1

        /**
         * Sends mode 0 and puts playVideoPosition into "int1", which becomes varId and is compared
         * with video and live ids. The request code is 254.
         */
        @JvmStatic
        fun startCourseLearnActivity(context: Activity, sku: String,
                                     playVideoPosition: Int,
                                     isStudy: Boolean) {
            val intent = Intent(context, MoreCourseLearnActivity::class.java)
            intent.putExtra("string", sku)
            intent.putExtra("int", 0)
            intent.putExtra("int1", playVideoPosition)
            intent.putExtra("isStudy", isStudy)
            context.startActivityForResult(intent, 254)
        }

        /**
         * Same as above, but sets "isFull" instead of "isStudy", so the page autoplays and closes
         * when full screen is left.
         */
        @JvmStatic
        fun startCourseLearnActivity2(context: Activity, sku: String,
                                      playVideoPosition: Int, isFull: Boolean) {
            val intent = Intent(context, MoreCourseLearnActivity::class.java)
            intent.putExtra("string", sku)
            intent.putExtra("int", 0)
            intent.putExtra("int1", playVideoPosition)
            intent.putExtra("isFull", isFull)
            context.startActivityForResult(intent, 254)
        }
    }
}
