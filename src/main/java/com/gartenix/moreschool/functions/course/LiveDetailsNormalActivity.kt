/*
 * Shows a live course's details and lets the user book it, buy it, share it and watch the live
 * stream, sizing the player to the video. create reads the sku, requests permissions, builds the
 * tabs, share dialog and player model, then calls getProgressData. In the NORMAL branch, data
 * comes from the bundle or the details request and reaches the views through updateView and
 * syncProgressStateUi. Clicking the status label for a course with status 0 sets SPECIFY_1, which
 * runs createOrder, then book, then updateView. updateView shows the booking toast and reloads in
 * NORMAL. requestType is shared state that picks the branch in both getProgressData and
 * updateView, so it must be set before either one runs. Payment returns through onActivityResult,
 * and player callbacks such as onPlayBegin resize the player once the video's aspect ratio is
 * known.
 */
package com.gartenix.moreschool.functions.course

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RAffair
import com.gartenix.moreschool.entities.requests.ROrderRecord
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PLive
import com.gartenix.moreschool.entities.response.POrderRecord
import com.gartenix.moreschool.event.FullScreenVideoEvent
import com.gartenix.moreschool.functions.main.RichTextFragment
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.gartenix.moreschool.widgets.bitmap.GlideApp
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.DLNADialog
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.ui.CToast
import com.google.android.material.tabs.TabLayout
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.tencent.liteav.demo.superplayer.model.utils.PauseMusicEvent

