/*
 * Hosts the app's main screen: a four-page view pager that changes page only through a custom
 * bottom tab bar, plus the start-up work around it. create runs its steps in a fixed order:
 * notification intent, EventBus, fragments, poster dialog, push registration, version check, then
 * deep links. onResume refreshes user data and asks for the daily poster. Each network response
 * stores its payload in a field, sets the shared responseType and calls updateView, which sends it
 * to showPoster or showVersion. Poster clicks route by hoplink type to other screens; saving the
 * poster image first goes through a storage-permission request.
 */
package com.gartenix.moreschool.functions.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MainBottomMenuAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RAnchor
import com.gartenix.moreschool.entities.response.ChannelPromotionData
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PDialogDetails
import com.gartenix.moreschool.entities.response.PSharer
import com.gartenix.moreschool.entities.response.PUserInfo
import com.gartenix.moreschool.entities.response.RDevices
import com.gartenix.moreschool.entities.response.Version
import com.gartenix.moreschool.functions.RedirectionReceiverActivity
import com.gartenix.moreschool.functions.course.CourseLearnActivity
import com.gartenix.moreschool.functions.meditation.MoreShortVideoDetailsActivity
import com.gartenix.moreschool.functions.meditation.TimerMainActivity
import com.gartenix.moreschool.functions.set.BindInfoActivity
import com.gartenix.moreschool.interfaces.CoursePageFragmentCallback
import com.gartenix.moreschool.interfaces.PosterAdClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.thread.BitmapDownThread
import com.gartenix.moreschool.network.thread.BitmapObserverHandler
import com.gartenix.moreschool.ui.VersionUpdateDialog
import com.gartenix.moreschool.utils.AndroidUtils
import com.gartenix.moreschool.utils.PageJumpUtil
import com.gartenix.moreschool.utils.ProtocolHandleHelper
import com.gartenix.moreschool.utils.Utils
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.constant.AppConfig
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.SlideViewPager
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.PosterAdvertisingDialog
import com.gartenix.moreschool.widgets.ui.Toast
import com.azhon.appupdate.manager.DownloadManager
import com.azhon.appupdate.utils.ApkInstallEvent
import com.azhon.appupdate.utils.ApkUtil
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener
import java.io.File
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main tab container; it acts as the click target for the tab bar and the poster dialog, and as a
 * callback for the course page fragment.
 */
@ContentView(R.layout.activity_main)
class MainActivity : IActivity(), View.OnClickListener, PosterAdClickListener, CoursePageFragmentCallback {
    /**
     * Required by CoursePageFragmentCallback; this screen takes no action when it fires.
     */
    override fun onShortVideoPageRespond() {

    }

    /**
     * Obtained once in initXGPush from a HandlerExtension; the push registration callback fills
     * its obj and sends it, so the handler logs the result.
     */
    private var message: Message? = null
    /**
     * view
     */
    var posterAdvertisingDialog: PosterAdvertisingDialog? = null
    /**
     * The lateinit views are assigned in initView; initFragment in create reads viewPager, so
     * initView must have run before create.
     */
    lateinit var viewPager: SlideViewPager
    var bottomTabBg: ImageView? = null
    lateinit var homeRelative: RelativeLayout
    lateinit var homeIv: ImageView
    lateinit var homeTv: TextView
    lateinit var courseRelative: RelativeLayout
    lateinit var courseIv: ImageView
    lateinit var courseTv: TextView
    lateinit var findRelative: RelativeLayout
    lateinit var findIv: ImageView
    lateinit var findTv: TextView
    lateinit var mineRelative: RelativeLayout
    lateinit var mineIv: ImageView
    lateinit var mineTv: TextView
    /**
     * Its visibility is set only by syncLoggedBecomeShareView.
     */
    lateinit var unReadShareIv: ImageView
    lateinit var mainBottomMenuAdapter: MainBottomMenuAdapter

