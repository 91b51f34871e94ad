/*
 * Shows the detail page of an online camp course identified by the sku in the launching bundle. It
 * loads the course through campDetails, then updateView fills the header, price bar, share and
 * gift dialogs, cover video player and both tab fragments from the loaded PCourseDetails. The
 * shared data field stays null until that response arrives, so handlers either null-check it or
 * assume it is loaded. Enrolment and gifting go through OnlineCampDialog and GiftBuyDialog, whose
 * confirm buttons route back into onClick; it opens SafePayActivity with request code 222, and a
 * 223 result reloads the page through the Handler and marks needRefresh. Player callbacks keep
 * isPlaying current, which decides whether the collapsing app bar may scroll, and onPause reports
 * time spent on the page.
 */
package com.gartenix.moreschool.functions.scene

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RAnchor
import com.gartenix.moreschool.entities.requests.RAnchorTime
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PTimeLimitDiscount
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.functions.course.CourseLearnActivity
import com.gartenix.moreschool.functions.main.RichTextWFragment
import com.gartenix.moreschool.functions.main.SceneOnlineDiscussListFragment
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.mentor.MentorDetailsActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.interfaces.AppBarStateChangeListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.AndroidUtils
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.gartenix.moreschool.widgets.basic.TimeLimitDiscountCountdownUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.CustomerServiceDialog
import com.gartenix.moreschool.widgets.dialog.GiftBuyDialog
import com.gartenix.moreschool.widgets.dialog.OnlineCampDialog
import com.gartenix.moreschool.widgets.dialog.OnlineCampGoLearnDialog
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.ui.CToast
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.tencent.liteav.demo.superplayer.model.utils.PauseMusicEvent

import org.greenrobot.eventbus.EventBus

/**
 * 简介：场景化在线详情
 */
@ContentView(R.layout.activity_scene_online_details)
class SceneOnlineDetailsActivity : IActivity(), View.OnClickListener,SuperPlayerView.OnSuperPlayerViewCallback{

    //页头部分
    lateinit var backIv: ImageView//返回箭头
    lateinit var toolbarbackIv: ImageView//toolbar，返回箭头
    lateinit var thumbIv: ImageView//封面图片，默认显示
    lateinit var appbar: AppBarLayout
    lateinit var ctbl: CollapsingToolbarLayout//Toolbar
    lateinit var toolbarLinear: Toolbar//Toolbar
    lateinit var toolbarthumbIv: ImageView//封面图片，用于toolbar，CollapsingToolbarLayout展开之后也需要知道课程信息
    lateinit var toolbarshareIv: ImageView//分享图标，Toolbar
    lateinit var backtopIv: ImageView//返回顶部
    /**
     * Shown only when the course has a cover video, and hidden again in onPlayBegin once playback
     * starts.
     */
    lateinit var controlPlayImageView: ImageView//控制视频播放
    lateinit var playerSpv: SuperPlayerView
    /**
     * Made visible in updateView only when the course's kefu has a non-null name; a click opens
     * the lazily built customer service dialog.
     */
    lateinit var customServiceTextView: TextView//客服入口

   //页头用户操作内容
    lateinit var shareIv: ImageView//分享图
    /**
     * Visible only when cps_reward is above zero; a reward of 0 or less hides it.
     */
    lateinit var iconShareMoney: ImageView//分享赚

    //页头文字部分
    lateinit var nameTv: TextView//课程名称
    lateinit var vipstatusTv: TextView//vip
    lateinit var mentorTv: TextView//授课导师信息
    lateinit var timeTv: TextView//时间
    /**
     * The three dialogs are built in initDialog, which create runs before the details request, so
     * they exist by the time updateView writes prices and share data into them.
     */
    lateinit var gifBuyDialog: GiftBuyDialog
    lateinit var onlineCampDialog: OnlineCampDialog
    lateinit var shareDialog: ShareDialog
    var bookSuccessedToast: CToast?=null

    //页面内容区域部分
    lateinit var tl: TabLayout
    lateinit var vp: ViewPager
    lateinit var adapter: SimpleFragmentPagerAdapter
    /**
     * Read from R.array.online_details_tab; initTabFragment and initTabView index entries 0 and 1,
     * so the array needs at least two titles.
     */
    lateinit var tabTitleList: Array<String>

    //课程数据
    var data: PCourseDetails?=null
    /**
     * Both fragments are created in initTabFragment; updateView hands the description to the first
     * and the whole course to the second through safe calls.
     */
    var synopsisFragment: RichTextWFragment? = null//课程简介
    var discussListFragment: SceneOnlineDiscussListFragment? = null//课程讨论

    /**
     * Comes from the bundle key "string" and must be present; it is the request key for details,
     * the object of the visit and stay-time reports, and the share dialog's goods_value.
     */
    lateinit var sku: String//网课sku
    //直播id
    var liveId:Int = 0

    var type = 0

    var position = -1

    /**
     * Stamped once in create and never reset, so every pause reports the time since the page was
     * created, not since the last resume.
     */
    var startTime: Long = 0L