import jp.wasabeef.glide.transformations.ColorFilterTransformation

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//直播课程详情+直播播放页面
@ContentView(R.layout.activity_live_details_normal)
class LiveDetailsNormalActivity : IActivity(), View.OnClickListener,
        SuperPlayerView.OnSuperPlayerViewCallback {

    /**
     * Course identifier taken from the launching bundle; used for the details request, the order
     * record and the share dialog's goods value, so receiveData must run before any request.
     */
    lateinit var sku:String
    /**
     * Always created in initTabFragment but added to the pager only when logged in, or later on
     * request 236; its isInit flag marks that it was added and gates setData in
     * syncProgressStateUi.
     */
    var discussListFragment: CourseSubImListNormalFragment? = null
    var synopsisRTFragment: RichTextFragment? = null
    lateinit var tl: TabLayout
    lateinit var vp: ViewPager
    lateinit var adapter: SimpleFragmentPagerAdapter
    var playerSpv: SuperPlayerView? = null
    lateinit var thumbIv: ImageView
    lateinit var backIv: ImageView
    lateinit var nameTv: TextView
    lateinit var registTv: TextView
    lateinit var contentTv: TextView
    lateinit var controlIv: ImageView
    /**
     * Null until the bundle entity or the details response arrives; once set, every NORMAL reload
     * skips the bundle and asks the server.
     */
    var data: PCourseDetails? = null
    private var fullScreenEnable: Boolean = false
    lateinit var superPlayerModel: SuperPlayerModel
    lateinit var tabTitleList: Array<String>
    lateinit var shareDialog: ShareDialog
    /**
     * Set true by syncProgressStateUi only in the paid, not-yet-bought branch; updateTabView reads
     * it so the purchase button follows tab changes.
     */
    var showPurchaseView: Boolean = false
    var bookSuccessedToast: CToast? = null
    lateinit var helpTv: TextView
    /**
     * Set after a successful booking so that leaving the page returns result 237 to the caller.
     */
    var booked = false
    /**
     * Video width divided by height, filled in by onPlayBegin; 0 means unknown, and the sizing
     * methods then skip resizing or fall back to filling the layout.
     */
    var videoRatio = 0.0f
    var type=-1
    lateinit var pOrderRecord:POrderRecord

    var videoWidth = 0
    /**
     * Handles only message 0, which onActivityResult sends 2000 ms after a successful payment
     * result; it switches back to NORMAL and reloads so the new course status shows. The
     * no-argument Handler uses the looper of the creating thread, here the main thread.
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
     * Requested together under code 100; the outcome arrives in the methods annotated with 100.
     */
    private val BASIC_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    /**
     * NORMAL shows the "entity" passed in the bundle on the first load and goes to the server
     * when it is absent or on a reload. SPECIFY_1 runs createOrder, then book, and the chain
     * ends in updateView.
     */
    override fun getProgressData() {
        super.getProgressData()
        when (requestType) {
            NORMAL -> {
                // The bundle entity is only considered while data is still null. For example, the
                // first call with an entity in the bundle goes straight to updateView, and any
                // later call goes to the server.
                val entity: PCourseDetails? = if (data == null) bundle.getParcelable("entity") else null
                if (entity == null) {
                    getCourseDetails()
                } else {
                    data = entity
                    updateView()
                }
            }
            SPECIFY_1 -> {
                createOrder()
            }
            else -> {
            }
        }
    }

    override fun initStatusBarUi() {
        StatusBarUtil.transparencyLightMode(this)
    }

    // 获取直播详情
    private fun getCourseDetails() {
        // Asynchronous; a response without data leaves data and the views as they were.
        request.newCourseDetails(sku,0).enqueue(object : ResponseCallback<DataEntity<PCourseDetails>>() {
            override fun onSuc(body: DataEntity<PCourseDetails>) {
                if (body.data == null) {
                    return
                }
                data = body.data
                updateView()
            }
        })
    }

    //购买直播/生成订单
    private fun createOrder() {
        // The order uses the BOOK_LIVE transfer way; its transfer_no is kept in pOrderRecord for
        // book. If the response has no data, the server message is shown and the chain stops with
        // requestType still SPECIFY_1.
        val record = ROrderRecord()
        record.sku = sku
        record.transfer_way = ROrderRecord.BOOK_LIVE
        request.ordersRecord(record).enqueue(object : ResponseCallback<DataEntity<POrderRecord>>() {
            override fun onSuc(body: DataEntity<POrderRecord>) {
                if (body.data == null) {
                    toast(body.msg!!)
                    return

                }
                pOrderRecord = body.data!!
                book()
            }
        })
    }

    /**
     * 预约课程
     */
    private fun book() {
        val affair = RAffair()
        // pOrderRecord is lateinit, so book may only run after createOrder has stored it, or
        // reading it throws UninitializedPropertyAccessException.
        affair.out_trade_no = pOrderRecord.transfer_no
        request.bookLive(affair).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
               // 异常
                if (body.data == null) {
                    return
                }
                // requestType is still SPECIFY_1 here, so updateView takes the booking-success
                // branch.
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        // Responses can arrive after the activity is destroyed; returning early keeps Glide and
        // the views from being used then.
        if (isDestroyed) {
            return
        }
        when (requestType) {
            // In NORMAL, a null data leaves every view untouched.
            NORMAL -> if (data != null) {
                val data = this.data!!
                syncProgressStateUi()
                nameTv.text = this.data!!.name
                // The cover is drawn with a fixed ARGB colour filter laid over it.
                val request = GlideApp.with(this).load(data.cover_img).transforms(ColorFilterTransformation(Color.parseColor("#33151517")))
                request.into(thumbIv)
                synopsisRTFragment?.setData(data.description)
                shareDialog.goods_type = 1
                // The share dialog gets the sku and the course's share fields; the head image
                // comes from the first teacher and is set only when the list has entries.
                shareDialog.goods_value = sku
                shareDialog.setShareTitle(data.share_title)
                shareDialog.setShareImageUrl(data.share_img)
                shareDialog.setShareContent(data.share_desc)
                shareDialog.setShareUrl(data.share_link)
                shareDialog.setPosterImage(data.new_poster_image)
                shareDialog.setSharePrice(data.price)
                if (data.teacher_list != null && data.teacher_list!!.size > 0) {
                    shareDialog.setShareHeadImg(data.teacher_list!![0].head_img)
                }

                val preferred_type = data.preferred_type
                // The recommendation card is shown only for preferred types 1 and 2, the same two
                // values onClick routes. Nothing here hides it again once it has been shown.
                if (preferred_type == 1 || preferred_type == 2) {
                    val preferred_course = data.preferred_course
                    if (preferred_course != null) {
                        val layout = findViewById<ConstraintLayout>(R.id.cl_recommend)
                        layout.visibility = View.VISIBLE
                        GlideLoadUtil.getInstance().displayCenterImage(this,preferred_course.cover_img,findViewById<ImageView>(R.id.img_recommend))
                        findViewById<TextView>(R.id.txt_recommend_title).text=getString(R.string.recommend_title)+preferred_course.name
                    }
                }
                if (data.teacher_list != null && data.teacher_list!!.isNotEmpty()) {
                    contentTv.text = data.teacher_list!![0].name
                }
            }
            // The booking succeeded: show the toast, flag the back result, then reload in NORMAL.
            // Because data is already set, the reload asks the server and picks up the new course
            // status.
            SPECIFY_1 -> {
                //变为已预约
                bookSuccessedToast?.show()
                booked = true
                requestType = NORMAL
                getProgressData()
            }
        }
    }

    override fun onBackPressed() {
        if (booked) {
            // The system back key, the back icon and onClickSmallReturnBtn all pass through here.
            setResult(237)
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Releases the player when the page ends; the EventBus unregister matches the register in
        // onCreate.
        playerSpv?.resetPlayer()
    }

    /**
     * 播放器页面大小，根据视频比例和屏幕宽度计算view的大小
     */
  private  fun syncPlayerSize() {
        // Guards the division below. For example, a 1080 px screen width and a ratio of 1.777
        // (1920/1080) give a player height of 607 px.
        if (videoRatio == 0.0f) {
            return
        }
        if (isDestroyed) {
            return
        }
        val height = (ScreenUtil.getScreenWidth(this).toFloat() / videoRatio).toInt()
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height)
        playerSpv?.layoutParams = params
    }

    private fun initPlayerView() {
        superPlayerModel = SuperPlayerModel()
        // toInt throws NumberFormatException if the key resource is not numeric; the activity then
        // registers itself for the player callbacks it implements.
        superPlayerModel.appId = getString(R.string.IM_SDK_APPKEY).toInt()
        playerSpv?.setPlayerViewCallback(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 216 and 218 are accepted and ignored. Code 236 adds the discussion tab as the
        // second page and reloads, but only if a user is now logged in.
        if (requestCode == 216 || requestCode == 218) {
        } else if (requestCode == 236) {
            if (UserInfo.getInstance().pUserInfo == null) {
                return
            }
            adapter.addFragment(discussListFragment!!, tabTitleList[1])
            adapter.notifyDataSetChanged()
            discussListFragment?.isInit = true
            requestType = NORMAL
            getProgressData()
        } else if (requestCode == 222) {
            // A payment result of 223 shows the spinner, schedules the reload through handler and
            // makes the purchase button unclickable so it cannot be pressed twice while the reload
            // is pending.
            if (resultCode == 223) {
                showProgress()
                handler.sendEmptyMessageDelayed(0, 2000)
                findViewById<TextView>(R.id.coursedeatails_purchas_tv).isClickable=false
                needRefresh = true
            }
        }
    }

    /**
     * Order matters. sku must be set before any request, and the tabs and the share dialog must
     * exist before getProgressData because updateView writes to both. initPlayerView must run
     * before startLive uses superPlayerModel. tl and vp are lateinit and set in initView, so
     * initView must already have run.
     */
    override fun create(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        receiveData()
        requestBasicPermission()
        initTabFragment()
        initDialog()
        initPlayerView()
        getProgressData()
    }

    private  fun receiveData() {
        // Throws NullPointerException if the bundle lacks the "string" key.
        sku = bundle.getString("string")!!
    }


    private  fun initDialog() {
        shareDialog = ShareDialog(this)
        bookSuccessedToast = CToast(this, R.drawable.play_success_icon, R.string.book_success)

    }

   private fun initTabFragment() {
        // Titles go by position, 0 for the synopsis and 1 for discussion, and initTabView indexes
        // them by tab position, so pages must be added in the same order as their titles.
        tabTitleList = resources.getStringArray(R.array.course_live_tab)
        adapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        synopsisRTFragment = RichTextFragment.getInstance(tabTitleList[0]) as RichTextFragment
        discussListFragment = CourseSubImListNormalFragment.getInstance("details_live") as CourseSubImListNormalFragment

        adapter.addFragment(synopsisRTFragment!!, tabTitleList[0])
        if (checkGologin()) {
            adapter.addFragment(discussListFragment!!, tabTitleList[1])
            discussListFragment?.isInit = true
        }
        vp.adapter = adapter
        tl.setupWithViewPager(vp)
        initTabView()
    }

    private fun initTabView() {
        // Each tab gets the custom text view. The selection listener is added only afterwards, so
        // the selected style for the first tab is applied by hand.
        val count = adapter.count
        for (i in 0 until count) {
            val tabAt = tl.getTabAt(i)!!
            tabAt.setCustomView(R.layout.i_tabtext)
            val customView = tabAt.customView!!
            val view = customView.findViewById<TextView>(R.id.tabtext_tv)
            view.text = tabTitleList[i]
            if (i == 0) {
                updateTabView(tabAt, true)
            }
        }
        this.tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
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

    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val customView = tab.customView
        if(customView!=null) {
            val view = customView.findViewById<TextView>(R.id.tabtext_tv)
            if (isSelect) {
                view.isSelected = true
                view.textSize = 16f
                view.setTextColor(customView.resources.getColor(R.color.tab_text_focuse))
            } else {
                view.isSelected = false
                view.textSize = 14f
                view.setTextColor(customView.resources.getColor(R.color.tab_text_normal))
            }
            // Runs on every select and unselect and sets the purchase button from showPurchaseView
            // alone, whichever tab is current.
            findViewById<TextView>(R.id.coursedeatails_purchas_tv).visibility = if (showPurchaseView) View.VISIBLE else View.GONE
        }
    }

    // 直播数据、界面
    /**
     * 状态刷新
     */
    private fun syncProgressStateUi() {
        try {
            if (data == null || data!!.live_list == null || data!!.live_list!!.isEmpty()) {

            }
            // live_status falls back to 0 when there are no live entries, so the live branch is
            // skipped and course_status decides the label.
            val first_video = firstLiveVideo
            val live_status = first_video?.live_status ?: 0
            data?.let {
                var stateContent = ""
                val verify_tv = findViewById<TextView>(R.id.livedeatails_vertify_tv)
                // The label starts out not clickable; only the two free, status-0 branches make it
                // clickable, and that is what lets onClick start a booking.
                verify_tv.isClickable=false

                showPurchaseView = false
                // Branches are tried in order. First comes sku_type 2 with live status 1 or 2,
                // then status 0 that is free by is_free, free by a zero price or paid, then
                // statuses 3, 6, 4 and 11, and anything else counts as bought. For example, status
                // 0, is_free 0 and price "99" reach the paid branch, and the button reads live_buy
                // plus "99". A null price fails the equality test and passes the inequality test,
                // so it also reaches the paid branch.
                if (it.sku_type == 2 && (live_status == 1 || live_status == 2)) {
                    if (live_status == 1) {
                        //正在直播
                        stateContent = getString(R.string.living)
                        findViewById<TextView>(R.id.livedeatails_vertify_tv).setBackgroundResource(R.drawable.bg_black_round_14)
                        controlIv.visibility = View.VISIBLE
                        // The discussion fragment gets the course only if it was added to the
                        // pager.
                        if (discussListFragment?.isInit!!) {
                            discussListFragment?.setData(it)
                        }
                    } else if (live_status == 2) {
                        //活动已结束
                        stateContent = getString(R.string.ended_of_activite)
                    }
                } else if (it.course_status == 0 && it.is_free == 1) {
                    //免费课程
                    stateContent = getString(R.string.book_free)
                    verify_tv.isClickable=true
                    findViewById<TextView>(R.id.livedeatails_vertify_tv).setBackgroundResource(R.drawable.bg_yellow_round_14)
                } else if (it.course_status == 0&& it.price?.toDouble()==0.0) {
                    //免费课程
                    stateContent = getString(R.string.book_free)
                    verify_tv.isClickable=true
                    findViewById<TextView>(R.id.livedeatails_vertify_tv).setBackgroundResource(R.drawable.bg_yellow_round_14)
                } else if (it.course_status == 0&&it.price?.toDouble()!=0.0) {
                    //需付费课程
                    stateContent = getString(R.string.live_need_buy)
                    findViewById<TextView>(R.id.coursedeatails_purchas_tv).text = getString(R.string.live_buy) + it.price
                    findViewById<TextView>(R.id.coursedeatails_purchas_tv).visibility = View.VISIBLE
                    showPurchaseView = true
                    findViewById<TextView>(R.id.livedeatails_vertify_tv).setBackgroundResource(R.drawable.bg_yellow_round_14)
                } else if (it.course_status == 3) {
                    //报名已结束
                    stateContent = getString(R.string.end_of_regist)
                    findViewById<TextView>(R.id.livedeatails_vertify_tv).setBackgroundResource(R.drawable.bg_black_round_14)
                } else if (it.course_status == 6) {
                    //活动已结束
                    stateContent = getString(R.string.ended_of_activite)
                    findViewById<TextView>(R.id.livedeatails_vertify_tv).setBackgroundResource(R.drawable.bg_black_round_14)
                } else if (it.course_status == 4) {
                    //已报名
                    stateContent = getString(R.string.booked)
                    findViewById<TextView>(R.id.livedeatails_vertify_tv).setBackgroundResource(R.drawable.bg_black_round_14)
                } else if (it.course_status == 11) {
                    stateContent = getString(R.string.living)
                    findViewById<TextView>(R.id.livedeatails_vertify_tv).setBackgroundResource(R.drawable.bg_black_round_14)
                    controlIv.visibility = View.VISIBLE
                }
                else {   //已购
                    // The fallback label reads booked for free or zero-price courses and purchased
                    // otherwise.
                    stateContent = if (it.is_free == 1) {
                        getString(R.string.booked)
                    } else if (it.price!=null&&it.price?.toDouble()==0.0) {
                        getString(R.string.booked)
                    } else {
                        getString(R.string.purchased)
                    }
                    findViewById<TextView>(R.id.livedeatails_vertify_tv).setBackgroundResource(R.drawable.bg_black_round_14)
                }
                findViewById<TextView>(R.id.livedeatails_vertify_tv).text = stateContent
                findViewById<TextView>(R.id.livedeatails_vertify_tv).visibility = View.VISIBLE
            }
            // In the paid case the purchase button shows only while the synopsis page (index 0) is
            // current.
            if (showPurchaseView) {
                if (vp.currentItem == 0) {
                    findViewById<TextView>(R.id.coursedeatails_purchas_tv).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.coursedeatails_purchas_tv).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.coursedeatails_purchas_tv).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private val firstLiveVideo: PLive?
        get() {
            // Returns the first live entry, or null when data or live_list is null or empty;
            // checkLiveValid tests the same conditions.
            if (data != null && data!!.live_list != null && data!!.live_list!!.size > 0) {
                return data!!.live_list!![0]
            }
            return null
        }

    private fun checkLiveValid(): Boolean {
        val pVideos = data?.live_list
        return pVideos != null && pVideos.isNotEmpty()
    }

    private  fun requestBasicPermission() {

        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        // Request code 100 ties this request to the annotated result methods below.
        MPermission.with(this)
                .setRequestCode(100)
                .permissions(*BASIC_PERMISSIONS)
                .request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards the grant results to MPermission, which dispatches them to the methods
        // annotated with the matching code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    fun onBasicPermissionFailed() {
        // A toast failure here is caught so that the result is still printed.
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    override fun onClick(v: View?) {
        // Views are registered in initView; a null view throws on the non-null assertion.
        when (v!!.id) {
           R.id.cl_recommend-> {
            // Recommendation type 1 passes code 1 and the course's sku to Correspond, and type 2
            // passes code 110 and its id; both pause the player because another page opens.
            when(data?.preferred_type){
                1->{
                    val preferred_course = data?.preferred_course
                    if (preferred_course != null) {
                        var sku=preferred_course.sku
                        if (sku != null) {
                            Correspond.startCorrespondingActivity(
                                this, 1,
                                sku
                            )
                         playerSpv?.onPause()
                        }
                    }


                }
                2-> {
                    var preferred_course = data?.preferred_course
                    if (preferred_course != null) {
                        var id = preferred_course.id
                        Correspond.startCorrespondingActivity(
                            this, 110,
                            id.toString()
                        )
                        playerSpv?.onPause()
                    }
                }
            }
       }
      R.id.livedeatails_back_iv-> onBackPressed()
      R.id.livedeatails_share_iv-> {
            if (data == null) {
                toast(R.string.error_load)
                return
            }
            shareDialog.show()
        }
      R.id.coursedeatails_purchas_tv-> {
            // Buying requires login; SafePayActivity is opened for request 222, and its result 223
            // triggers the delayed reload in onActivityResult.
            if (!checkGologin()) {
                return
            }
            val data = this.data
            if (data != null) {
                startActivityForResult(SafePayActivity::class.java, 222, "type" to 226,
                        "entity" to data, "courseType" to 226.toString())
            }
        }
      R.id.livedeatails_control_iv-> {
            //控制按钮
            if (!checkGologin()) {
                return
            }
            // Hides the status label and posts PauseMusicEvent(false) on EventBus before starting
            // playback.
            findViewById<TextView>(R.id.livedeatails_vertify_tv).visibility = View.GONE
            EventBus.getDefault().post(PauseMusicEvent(false))
            startLive()

        }
      R.id.livedeatails_vertify_tv-> {
            if (!checkGologin()) {
                return
            }
            // Only course status 0 starts a booking; the other statuses do nothing here, even when
            // the label is clickable.
            if (data != null && data!!.course_status == 0) {
                requestType = SPECIFY_1
                getProgressData()
            }
        }
            else -> return
            }
    }

    private fun startLive() {
        if (data != null) {
            if (!checkLiveValid()) {
                toast(R.string.live_not_start)
            } else {
                val live = firstLiveVideo
                var url: String? = null
                // Keeps the last URL that ends in ".flv", or null if none does. For example,
                // ["a.m3u8", "b.flv", "c.flv"] gives "c.flv".
                if (live!!.play_url_data != null) {
                    for (s in live.play_url_data!!) {
                        if (s.endsWith(".flv")) {
                            url = s
                        }
                    }
                }
                superPlayerModel.url = url
                // Multi-stream mode pairs play_url_data_flv[i] with play_url_names[i] by index,
                // looping over the names, so both lists need at least as many entries as there are
                // names.
                if (live.live_mode == 1) {
                    //多度模式
                    if (live.play_url_names != null) {
                        superPlayerModel.multiURLs = ArrayList()
                        var i = 0
                        while (i < live.play_url_names!!.size) {
                            val url1 = SuperPlayerModel.SuperPlayerURL(live.play_url_data_flv?.get(i), live.play_url_names?.get(i))
                            superPlayerModel.multiURLs.add(url1)
                            i++
                        }
                    }
                    superPlayerModel.playDefaultIndex = 1
                }
                // Playback starts only while the first live entry has status 1. Otherwise the
                // model is prepared, but the cover and buttons stay visible.
                if (live.live_status == 1) {
                    //直播状态
                    playerSpv?.playWithModel(superPlayerModel)
                    backIv.visibility = View.GONE
                    controlIv.visibility = View.GONE
                    thumbIv.visibility = View.GONE
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFullScreenVideoEvent(event: FullScreenVideoEvent) {
        playerSpv?.onResume()
        fullScreenEnable = false
    }

  override fun initView() {

        // Binds the views and routes every clickable one to onClick.
        playerSpv = findViewById(R.id.livedeatails_player_spv)
        playerSpv?.useHigherToolsBar()
        thumbIv = findViewById(R.id.livedeatails_thumb_iv)
        backIv = findViewById(R.id.livedeatails_back_iv)
        nameTv = findViewById(R.id.livedeatails_name_tv)
        registTv = findViewById(R.id.livedeatails_regist_tv)
        contentTv = findViewById(R.id.livedeatails_content_tv)
        tl = findViewById(R.id.livedeatails_tl)
        vp = findViewById(R.id.livedeatails_vp)
        controlIv = findViewById(R.id.livedeatails_control_iv)
        findViewById<TextView>(R.id.coursedeatails_purchas_tv).setOnClickListener(this)
        controlIv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        findViewById<ImageView>(R.id.livedeatails_share_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.livedeatails_vertify_tv).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_recommend).setOnClickListener(this)
    }

    override fun onClickSmallReturnBtn() {
        onBackPressed()
    }

    override fun onClickFloatCloseBtn() {

    }

    override fun onStartFloatWindowPlay() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this activity so that onFullScreenVideoEvent receives events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
    }

    private fun showDlnaDialog() {
        // The DLNA dialog opens only when the player reports a current URL.
        val url = getCurrentHighQualityVideoUrl()
        if (url != null) {
            DLNADialog(this, url).show()
        }

    }

    private fun getCurrentHighQualityVideoUrl(): String? {
        return playerSpv?.playURL
    }

    override fun onStartFullScreenPlay() {
        syncFullScreenPlayerSize()
    }

    private  fun syncFullScreenPlayerSize() {
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT)
        // Fills the screen when the ratio is unknown or the current video's resource_type is 2.
        // Otherwise realWidth is the screen width times the ratio, centred with equal side
        // margins. For example, width 1080, ratio 1.333 and height 2340 give a realWidth of 1440
        // and margins of (2340 - 1440) / 2 = 450.
        if (videoRatio == 0.0f) {
            //未获取到视频比例时不适配大小
            playerSpv?.layoutParams = params
            return
        }
        if (data?.current_video?.resource_type == 2) {
            playerSpv?.layoutParams = params
            return
        }
        if (isDestroyed) {
            return
        }
        var realWidth = (ScreenUtil.getScreenWidth(this) * videoRatio).toInt()
        if (realWidth < ScreenUtil.getScreenHeight(this)) {
            val margin = (ScreenUtil.getScreenHeight(this) - realWidth) / 2
            params.marginStart = margin
            params.marginEnd = margin
        }
        playerSpv?.layoutParams = params
    }

    override fun onStopFullScreenPlay() {
        // Leaving full screen restores the ratio-based height and the status bar mode.
        syncPlayerSize()
        StatusBarUtil.transparencyLightMode(this)
    }

    override fun onNextPlay() {
        syncPlayerSize()
    }

    override fun onPlayBegin(videoUrl: String) {
        backIv.visibility = View.GONE
        thumbIv.visibility = View.GONE
        // The metadata is read on Dispatchers.IO, and syncPlayerSize runs after await in the
        // launching context. A 1920 x 1080 stream gives a ratio of 1.777. A zero dimension or a
        // failed read leaves videoRatio unchanged, so syncPlayerSize then does nothing.
        GlobalScope.launch(coroutineContext, CoroutineStart.DEFAULT) {
            // 在IO线程读取视频宽高，计算视频比例
            val result = GlobalScope.async(Dispatchers.IO) {
                try {
                    val retriever = MediaMetadataRetriever()
                    val map = HashMap<String, String>()
                    retriever.setDataSource(playerSpv?.playURL, map)
                    val videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                    val videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                    if (videoWidth != 0 && videoHeight != 0) {
                        videoRatio = videoWidth.toFloat() / videoHeight
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            result.invokeOnCompletion { }
            result.await()
            syncPlayerSize()
        }


    }

    override fun onDlnaButtonClick() {
        showDlnaDialog()
    }

    override fun onPlayLoading() {

    }

    override fun onPlayProgress(current: Long, duration: Long) {

    }

    override fun onPlayPause() {

    }

    override fun onPlayStop() {

    }

    override fun onPlayResume() {

    }

    override fun onShare() {

    }

    companion object {
        @JvmStatic
        fun startLiveDetailsActivity(context: Activity,  data: PCourseDetails) {
            // Starts CourseLearnActivity with the course under "entity", the same key that
            // getProgressData reads.
            val intent = Intent(context, CourseLearnActivity::class.java)
            intent.putExtra("entity", data)
            context.startActivity(intent)
        }
    }
}