    /**
     * Stays non-null after the first showVersion, and showVersion checks for null, so at most one
     * update dialog is built per activity instance.
     */
    var versionDialog: VersionUpdateDialog? = null
    /**
     * Storage permissions requested before the poster image is saved; request code 100 links this
     * request to the annotated grant and denial methods below.
     */
    private val BASIC_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * variable
     */
    var tpnsToken: String? = null
    /**
     * Latest daily poster payload; showPoster, onPosterClick and downloadImage all read it.
     */
    var pDialogDetails: PDialogDetails? = null
    var pVersion: Version? = null
    /**
     * One-shot guards for getDataDaily. The poster is requested at most once while logged out and
     * once while logged in per activity instance. Example: two resumes while logged out send one
     * request, and the first resume after login sends one more.
     */
    var nonLoginFlag = true
    var loginFlag = true

    /**
     * Looks up every tab view and sends clicks on the four tab containers to onClick.
     */
    override fun initView() {
        viewPager = findViewById<SlideViewPager>(R.id.sview_pager)
        bottomTabBg = findViewById<ImageView>(R.id.bottom_bg)
        homeRelative = findViewById<RelativeLayout>(R.id.main_more_relative)
        homeIv = findViewById<ImageView>(R.id.main_more_iv)
        homeTv = findViewById<TextView>(R.id.main_more_tv)
        courseRelative = findViewById<RelativeLayout>(R.id.main_course_relative)
        courseIv = findViewById<ImageView>(R.id.main_course_iv)
        courseTv = findViewById<TextView>(R.id.main_course_tv)
        findRelative = findViewById<RelativeLayout>(R.id.main_find_relative)
        findIv = findViewById<ImageView>(R.id.main_find_iv)
        findTv = findViewById<TextView>(R.id.main_find_tv)
        mineRelative = findViewById<RelativeLayout>(R.id.main_mine_relative)
        mineIv = findViewById<ImageView>(R.id.main_mine_iv)
        mineTv = findViewById<TextView>(R.id.main_mine_tv)
        unReadShareIv = findViewById<ImageView>(R.id.main_unreadshare_iv)
        mineRelative!!. setOnClickListener(this)
        courseRelative!!.setOnClickListener(this)
        findRelative!!.setOnClickListener(this)
        homeRelative!!.setOnClickListener(this)
    }

    /**
     * The order matters: the push intent is handled first, EventBus registration lets
     * ApkInstallEvent reach onEventMainThread, and initFragment creates mainBottomMenuAdapter
     * before any user-info callback uses it.
     */
    override fun create(savedInstanceState: Bundle?) {
        val intent = intent
        startPushSkip(intent)
        EventBus.getDefault().register(this@MainActivity)
        initFragment()
        hander = BitmapObserverHandler(this)
        initDialog()
        initXGPush()
        requestVersionInfo();
        initUM()
    }