    /**
     * Created lazily by initPlayerView the first time a cover video is found; play hands this same
     * model to the player.
     */
    var superPlayerModel: SuperPlayerModel? = null

    /**
     * Built at most once by syncVerifyTextViewUi, even though that method runs again on every
     * reload and full-screen exit; onDestroy cancels it.
     */
    var timeLimitDiscountCountdownUtil: TimeLimitDiscountCountdownUtil? = null

    var changeCollect = false

    var booked = false
    /**
     * Kept in step by the player callbacks: onPlayBegin and onPlayResume set it, onPlayPause
     * clears it. play reads it to avoid restarting, and the app bar listener reads it to lock
     * scrolling.
     */
    var isPlaying = false

    var autoSwitch = true

    var videoRatio = 0f

    /**
     * Hidden while the video is full screen and shown again when full screen ends.
     */
    lateinit var descriptionLinearLayout:LinearLayout

    /**
     * Redraws the whole page from data; it acts only in NORMAL request mode, which create and the
     * reload handler both set before fetching.
     */
    override fun updateView() {
        super.updateView()
        if (requestType == NORMAL) {
            // Non-null here because the success callback assigns data right before calling
            // updateView.
            val data = this.data!!
            // Fills the bottom purchase bar and starts the discount countdown if the course has
            // one.
            syncVerifyTextViewUi(View.VISIBLE)
            if (data.cps_reward > 0) this.iconShareMoney.visibility = View.VISIBLE
            else iconShareMoney.visibility = View.GONE
            GlideLoadUtil.getInstance().displayCenterImage(this,data.cover_img,thumbIv)
            GlideLoadUtil.getInstance().displayCenterImage(this,data.cover_img,toolbarthumbIv,2f)
            nameTv.text = data.name
            mentorTv.text = getString(R.string.hint_mentor) + data.teacher_name
            mentorTv.background = this.resources.getDrawable(R.drawable.bg_mentor)
            timeTv.text = getString(R.string.hint_open_camp_time) + data.camp_date

            if (data.vip_course == 1){
                vipstatusTv.visibility = View.VISIBLE
            }else{
                vipstatusTv.visibility = View.GONE
            }

            if(data.is_forwarding==1){//该课程是否转发赠送,启用转发赠送入口
                val giftIv = findViewById<ImageView>(R.id.coursedeatails_gift_iv)
                giftIv.visibility = View.VISIBLE
            }


            // With a cover video, the play button and player are shown and the player model gets
            // the video's file_id; without one both stay gone, and superPlayerModel stays null.
            if (data.exist_cover_video==1){
                controlPlayImageView.visibility = View.VISIBLE
                playerSpv.visibility = View.VISIBLE
                initPlayerView()
                val superPlayerVideoId = SuperPlayerVideoId()
                superPlayerVideoId.fileId = data.cover_video?.file_id
                // initPlayerView on the line above has just ensured the model exists, so the safe
                // call always reaches it here.
                superPlayerModel?.videoId = superPlayerVideoId
                var vipCourse = false
                if (data.vip_course == 1){
                    vipCourse = true
                }
                // The second argument is true only when vip_course equals 1.
                playerSpv.setVideoInfo(false,vipCourse,true)
            }else{
                controlPlayImageView.visibility = View.GONE
                playerSpv.visibility = View.GONE
            }

            //分享信息
            this.shareDialog.setShareTitle(data.share_title)
            this.shareDialog.setShareImageUrl(data.share_img)
            this.shareDialog.setShareContent(data.share_desc)
            this.shareDialog.setShareUrl(data.share_link)
            this.shareDialog.setPosterImage(data.new_poster_image)
            this.shareDialog.setSharePrice(data.price)
            // The share is recorded as goods type 2 with the sku as value; showShareDialog passes
            // these same two fields to shareStatistics.
            this.shareDialog.goods_type = 2
            this.shareDialog.goods_value = sku
            shareDialog.setCps(data.cps_is_pay,data.cps_reward)
            // Only the first teacher's head image is used for the share card.
            if (AndroidUtils.notNull(data.teacher_list)) {
                data.teacher_list?.get(0)?.let { this.shareDialog.setShareHeadImg(it.head_img) }
            }

            //判断是否限时折扣
            val timeLimitDiscount: PTimeLimitDiscount? = data.time_discount
            // A discount counts as active whenever end_time is non-null. The gift price then
            // becomes discount_price and the list price is kept as the original; otherwise the
            // list price is the gift price. A price that is null or not numeric fails here.
            if (timeLimitDiscount?.end_time != null) {
                this.gifBuyDialog.normalGifPrice = timeLimitDiscount?.discount_price!!.toDouble()
                this.gifBuyDialog.timeLimitDiscountOriginal = data.price?.toDouble()!!
            } else {
                this.gifBuyDialog.normalGifPrice = data.price?.toDouble()!!
            }
            this.synopsisFragment?.setData(data.description)
            this.discussListFragment?.setData(data)
            if (!data.subset.isNullOrEmpty()) {
                //线上学习，需要判断是否已经购买状态，之后再决定按钮文字，而且按钮文字是动态的
                //如果已购买，按钮文字为点击查看，之后点击跳转对应子场景化的详情
                //否则按钮文字为点击购买，即报名
                var pivotPosition = -1
                // Picks the owned camp with the latest start_date. Example: is_own 1, 0, 1 with
                // start times 1000 and 3000 ms for indexes 0 and 2 gives pivot 0 first, then 2,
                // since 3000 > 1000. The unowned index 1 is never considered. A pivot of -1 means
                // nothing is owned and no dialog appears.
                var checkDate:Long = 0
                data.subset!!.forEachIndexed { index: Int, pCourseMain: PCourseMain ->
                    val date = DateUtil.str2Date(pCourseMain.start_date, "yyyy-MM-dd HH:mm:ss")
                    //根据is_own字段判断是否已购买，0未购买
                    if (pCourseMain.is_own!=0){
                        if (pivotPosition!=-1){
                            if (date.time > checkDate) {
                                pivotPosition = index
                                checkDate = date.time
                            }
                        }else{
                            pivotPosition = index
                            checkDate = date.time
                        }
                    }
                }
                //获取到已购买的数据中时间最晚的一场，提示直接进入学习
                if(pivotPosition!=-1 && !isDestroyed) {
                    // The dialog's confirm opens CourseLearnActivity with the pivot camp's sku
                    // under the key "string". The isDestroyed check above keeps it from showing on
                    // a finished activity when the response arrives late.
                    val dialog = OnlineCampGoLearnDialog(this)
                    dialog.setOnConfirmClickListener(View.OnClickListener {
                        startActivity(CourseLearnActivity::class.java, "string" to data.subset!![pivotPosition].sku!!)
                    })
                    dialog.show()
                }
                // The enrolment and gift dialogs receive the camp list only when subset is
                // non-empty; their selected positions later index into data.subset in onClick.
                this.onlineCampDialog.setData(data)
                this.gifBuyDialog.setDataWithOnlineCamp(data)
            }
            if (data.kefu?.name != null) {
                customServiceTextView.visibility = View.VISIBLE
            }

            // The clock-in entry appears only for a non-empty course_clock_in_url; the same URL is
            // opened from onClick with the user's token appended.
            if (data.course_clock_in_url?.isNotEmpty() == true) {
                findViewById<TextView>(R.id.coursedeatails_clock_in_tv).text = getString(R.string.clock_in_with_symbol)
                findViewById<TextView>(R.id.coursedeatails_clock_in_tv).background = this.resources.getDrawable(R.drawable.bg_clock_in)
                findViewById<TextView>(R.id.coursedeatails_clock_in_tv).visibility = View.VISIBLE
            }
            //未登录或不是分享者时显示分享赚入口
            if (data.sharer_entry_img?.isNotEmpty() == true && (UserInfo.getInstance().pUserInfo == null||data.is_sharer != 1)) {
                // Shown when a sharer image exists and the user is either logged out or not a
                // sharer (is_sharer other than 1).
                GlideLoadUtil.getInstance().displayImage(this, data.sharer_entry_img, this.findViewById<ImageView>(R.id.course_sharer_enter_iv))
                this.findViewById<ImageView>(R.id.course_sharer_enter_iv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows or hides the bottom purchase bar. v is View.VISIBLE or View.GONE, and any other value
     * does nothing. The whole method does nothing while data is null, so the full-screen callbacks
     * cannot populate it before the course loads.
     */
    private fun syncVerifyTextViewUi(v: Int) {
        val course = this.data
        if(course != null){
            when(v) {
                View.VISIBLE -> {
                    // Set to the list price first; an active discount further down overwrites this
                    // label with the discount price.
                    findViewById<TextView>(R.id.coursedeatails_price_profit_tv).text= "¥${course.price}"

                    findViewById<LinearLayout>(R.id.rl_purchase_profit).visibility = View.VISIBLE
                    // The estimated profit line shows only for a non-empty value whose number is
                    // not zero; "0.00" and "0" both hide it.
                    if( !course.estimate_money.isNullOrEmpty() && course.estimate_money?.toDouble()!=0.00){
                        findViewById<TextView>(R.id.coursedeatails_estimate_profit_tv).text = getString(R.string.estimate_profit).plus(course.estimate_money)
                        findViewById<TextView>(R.id.coursedeatails_estimate_profit_tv).visibility = View.VISIBLE
                    }else{
                        findViewById<TextView>(R.id.coursedeatails_estimate_profit_tv).visibility = View.GONE
                    }
                    val timeLimitDiscount = course.time_discount
                    if (timeLimitDiscount?.end_time != null) {
                        val endTime = timeLimitDiscount.end_time
                        endTime?.let {
                            //计算限时折扣剩余的毫秒数
                            val millisecond = (endTime.toLong()) * 1000 - System.currentTimeMillis()
                            //显示时间倒计时View
                            findViewById<ConstraintLayout>(R.id.cl_time_limit_discount).visibility = View.VISIBLE
                            // end_time is taken as seconds and turned into remaining milliseconds.
                            // For example, end_time 1000 and a clock at 900000 ms give 1000000 −
                            // 900000 = 100000 ms. The countdown is built and started only once, so
                            // later reloads keep the first timer and do not recompute the
                            // remaining time.
                            if (timeLimitDiscountCountdownUtil == null) {
                                timeLimitDiscountCountdownUtil= TimeLimitDiscountCountdownUtil(
                                        ((millisecond)), 250L
                                        ,
                                        findViewById<TextView>(R.id.txt_time_limit_discount_time_millisecond),
                                        findViewById<TextView>(R.id.txt_time_limit_discount_time_second),
                                        findViewById<TextView>(R.id.txt_time_limit_discount_time_minute),
                                        findViewById<TextView>(R.id.txt_time_limit_discount_time_hour),
                                        findViewById<TextView>(R.id.txt_time_limit_discount_time_day),
                                        findViewById<TextView>(R.id.txt_time_limit_discount_time_day_split))
                                timeLimitDiscountCountdownUtil!!.start()
                            }
                            val timeLimitDiscount = course.time_discount
                            timeLimitDiscount?.let {
                                findViewById<TextView>(R.id.txt_time_limit_discount_price).text = it.discount_price.toString()
                                findViewById<TextView>(R.id.txt_time_limit_discount_original_price).text = String.format(this.getString(R.string.time_limit_discount_original_price), course.price)
                                // Replaces the "¥price" label set above with the money symbol plus
                                // the discount price, while the original price goes into its own
                                // struck text.
                                findViewById<TextView>(R.id.coursedeatails_price_profit_tv).text = getString(R.string.money_symbol).plus(it.discount_price)
                                findViewById<ImageView>(R.id.img_time_limit_original_price).visibility = View.VISIBLE
                                //加载折扣背景信息
                                GlideLoadUtil.getInstance().displayCenterCornerImage(this, timeLimitDiscount.background_img, findViewById<ImageView>(R.id.iv_time_limit_discount), R.drawable.ic_time_limit_discount_bg, 0f)
                                GlideLoadUtil.getInstance().displayCenterCornerImage(this, timeLimitDiscount.button_img, findViewById<ImageView>(R.id.img_time_limit_original_price), R.drawable.ic_time_limit_discount_des_dialog)
                            }
                        }
                    } else {
                        //不显示折扣背景信息
                        findViewById<ImageView>(R.id.img_time_limit_original_price).visibility = View.GONE
                    }
                }//显示购买分润信息

                // Used when the video goes full screen, so the purchase bar does not cover the
                // player.
                View.GONE -> {
                    findViewById<LinearLayout>(R.id.rl_purchase_profit).visibility = View.GONE
                }//不显示购买分润信息
            }
        }
    }

    /**
     * Returns CourseLearnActivity.ALLOW when the current video allows audition, TRY otherwise,
     * and 0 when there is no current video.
     */
    private fun getPlayMode(): Int {
        return if (data != null && data!!.current_video != null) {
            if (data!!.current_video!!.is_audition == PVideo.ALLOW) {
                CourseLearnActivity.ALLOW
            } else {
                CourseLearnActivity.TRY
            }
        } else 0
    }

    /**
     * In NORMAL mode it fetches the camp details; the response drives updateView asynchronously.
     */
    override fun getProgressData() {
        super.getProgressData()
        if (requestType == NORMAL){

            getSceneOnlineDetails()//网课详情
        }else{
            SPECIFY_1
        }
    }

    private fun getSceneOnlineDetails(){
        // Sends sku and liveId. Only a response with non-null data replaces the current course and
        // triggers a redraw; an empty body leaves the page as it was.
        getRequest().campDetails(sku,liveId).enqueue(object : ResponseCallback<DataEntity<PCourseDetails>>() {
            override fun onSuc(body: DataEntity<PCourseDetails>) {
                body.data?.let {
                    this@SceneOnlineDetailsActivity.data = body.data
                    updateView()
                }
            }
        })
    }

    //课程详情页新增停留时间接口，接口在暂停的时候调用
    private fun addBehaviorsTime() {
        //计算时间，停留时间 = 暂停时间 ------ 进入页面时间
        val timeMillis = System.currentTimeMillis()
        // Stay time is the pause moment minus the creation moment. A page created at 0 ms and
        // paused at 30000 ms, then again at 90000 ms, reports 30000 and then 90000. The response
        // is ignored.
        val time = (timeMillis) - (startTime)
        var userTime = RAnchorTime()
        userTime.time = time
        userTime.behavior_object = sku
        userTime.behavior = RAnchorTime.ONLINECAMPPAGE
        getRequest().addBehaviorsTime(userTime).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
            }
        })
    }

    /**
     * Order matters. Dialogs must exist before any response can fill them, and receiveData must
     * set sku before the request and the visit report use it. requestType is set to NORMAL before
     * getProgressData because the fetch only runs in that mode.
     */
    override fun create(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        this.initDialog()
        this.receiveData()
        requestType = NORMAL
        this.getProgressData()
        this.initAppbar()
        this.initTabFragment()
        this.requestAnchorsVisit()
        this.setToolbarPadding()
    }

    /**
     * Every pause, including leaving for payment or a web page, sends one stay-time report.
     */
    override fun onPause() {
        super.onPause()
            //暂停的时候上传数据
            addBehaviorsTime()
    }

    override fun initStatusBarUi() {
        StatusBarUtil.transparencyLightMode(this)
    }

    /**
     * Moves the back arrow below the status bar and makes the toolbar taller by the same amount,
     * since the status bar is drawn transparent over the content.
     */
    private fun setToolbarPadding() {
        var statusBarHeight = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        // Falls back to the app's own dimension when the system status_bar_height resource is
        // missing or yields zero.
        if (statusBarHeight <= 0) {
            statusBarHeight = resources.getDimensionPixelOffset(R.dimen.status_bar_height_local)
        }
        val backUiLayoutParams = backIv.layoutParams as RelativeLayout.LayoutParams
        backUiLayoutParams.topMargin = statusBarHeight
        val toolbarParams = toolbarLinear.layoutParams as CollapsingToolbarLayout.LayoutParams
        // The toolbar grows rather than being offset. A 56 px toolbar with a 24 px status bar
        // becomes 80 px, so its content sits below the status bar.
        toolbarParams.height += statusBarHeight
    }

    private fun initAppbar() {
        // Reacts to app bar state changes. Expanded hides the toolbar and back-to-top button and
        // uses the light status bar. Collapsed shows both, re-enables scrolling and switches the
        // status bar to dark mode. In between, only the toolbar and back-to-top button are hidden.
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                when (state) {
                    AppBarStateChangeListener.State.EXPANDED -> {
                        //展开状态
                        toolbarLinear.visibility= View.INVISIBLE
                        //如果视频正在播放，禁止滑动
                        if(isPlaying){
                            // While a video plays, scrolling is switched off so the expanded
                            // header with the player stays on screen.
                            forbidAppBarScroll(false)
                        }else{
                            forbidAppBarScroll(true)
                        }
                        backtopIv.visibility = View.GONE
                        StatusBarUtil.transparencyLightMode(this@SceneOnlineDetailsActivity)
                    }
                    AppBarStateChangeListener.State.COLLAPSED -> {
                        //折叠状态
                        toolbarLinear.visibility= View.VISIBLE
                        forbidAppBarScroll(true)
                        backtopIv.visibility = View.VISIBLE
                        StatusBarUtil.transparencyDarMode(this@SceneOnlineDetailsActivity,false)
                    }
                    else -> {
                        //中间状态
                        toolbarLinear.visibility= View.INVISIBLE
                        backtopIv.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Passing false clears all scroll flags on the app bar's first child, so it stops scrolling.
     * Passing true sets scroll, exit-until-collapsed and snap, and reassigns the layout params so
     * the change takes effect.
     */
    private fun forbidAppBarScroll(isScroll: Boolean) {
        //关闭toolbar滑动layout
        val mAppBarChildAt = appbar.getChildAt(0)
        val mAppBarParams = mAppBarChildAt.layoutParams as AppBarLayout.LayoutParams
        if (!isScroll) {
            mAppBarParams.scrollFlags = 0
        } else {
            mAppBarParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            mAppBarChildAt.layoutParams = mAppBarParams
        }
    }

    /**
     * Builds two pages, the rich-text synopsis and the discussion list, titled from tabTitleList,
     * and binds the tabs to the ViewPager before styling them.
     */
    private fun initTabFragment() {
        tabTitleList = this.resources.getStringArray(R.array.online_details_tab)
        adapter = SimpleFragmentPagerAdapter(this.supportFragmentManager, this)
        this.synopsisFragment = RichTextWFragment.getInstance(this.tabTitleList[0]) as RichTextWFragment
        this.discussListFragment = SceneOnlineDiscussListFragment.getInstance(this.tabTitleList[1]) as SceneOnlineDiscussListFragment
        adapter.addFragment(synopsisFragment!!, this.tabTitleList[0])
        adapter.addFragment(discussListFragment!!, this.tabTitleList[1])
        vp.adapter = adapter
        tl.setupWithViewPager(vp)
        this.initTabView()
    }
    /**
     * Gives every tab the i_tabtext custom view with its title. Tab 0 is styled as selected by
     * hand, because the selection listener is added only afterwards and does not fire for the
     * initial tab.
     */
    private fun initTabView() {
        val tabCount = adapter.count
        for (i in 0 until tabCount) {
            val tabAt = tl.getTabAt(i)
            tabAt!!.setCustomView(R.layout.i_tabtext)
            val customView = tabAt.customView
            val title = customView!!.findViewById<TextView>(R.id.tabtext_tv)
            title.text = tabTitleList[i]
            if (i == 0) {
                updateTabView(tabAt, true)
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
     * Reports a VISIT anchor for this sku once per creation; the response is ignored.
     */
    private fun requestAnchorsVisit() {
        val rAnchor = RAnchor()
        rAnchor.a = RAnchor.VISIT
        rAnchor.b = sku
        getRequest().anchors(rAnchor).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
            }
        })
    }

    /**
     * Both states use 14sp, so selection changes only the selected flag and the text color.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val customView = tab.customView
        val title = customView!!.findViewById<TextView>(R.id.tabtext_tv)
        if (isSelect) {
            title.isSelected = true
            title.textSize = 14f
            title.setTextColor(resources.getColor(R.color.tab_text_focuse))

        } else {
            title.isSelected = false
            title.textSize = 14f
            title.setTextColor(resources.getColor(R.color.tab_text_normal))
        }
    }
    /**
     * Both purchase dialogs use this activity as their confirm listener, so their confirm buttons
     * arrive in onClick as dialog_confirm_tv and dialog_gif_buy_confirm_tv. The 2 passed to
     * GiftBuyDialog matches the goods type used for sharing.
     */
    private fun initDialog(){
        shareDialog= ShareDialog(this)
        bookSuccessedToast = CToast(this, R.drawable.play_success_icon, R.string.book_success)//预约成功提示框
        onlineCampDialog = OnlineCampDialog(this)
        onlineCampDialog.setOnConfirmClickListener(this)
        gifBuyDialog = GiftBuyDialog(this,2)
        gifBuyDialog.setOnConfirmClickListener(this)
    }

    /**
     * Refuses with an error toast before the course loads, since the share fields are filled only
     * in updateView. After showing the dialog, it reports a share statistic with the dialog's
     * goods value and type.
     */
    fun showShareDialog() {
        if (data == null) {
            toast(R.string.error_load)
            return
        }
        shareDialog.show()
        ShareDialog.shareStatistics(getRequest(),shareDialog.goods_value,shareDialog.goods_type,1)
    }

    /**
     * A missing "string" entry throws here, while a missing live_id defaults to 0.
     */
    private fun receiveData(){
        sku = bundle.getString("string")!!
        liveId = bundle.getInt("live_id",0)
    }

    /**
     * Handles every click this activity registered, in initView and as the dialogs' confirm
     * listener. Sharing, clock-in, the sharer page, playing and both purchase confirmations
     * require login first.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.sceneonlinedetails_share_iv, R.id.sceneonlinedetails_toolbarshare_iv -> {
                if(!checkGologin()) return
                showShareDialog()
            }
            R.id.sceneonlinedetails_backtop_iv ->{
                // Expands the app bar and scrolls the synopsis page back to its top.
                appbar.setExpanded(true)
                synopsisFragment?.smoothToTop()
            }
            R.id.sceneonlinedetails_back_iv, R.id.sceneonlinedetails_toolbarback_iv -> {
                onBackPressed()
            }
            R.id.sceneonlinedetails_mentor_tv->{
                //跳转导师介绍
                startActivityForResult(MentorDetailsActivity::class.java, 236,"string" to data?.teacher_list?.get(0)?.teacher_id.toString())
            }
            R.id.coursedeatails_clock_in_tv->{
                if(checkGologin()){
                    // The clock-in page is opened with the user's token appended to the URL as a
                    // query parameter.
                    startActivityForResult(WebActivity::class.java, 236, "type" to "type_special", "string1" to (data?.course_clock_in_url + "&token=" + UserInfo.getInstance().pUserInfo?.token), "string2" to getString(R.string.clock_in))
                }
            }
            //进入分享赚页面
            R.id.course_sharer_enter_iv->{
                if(checkGologin()){
                    startActivity(WebActivity::class.java, "type" to "sharer","string1" to data?.sharer_url!!, "string2" to getString(R.string.goodlive_share))
                }
            }
            //显示网课报名弹窗
            R.id.coursedeatail_purchase_profit_tv->{
                onlineCampDialog.show()
            }
            //视频播放/预览
            R.id.coursedeatails_control_iv->{
                if(!checkGologin()) return
                play()
            }
            R.id.coursedeatails_gift_iv -> {
                this.gifBuyDialog.show()
            }
            //网课报名确认弹窗
            R.id.dialog_confirm_tv->{
                if(!checkGologin())return
                // A position of -1 means no camp was picked; it is also reset to -1 after every
                // activity result.
                if (this.onlineCampDialog.positionSelected == -1) {
                    this.toast(R.string.remind_online_selected)
                    return
                }
                // The chosen camp's fields are copied into a fresh PCourseDetails for the payment
                // page. The enrolment path also copies the order remark fields, which the gift
                // path below leaves out.
                val camp = this.data?.subset!!.get(this.onlineCampDialog.positionSelected)
                camp.let {
                    if (this.onlineCampDialog.isShowing) this.onlineCampDialog.dismiss()
                    val pCourseDetails = PCourseDetails()
                    pCourseDetails.kefu = camp.kefu
                    pCourseDetails.name = camp.name
                    pCourseDetails.teacher_name = camp.teacher_name
                    pCourseDetails.cover_img = camp.cover_img
                    pCourseDetails.price = camp.price
                    pCourseDetails.sku = camp.sku
                    pCourseDetails.start_time = camp.start_time
                    pCourseDetails.new_poster_image = camp.new_poster_image
                    pCourseDetails.share_link = camp.share_link
                    pCourseDetails.time_discount = camp.time_discount
                    pCourseDetails.is_order_remarks = camp.is_order_remarks
                    pCourseDetails.default_remarks = camp.default_remarks

                    // Request code 222 is what onActivityResult checks for; a 223 result from
                    // payment triggers a reload.
                    startActivityForResult(SafePayActivity::class.java, 222, "type" to 253 ,"courseType" to 253.toString() , "entity" to pCourseDetails,"live_id" to liveId)
                }
            }
            //网课赠送确认弹窗
            R.id.dialog_gif_buy_confirm_tv -> {

                if (!checkGologin()) return

                if (this.gifBuyDialog.onlineCampPositionSelected == -1) {
                    this.toast(R.string.remind_online_selected)
                    return
                }

                // A purchase count of zero closes nothing and silently ignores the click.
                if (this.gifBuyDialog.buyCount == 0) {
                    return
                }

                val camp = this.data?.subset!!.get(this.gifBuyDialog.onlineCampPositionSelected)
                camp.let {
                    if (this.gifBuyDialog.isShowing) this.gifBuyDialog.dismiss()
                    val pCourseDetails = PCourseDetails()
                    pCourseDetails.kefu = camp.kefu
                    pCourseDetails.name = camp.name
                    pCourseDetails.teacher_name = camp.teacher_name
                    pCourseDetails.cover_img = camp.cover_img
                    pCourseDetails.price = camp.price
                    pCourseDetails.sku = camp.sku
                    pCourseDetails.start_time = camp.start_time
                    pCourseDetails.new_poster_image = camp.new_poster_image
                    pCourseDetails.share_link = camp.share_link
                    pCourseDetails.time_discount = camp.time_discount


                    // Same payment request as enrolment, plus the gift count chosen in the dialog.
                    startActivityForResult(SafePayActivity::class.java, 222, "type" to 253 ,"courseType" to 253.toString() , "entity" to pCourseDetails,"gift_count" to this.gifBuyDialog.buyCount,"live_id" to liveId)
                    this.gifBuyDialog.dismiss()
                }

            }
            R.id.txt_custom_service -> {
                // The dialog is built and filled with the course's kefu only on the first click;
                // later clicks reuse it without refreshing its contents.
                if(customerServiceDialog==null){
                    customerServiceDialog= CustomerServiceDialog(this)
                    customerServiceDialog!!.updateView(data?.kefu!!)
                }
                customerServiceDialog?.show()
            }
        }
    }

    /**
     * Message 0 reloads the course in NORMAL mode; onActivityResult posts it 100 ms after a
     * successful payment.
     */
    internal var handler = object : Handler() {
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
     * Every result clears the enrolment selection, so the next confirm needs a fresh choice. Only
     * request 222 with result 223 shows progress, schedules the reload and sets needRefresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onlineCampDialog.positionSelected = -1
        if (requestCode == 222 && resultCode == 223) {
            this.showProgress()
            handler.sendEmptyMessageDelayed(0, 100)
            needRefresh = true
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Created on the first customer service click and reused afterwards.
     */
    var customerServiceDialog: CustomerServiceDialog? = null

    /**
     * After a successful purchase on this page, the caller receives result code 237 when the user
     * leaves.
     */
    override fun onBackPressed() {
        if(needRefresh){
            setResult(237)
        }
        if(playerSpv.visibility == View.VISIBLE){
            super.onBackPressed()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Resets the player and stops the discount countdown so neither keeps running after the page
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerSpv.resetPlayer()
        if (timeLimitDiscountCountdownUtil != null) {
            timeLimitDiscountCountdownUtil!!.cancel()
        }
    }

    /**
     * Binds the views that other methods use as lateinit fields and registers this activity as
     * their click listener. The player is set to use the taller tool bar and to show its end
     * layout.
     */
    override fun initView() {
        iconShareMoney = this.findViewById(R.id.share_money)
        this.appbar = this.findViewById(R.id.sceneonlinedetails_appbar)
        this.ctbl = this.findViewById(R.id.sceneonlinedetails_ctbl)
        this.toolbarLinear = this.findViewById(R.id.sceneonlinedetails_toolbar)
        this.toolbarbackIv = this.findViewById(R.id.sceneonlinedetails_toolbarback_iv)
        this.toolbarthumbIv = this.findViewById(R.id.sceneonlinedetails_toolbarthumb_iv)
        this.toolbarshareIv = this.findViewById(R.id.sceneonlinedetails_toolbarshare_iv)
        this.shareIv = this.findViewById(R.id.sceneonlinedetails_share_iv)
        this.nameTv = this.findViewById(R.id.sceneonlinedetails_name_tv)
        this.vipstatusTv = this.findViewById(R.id.sceneonlinedetails_vipstatus_tv)
        this.mentorTv = this.findViewById(R.id.sceneonlinedetails_mentor_tv)
        this.timeTv = this.findViewById(R.id.sceneonlinedetails_time_tv)
        this.tl = this.findViewById(R.id.sceneonlinedetails_tl)
        this.vp = this.findViewById(R.id.sceneonlinedetails_vp)
        this.descriptionLinearLayout = this.findViewById(R.id.ll_description)
        this.backtopIv = this.findViewById(R.id.sceneonlinedetails_backtop_iv)
        this.thumbIv = this.findViewById(R.id.sceneonlinedetails_thumb_iv)
        backIv = findViewById(R.id.sceneonlinedetails_back_iv)
        this.playerSpv = this.findViewById(R.id.coursedeatails_player_spv)
        this.playerSpv.useHigherToolsBar()
        this.playerSpv.isNeedShowEndLayout = true
        this.controlPlayImageView = this.findViewById(R.id.coursedeatails_control_iv)
        customServiceTextView = this.findViewById(R.id.txt_custom_service)
        shareIv.setOnClickListener(this)
        backtopIv.setOnClickListener(this)
        toolbarbackIv.setOnClickListener(this)
        toolbarshareIv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        controlPlayImageView.setOnClickListener(this)
        customServiceTextView.setOnClickListener(this)
        this.findViewById<TextView>(R.id.coursedeatail_purchase_profit_tv).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.coursedeatails_gift_iv).setOnClickListener(this)
        this.findViewById<TextView>(R.id.coursedeatails_clock_in_tv).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.course_sharer_enter_iv).setOnClickListener(this)
        this.findViewById<TextView>(R.id.sceneonlinedetails_mentor_tv).setOnClickListener(this)
    }

    /**
     * Runs its body only the first time. It creates the model with the app id parsed as an integer
     * from R.string.IM_SDK_APPKEY, and registers this activity for player callbacks.
     */
    private fun initPlayerView(){
        if (null == this.superPlayerModel) {
            this.superPlayerModel = SuperPlayerModel()
            this.superPlayerModel!!.appId = getString(R.string.IM_SDK_APPKEY).toInt()
            //注册媒体播放器回调
            this.playerSpv.setPlayerViewCallback(this)
        }
    }

    /**
     * Does nothing while isPlaying is true. Otherwise it posts PauseMusicEvent(false) on the
     * default EventBus and then plays the shared model.
     */
    fun play() {
        if (!isPlaying) {
            EventBus.getDefault().post(PauseMusicEvent(false))
            playerSpv.playWithModel(superPlayerModel)
        }
    }

    override fun onStartFloatWindowPlay() {
    }

    override fun onClickFloatCloseBtn() {
    }

    /**
     * The player's small return button acts like the page's back button.
     */
    override fun onClickSmallReturnBtn() {
        onBackPressed()
    }

    /**
     * Hides the purchase bar and description and lets the app bar fill the parent, so the player
     * takes the whole screen.
     */
    override fun onStartFullScreenPlay() {
        syncVerifyTextViewUi(View.GONE)
        descriptionLinearLayout.visibility = View.GONE
        val params = appbar.layoutParams as CoordinatorLayout.LayoutParams
        params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
        params.height = CoordinatorLayout.LayoutParams.MATCH_PARENT
    }

    /**
     * Undoes full screen by restoring the purchase bar, the description and a wrap-content app
     * bar, then reapplies the transparent light status bar.
     */
    override fun onStopFullScreenPlay() {
        syncVerifyTextViewUi(View.VISIBLE)
        descriptionLinearLayout.visibility = View.VISIBLE
        val params = appbar.layoutParams as CoordinatorLayout.LayoutParams
        params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT
        //修改状态栏
        initStatusBarUi()
    }

    /**
     * On first playback the back arrow and play button are hidden, and the cover image becomes
     * invisible but keeps its space, so the header layout does not shift.
     */
    override fun onPlayBegin(videoName: String?) {
        try {
            isPlaying = true
            //隐藏返回键
            backIv.visibility = View.GONE
            //显示视频播放
            thumbIv.visibility = View.INVISIBLE
            //隐藏控制播放视图
            controlPlayImageView.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resuming and pausing only update isPlaying, which the app bar listener reads the next time
     * the bar reaches its expanded state.
     */
    override fun onPlayResume() {
        isPlaying =true
    }

    override fun onPlayPause() {
        isPlaying = false
    }

    override fun onPlayProgress(currentProgress: Long, maxProgress: Long) {
    }

    override fun onPlayStop() {
    }

    override fun onNextPlay() {
        autoSwitch = false
    }

    override fun onDlnaButtonClick() {
    }

    /**
     * The player's share button opens the same share dialog as the header icons, with the same
     * check that the course is loaded.
     */
    override fun onShare() {
        showShareDialog()
    }

    override fun onPlayLoading() {
    }
}