    /**
     * 处理fragment
     */
    private fun initFragment() {
        // The offscreen limit equals the page count, so every tab fragment stays attached once
        // created instead of being rebuilt on tab switches.
        mainBottomMenuAdapter = MainBottomMenuAdapter(supportFragmentManager)
        viewPager!!.adapter = mainBottomMenuAdapter
        viewPager!!. offscreenPageLimit = mainBottomMenuAdapter.count
        viewPager!!.setNoScroll(true)
        // Only onPageSelected matters here: it restyles the bottom bar whenever the page changes.
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updateBottomTabStyle(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
        // The tab_index extra picks the starting page; when it is absent the pager stays on page
        // 0.
        val intExtra = intent.getIntExtra("tab_index",0);
        viewPager!!.setCurrentItem(intExtra)
    }

    /**
     * Resets all four tabs to unselected gray, then highlights one. For example, position 2
     * selects the find icon and makes its text white. Positions outside 0..3 leave every tab gray.
     */
    private fun updateBottomTabStyle(position: Int) {
        homeIv!!.isSelected = false
        courseIv!!.isSelected = false
        findIv!!.isSelected = false
        mineIv!!.isSelected = false
        homeTv!!.setTextColor(resources.getColor(R.color.gray_ADADAD))
        courseTv!!.setTextColor(resources.getColor(R.color.gray_ADADAD))
        findTv!!.setTextColor(resources.getColor(R.color.gray_ADADAD))
        mineTv!!.setTextColor(resources.getColor(R.color.gray_ADADAD))
        when (position) {
            0 -> {
                homeIv!!.isSelected = true
                homeTv!!.setTextColor(resources.getColor(R.color.white))
            }
            1 -> {
                courseIv!!.isSelected = true
                courseTv!!.setTextColor(resources.getColor(R.color.white))
            }
            2 -> {
                findIv!!.isSelected = true
                findTv!!.setTextColor(resources.getColor(R.color.white))
            }
            3 -> {
                mineIv!!.isSelected = true
                mineTv!!.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Maps each tab container to pages 0 to 3; the mine tab also records the "my_click" analytics
     * event. A null view throws.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.main_more_relative -> viewPager!!.setCurrentItem(0)
            R.id.main_course_relative -> viewPager!!.setCurrentItem(1)
            R.id.main_find_relative -> viewPager!!.setCurrentItem(2)
            R.id.main_mine_relative -> {
                viewPager!!.setCurrentItem(3)
                MobclickAgent.onEvent(this, "my_click");
            }
            else -> {
            }
        }
    }

    /**
     * 获取数据
     */
    fun getDataDaily() {
        // An empty saved token is treated as logged out, and the matching one-shot flag decides
        // whether the poster is requested.
        val token = SharedPreferencesUtil.getParam("token", "") as String
        if (TextUtils.isEmpty(token)) {
            if (nonLoginFlag) {
                nonLoginFlag = false
                requestDailySignIn()
            }
        } else {
            if (loginFlag) {
                loginFlag = false
                requestDailySignIn()
            }
        }
    }

    override fun getProgressData() {
        super.getProgressData();
    }

    /**
     * 请求个人是否是分享员
     */
    private fun requestUserSharerIdentity() {
        // Marks the cached user as a sharer only when is_apply is 1. Any other value, or null
        // data, leaves the cached flag as it was. Failures are not handled here.
        request.sharer("").enqueue(object : ResponseCallback<DataEntity<PSharer>>() {
            public override fun onSuc(body: DataEntity<PSharer>) {
                if (body.data == null) {
                    return
                }
                val pSharer = body.data as PSharer
                if (pSharer.is_apply == 1) {
                    val uInfo = UserInfo.getInstance()!!.pUserInfo
                    if (uInfo != null) {
                        uInfo.sharer_store = true
                        syncSharerStoreView()
                    }
                }
            }
        })
    }

    /**
     * 判断用户是否登陆
     */
    private fun judgeUserSharerIdentity() {
        // Does nothing when logged out. VIP users skip the network check and refresh straight
        // away; other logged-in users ask the server first.
        if (checkLogin()) {
            if (checkVip()) {
                syncSharerStoreView()
            } else {
                requestUserSharerIdentity()
            }
        }
    }

    /**
     *同步分享员view
     */
    private fun syncSharerStoreView() {
        // Refreshes the unread-share indicator, then the user center fragment if the adapter
        // currently holds one.
        syncLoggedBecomeShareView()
        val userCenterItemFragment = mainBottomMenuAdapter.getUserCenterItemFragment();
        userCenterItemFragment?.setData();
    }

    /**
     * 获取用户信息
     */
    private fun requestUserInfo() {
        // Stores the profile in the UserInfo singleton, refreshes the user center and runs the
        // sharer check. This callback does not set responseType, so updateView acts on whatever
        // value onResume or another response left behind.
        request.userInfo().enqueue(object : ResponseCallback<DataEntity<PUserInfo>>() {
            public override fun onSuc(body: DataEntity<PUserInfo>) {
                if (body.data == null) {
                    return
                }
                val userInfo = UserInfo.getInstance()
                userInfo!!.pUserInfo = body.data
                mainBottomMenuAdapter.getUserCenterItemFragment()?.setData()
                judgeUserSharerIdentity()
                updateView();
            }

            public override fun onFail(body: DataEntity<PUserInfo>) {
                dismissProgress()
            }
        })
    }

    /**
     * 拉取新版本
     */
    private fun requestVersionInfo() {
        // On success stores the version, sets SPECIFY_2 and calls updateView, which leads to
        // showVersion. Null data and failures are ignored.
        request!!.getVersion().enqueue(object : ResponseCallback<DataEntity<Version>>() {
            override fun onSuc(body: DataEntity<Version>) {
                if (body!!.data == null) {
                    return;
                }
                pVersion = body!!.data;
                responseType=SPECIFY_2
                logE("pVerson:" + pVersion)
                updateView()
            }

            override fun onFail(body: DataEntity<Version>) {            }
        })
    }

    /**
     * Sends an ACTIVATE anchor request; neither result is acted on.
     */
    private fun requestAnchors() {
        val rAnchor = RAnchor()
        rAnchor.a = RAnchor.ACTIVATE
        request!!.anchors(rAnchor).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
            }

            override fun onFail(body: DataEntity<PEntity>) {
            }
        })
    }

    /**
     * 获取数据
     */
    private fun requestDailySignIn() {
        // On success stores the poster details, sets SPECIFY_1 and calls updateView, which leads
        // to showPoster; on failure only the progress indicator is dismissed.
        request!!.getDialogData().enqueue(object : ResponseCallback<DataEntity<PDialogDetails>>() {
            override fun onSuc(body: DataEntity<PDialogDetails>) {
                if (body.data == null) {
                    return;
                }
                responseType=SPECIFY_1;
                pDialogDetails = body.data
                updateView()
            }

            override fun onFail(body: DataEntity<PDialogDetails>) {
                dismissProgress()
            }
        })
    }

    /**
     * 提交devices信息
     */
    private fun submitDevicesInfo() {
        // Returns until push registration has produced a token, so calls made before then send
        // nothing. It is called again from the success callback and from onActivityResult.
        if (TextUtils.isEmpty(tpnsToken)) {
            return
        }
        val rDevices = RDevices()
        rDevices.tpns_token = tpnsToken
        rDevices.model = Build.MODEL
        request!!.submitDevicesInfo(rDevices).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
            }

            override fun onFail(body: DataEntity<PEntity>) {
            }
        })
    }


    override fun initStatusBarUi() {
        StatusBarUtil.transparencyDarMode(this, true)
    }

    //加载成功之后处理
    override fun updateView() {
        super.updateView();
        when (responseType) {
            NORMAL -> {}
            SPECIFY_1 -> {showPoster()}
            SPECIFY_2 -> { showVersion()}
            else-> {}
        }
    }

    /**
     * 更新新版本
     */
    private fun showVersion() {
        // Builds the dialog only when a version with a non-empty link exists, the activity is
        // alive and no dialog was built before. forced_update 0 means optional: a cancel button is
        // shown and the dialog closes after confirm. Any other value shows no cancel button and
        // keeps the dialog open.
        if (pVersion != null && !isDestroyed && !TextUtils.isEmpty(pVersion!!.link) && versionDialog == null) {
            versionDialog = VersionUpdateDialog(this@MainActivity,pVersion!!.forced_update == 0)
            versionDialog!!.setTitle(pVersion!!.title)
            versionDialog!!.setContent(pVersion!!.desc)
            versionDialog!!.showCanceButton(pVersion!!.forced_update == 0)
            versionDialog!!.setConfirmText("更新")
            versionDialog!!.setOnConfirmClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    try {
                        // Releases any earlier DownloadManager instance; exceptions are caught and
                        // printed, so a missing instance does not stop the new download.
                        DownloadManager.getInstance()!!.release()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val manager = DownloadManager.getInstance(this@MainActivity)
                    manager.apply {
                        setApkName("Norvetia.apk")
                                .setApkUrl(pVersion!!.link)
                                .setDownloadPath(AppConfig.CACHE_DIR)
                    }
                    // Below Lollipop the notification icon falls back to the launcher icon.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        manager.setSmallIcon(R.mipmap.ic_launcher)
                    } else {
                        manager.setSmallIcon(R.drawable.notication_logo_lollipop)
                    }
                    manager.download(this@MainActivity);
                    if(pVersion!!.forced_update == 0){
                        versionDialog?.dismiss();
                    }
                }
            });
            versionDialog!!.show()
        }
    }

    private fun initUM() {
        // Passes the launch intent's data to MobclickLink. The install callback saves a "channel"
        // parameter when one is present, then hands the returned uri back to MobclickLink with
        // this same listener.
        MobclickLink.handleUMLinkURI(this, getIntent().getData(), object : UMLinkListener {
            override fun onInstall(install_params: HashMap<String, String>?, uri: Uri?) {
                if(install_params==null || !install_params.isEmpty()){
                    LogUtil.w("MobclickLink onInstall: " + install_params);
                    val channel = install_params?.get("channel")
                    if (channel!= null) {
                        SharedPreferencesUtil.setParam("channel", channel);
                    }
                }
                if(uri.toString().length > 0){
                    LogUtil.w("MobclickLink onInstall: " + uri);
                    MobclickLink.handleUMLinkURI(this@MainActivity, uri, this);
                }
            }
            override fun onError(error: String?) {
                LogUtil.e("MobclickLink: " + error);
            }
            // Only logs the link path and query parameters; it does not navigate.
            override fun onLink(path: String?, query_params: HashMap<String, String>?) {
                if(path == null || path.length != 0){
                    LogUtil.w("MobclickLink onLink: " + path);
                }
                if(query_params == null || !query_params.isEmpty()){
                    LogUtil.w("MobclickLink onLink: " + query_params);
                }
            }
        });
    }

    /**
     * 展示海报弹窗
     */
    private fun showPoster() {
        // Copies the field to a local so the null check holds. Nothing happens when the activity
        // is finishing or the dialog was never created. Each show records "pop_ad_show" with
        // pop_id and pop_name when present and always with user_id.
        val pDialogDetails = pDialogDetails
        if (pDialogDetails != null) {
            if (isFinishing) {
                return
            }
            if (posterAdvertisingDialog != null) {
                posterAdvertisingDialog!!.setShareImageUrl(pDialogDetails.pop_img)
                GlideLoadUtil.getInstance().displayCenterImage(this, pDialogDetails.pop_img, posterAdvertisingDialog!!.posterIv)
                posterAdvertisingDialog!!.show()
                posterAdvertisingDialog!!.setPosterAdClickListener(this)
                val map = HashMap<String, String>()
                if (Utils.notNull(pDialogDetails?.id)) {
                    map.put("pop_id", pDialogDetails.id!!)
                }
                if (Utils.notNull(pDialogDetails?.name)) {
                    map.put("pop_name", pDialogDetails.name!!)
                }
                val user_id = AndroidUtils.getUserId()
                map.put("user_id", user_id)
                MobclickAgent.onEvent(this, "pop_ad_show", map)
            }
        }
    }

    //判断用 每天是否需要打开
    private fun judgePerDayOpen() {
        // save_day is written by onCancel; when it is absent, the first day of the month is the
        // fallback. Anchors are requested whenever the stored date string differs from today's.
        // Example: dismissing with onCancel today stores today's date, so this stays silent until
        // tomorrow.
        val date = DateUtil.getFirstDayOfMonth()
        val dateStr = SharedPreferencesUtil.getParam("save_day", date) as String
        val nowDate = DateUtil.getCurDateStr()
        if (nowDate != dateStr) {
            requestAnchors()
        }
    }

    /**
     * The flag is saved right after the request is queued, whatever the response, so the promotion
     * check runs once per installation. On success the returned type and value are turned into a
     * deep link for RedirectionReceiverActivity.
     */
    private fun checkChannelPromotion(){
        val channelPromotrion = SharedPreferencesUtil.getParam("is_checked_channel_promotion", false) as Boolean
        if(!channelPromotrion){
            val deviceModel: String = Build.MODEL
            val osVersion: String = Build.VERSION.RELEASE
            request.getChannelPromotionData(deviceModel, osVersion).enqueue(object:ResponseCallback<DataEntity<ChannelPromotionData>>(){
                override fun onSuc(body: DataEntity<ChannelPromotionData>) {
                    if(body.data == null){
                        return
                    }
                    val type = body.data?.type
                    val value = body.data?.value
                    val url = "moreschool://app.example/home/app/detail?type="+type+"&data="+value;
                    val intent = Intent(this@MainActivity, RedirectionReceiverActivity::class.java)
                    intent!!.setData(Uri.parse(url));
                    this@MainActivity.startActivity(intent)
                }

                override fun onFail(body: DataEntity<ChannelPromotionData>) {
                }
            })
            SharedPreferencesUtil.setParam("is_checked_channel_promotion", true);
        }
    }

    /**
     * 分享员是否转化
     */
    private fun syncLoggedBecomeShareView() {
        val firstLogin = SharedPreferencesUtil.getParam("vipFirstLogin", true) as Boolean
        if ((checkVip() || checkSharerStore()) && firstLogin) {
            unReadShareIv!!.visibility = View.GONE
        } else {
            unReadShareIv!!.visibility = View.GONE
        }
    }

    /**
     * 信鸽
     */
    private class HandlerExtension : Handler {
        /**
         * Holds the activity through a WeakReference so a queued message does not keep it alive;
         * it only logs the message's obj.
         */
        internal var mActivity: WeakReference<IActivity>? = null
        constructor(activity: IActivity) {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (mActivity!= null) {
                val activity = mActivity!!.get()
                if (activity != null) {
                    if (msg!= null) {
                        activity.logE("HandlerExtension:"+msg.obj.toString())
                    }
                }
            }
        }

    }

    /**
     * Turns on other push channels and debug output before registering. On success the token is
     * kept in tpnsToken, sent with the device model, and saved to preferences only when it differs
     * from the stored one. For example, a stored "" and a new token trigger a save. Failure is
     * only logged.
     */
    private fun initXGPush() {
        XGPushConfig.enableOtherPush(this, true)
        XGPushConfig.enableDebug(this, true)
        XGPushConfig.getToken(this)
        message=HandlerExtension(this).obtainMessage()
        XGPushManager.registerPush(getApplicationContext(), object : XGIOperateCallback {
            override fun onSuccess(data: Any, flag: Int) {
                if(message!=null){
                    message?.obj = "+++ register push sucess. token:" + data
                }
                message?.sendToTarget();
                tpnsToken = data.toString()
                submitDevicesInfo()
                val tpnsTokenOld = SharedPreferencesUtil.getParam("tpnsToken", "") as String
                if(tpnsToken != tpnsTokenOld) {
                    LogUtil.e("save device token in native!")
                    SharedPreferencesUtil.setParam("tpnsToken", tpnsToken!!)
                }
                LogUtil.e("注册成功：token:" + data.toString()+"flag"+flag)
            }

            override fun onFail(data: Any, errCode: Int, msg: String) {
                if(message!=null){
                    message?.obj = "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg
                }
                message?.sendToTarget();
                LogUtil.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg)
            }
        })
    }

    /**
     * setIntent makes later getIntent calls see the new intent. A new intent without tab_index
     * switches back to page 0.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        startPushSkip(intent)

        val intExtra = intent.getIntExtra("tab_index",0);
        viewPager!!.setCurrentItem(intExtra)
    }

    /**
     * 信鸽 消息通知的intent传递
     * @param intent
     */
    private fun startPushSkip(intent: Intent) {
        // Acts only on intents flagged XGNotification; a non-empty "entity" string is handled as a
        // URL with source "push".
        val isSkip = intent.getBooleanExtra("XGNotification", false)
        if (!isSkip) {
            return
        }
        if (Utils.notNull(intent.getStringExtra("entity"))) {
            Log.e("lsw", "notifyDataEntity?.deeplink " + intent.getStringExtra("entity"))
            ProtocolHandleHelper.getInstance().handleUrl(this, intent.getStringExtra("entity"), "push")
        }
    }

    private fun initDialog() {
        posterAdvertisingDialog = PosterAdvertisingDialog(this)
    }

    //系统当天不再提醒
    override fun onCancel() {
        // Type 2 together with today's date in save_day is what judgePerDayOpen compares against
        // to skip the rest of the day.
        SharedPreferencesUtil.setParam("daysign_type", 2)
        val curDateStr = DateUtil.getCurDateStr()
        SharedPreferencesUtil.setParam("save_day", curDateStr)
    }

    //系统本周不再提醒
    override fun onWeekCancel() {
        // Type 1 together with the current week from DateUtil.getWeeks marks the reminder as
        // dismissed for the week.
        SharedPreferencesUtil.setParam("daysign_type", 1)
        SharedPreferencesUtil.setParam("week", DateUtil.getWeeks())
    }

    /**
     * Records "pop_ad_click", then routes the click. A deeplink wins and returns early; otherwise
     * the hoplink type picks the target. The SKU, link, activity and mini-program branches use !!
     * on their fields, so a missing sku, link, name or web_view_url throws.
     */
    override fun onPosterClick() {
        val map = HashMap<String, String>()
        val pDialogDetails = pDialogDetails
        if (Utils.notNull(pDialogDetails?.id)) {
            map.put("pop_id", pDialogDetails?.id!!)
        }
        if (Utils.notNull(pDialogDetails?.name)) {
            map.put("pop_name", pDialogDetails?.name!!)
        }
        val user_id = AndroidUtils.getUserId()
        map.put("user_id", user_id)
        MobclickAgent.onEvent(this, "pop_ad_click", map)
        if (pDialogDetails?.deeplink != null) {
            ProtocolHandleHelper.getInstance().handleUrl(this, pDialogDetails?.deeplink, "pop")
            return
        }
        if (pDialogDetails != null) {
            if (pDialogDetails?.hoplink_type == PDialogDetails.HOPLINK_TYPE_TIMER) {
                TimerMainActivity.strat(this, 0)
            } else if (pDialogDetails?.hoplink_type == PDialogDetails.HOPLINK_TYPE_LINK) {
                Correspond.startCorrespondingWebActivity(this, "type_special", pDialogDetails?.link!!, pDialogDetails?.name!!)
            } else if (pDialogDetails?.hoplink_type == PDialogDetails.HOPLINK_TYPE_SKU) {
                // sku_type 10 opens CourseLearnActivity with fixed extras and records
                // "course_click". 13 opens the short video details screen. Any other type goes to
                // the generic Correspond router.
                if (pDialogDetails?.sku_type == 10) {
                    val intent = Intent(this, CourseLearnActivity::class.java)
                    intent.putExtra("string", pDialogDetails?.sku)
                    intent.putExtra("int1", -1)
                    intent.putExtra("int2", pDialogDetails?.sku_type)
                    intent.putExtra("int", 0)
                    intent.putExtra("is_individual_case", 1)
                    startActivity(intent)
                    val map2 = HashMap<String, String>()
                    map2.put("sku", pDialogDetails?.sku!!)
                    map2.put("position", "pop")
                    val user_id2 = AndroidUtils.getUserId()
                    map2.put("user_id", user_id2)
                    map2.put("type", "0")
                    MobclickAgent.onEvent(this, "course_click", map2)
                } else if (pDialogDetails?.sku_type == 13) {
                    val intent = Intent(this, MoreShortVideoDetailsActivity::class.java)
                    intent.putExtra("string1", pDialogDetails?.sku)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                } else {
                    Correspond.startCorrespondingActivity(this, pDialogDetails?.sku_type!!, pDialogDetails?.sku!!)
                }
            } else if (pDialogDetails?.hoplink_type == PDialogDetails.HOPLINK_TYPE_COMMODITY_ID) {
                // The numbers 110 and 3 are the type codes these branches pass to
                // Correspond.startCorrespondingActivity.
                Correspond.startCorrespondingActivity(this, 110, pDialogDetails.commodity_id.toString())
            } else if (pDialogDetails?.hoplink_type == PDialogDetails.HOPLINK_TYPE_ACT) {
                Correspond.startCorrespondingActivity(this, 3, pDialogDetails.act?.web_view_url!!, pDialogDetails.act_id)
            } else if (pDialogDetails?.hoplink_type == PDialogDetails.MORE_COURSE_DETAIL) {
                PageJumpUtil.morePage(this, 1, pDialogDetails?.sku!!, "pop");
            } else if (pDialogDetails?.hoplink_type == PDialogDetails.MORE_COURSE_PLAN) {
                PageJumpUtil.morePage(this, 3, pDialogDetails?.sku!!, "pop");
            } else if (pDialogDetails?.hoplink_type == PDialogDetails.HOPLINK_TYPE_MINI_PROGRAM) {
                // The mini-program launch needs a path; miniprogramType 0 is the WeChat SDK's
                // release type.
                if (pDialogDetails?.path != null) {
                    val api = WXAPIFactory.createWXAPI(this, resources.getString(R.string.WECHAT_APPKEY))
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = pDialogDetails?.original_id // 填小程序原始id
                    req.path = pDialogDetails?.path
                    req.miniprogramType = 0
                    api.sendReq(req)
                }
            }
        }
    }

    /**
     * Created in create with this activity; downloading becomes true once downloadImage starts a
     * thread.
     */
    var hander: BitmapObserverHandler? = null
    var downloading = false

    /**
     * When a download has already started, shows the success toast. In every case it requests
     * permissions, and a grant runs downloadImage again.
     */
    override fun onDownload() {
        if (downloading) {
            toast(R.string.bitmap_download_success)
        }
        requestBasicPermission()
    }

    /**
     * Needs a poster with an image URL; it shows progress before starting BitmapDownThread.
     */
    private fun downloadImage() {
        val pDialogDetails = pDialogDetails
        if (pDialogDetails != null && pDialogDetails.pop_img != null) {
            showProgress()
            val thread = BitmapDownThread(this)
            thread.start()
            downloading = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both listed request/result pairs resend device info and refresh the user center. When
        // the result asks for logout, the user is told and sent to log in again.
        if (requestCode == 236 && resultCode == 237 || requestCode == 238 && resultCode == 239) {
            logE("call back successed！")

            submitDevicesInfo()
            val  userCenterItemFragment= mainBottomMenuAdapter.getUserCenterItemFragment()
            userCenterItemFragment?.setData()

            val isNeedLogout = data?.getBooleanExtra(BindInfoActivity.EXTRA_IS_NEED_LOGOUT, false)
            if (isNeedLogout != null && isNeedLogout) {
                Toast.show(this,getString(R.string.relogin_prompt))
                startActivityAfterLogin()
            }

        } else if (resultCode == RESULT_OK && requestCode == 10086) {
            Log.e("DownloadService", "installedApk----");
            // Installs the APK kept by onEventMainThread; nothing happens if no install event has
            // arrived yet.
            if (file != null) {
                ApkUtil.installedApk(this, file!!);
            }
        }
    }

    /**
     * The last APK file from an ApkInstallEvent, kept so onActivityResult can retry the install.
     */
    var file: File? = null
    /**
     * Delivered on the main thread, and only after create has registered this activity with
     * EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(apkInstallEvent: ApkInstallEvent) {
        file = apkInstallEvent.file
        ApkUtil.installedApk(this, apkInstallEvent.file);
    }


    /**
     * 动态申请未授予权限
     */
    private fun requestBasicPermission() {
        // Logs the current permission state, then requests both storage permissions under code
        // 100.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this)
                .setRequestCode(100)
                .permissions(*BASIC_PERMISSIONS)
                .request()
    }

    /**
     * 申请结果回调至fragment
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards the result to every attached fragment first, then lets MPermission call the
        // method annotated for the request code.
        val fm = supportFragmentManager
        if (fm.fragments != null && fm.fragments.size > 0) {
            for (fragment in fm.fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Runs when code 100 is granted; exceptions from starting the download are caught and printed.
     */
    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        //基本权限通过
        try {
            downloadImage()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * Both denial and never-ask-again land here, showing the permission-failed toast.
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    fun onBasicPermissionFailed() {
        //基本权限失败
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * Resets responseType so an older response type is not dispatched again. A logged-in user's
     * profile is refreshed before getDataDaily requests the poster.
     */
    override fun onResume() {
        super.onResume()
        responseType=NORMAL
        val token = SharedPreferencesUtil.getParam("token", "") as String
        if(!TextUtils.isEmpty(token)) {
            requestUserInfo();
        }
        getDataDaily()
    }

    /**
     * Status codes 0, 1 and 2 are distinct; the last two can be read anywhere but reassigned only
     * from this class.
     */
    companion object {
        val DOWN_SUCCESS = 0
        var DOWNLOAD_FAILED = 1
            private set
        var FILE_EXIST = 2
            private set
    }
}
