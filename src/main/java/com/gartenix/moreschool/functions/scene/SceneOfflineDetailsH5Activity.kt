/*
 * Shows an activity's web page in a WebView and turns the page's JavaScript calls into native
 * actions: sharing, booking and paying for tickets, joining the VIP membership, map navigation and
 * leaving pages. The page calls methods on the object registered as "android". Each of these
 * methods stores any parsed values in activity fields and posts a message id. The main-thread
 * handler then acts on those fields, dropping any message that arrives within one second of the
 * last one it acted on. Booking runs handler, then getSceneDetails, then updateView with
 * SPECIFY_2, which opens SafePayActivity; responseType decides what updateView does, so it is set
 * before each call.
 */
package com.gartenix.moreschool.functions.scene

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.gartenix.goodlive.utils.NaviUtils
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RAnchorTime
import com.gartenix.moreschool.entities.requests.RSku
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PSceneDetails
import com.gartenix.moreschool.entities.response.PVipSub
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.Utils
import com.gartenix.moreschool.utils.WebViewUtil
import com.gartenix.moreschool.widgets.CustomWebView
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.google.gson.Gson

import org.json.JSONObject

@ContentView(R.layout.activity_scene_web)
class SceneOfflineDetailsH5Activity : IActivity() {
    /**
     * Assigned in initView and first used by initWebView inside create, so initView must have run
     * before create reaches initWebView; the view found is a CustomWebView.
     */
    private lateinit var webView: WebView
    /**
     * Holds the page's full-screen custom view; it is visible only between onShowCustomView and
     * hideFullScreenCustomView.
     */
    private lateinit var flVideoContainer: FrameLayout
    /**
     * Callback from the latest onShowCustomView; onHideCustomView and onBackPressed in landscape
     * notify it, and it stays set after hiding.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customWebChromeClient: MyWebChromeClient? = null

    /**
     * Page address from the "string" extra; it is loaded when responseType is NORMAL, passed to
     * WebViewUtil.openOtherSite as the base for link handling, and gets the user token appended in
     * onActivityResult.
     */
    var url: String? = null
    /**
     * Time of the last message the handler acted on; it starts at 0, so the first message always
     * passes the one-second check.
     */
    private var firstTime: Long = 0

    /**
     * Read from the "int" extra either as Int or as a numeric String; it is sent with the booking
     * request, the share goods_value and the stay-time report.
     */
    var actId: Int = 0
    var liveId: Int = 0

    var mSku: String = ""
    var mTid: String = ""
    /**
     * Location name and three comma-separated coordinate strings from navigateToLocation; openMaps
     * treats an empty coordinate as not set.
     */
    var mAddress: String = ""
    var mGaode: String = ""
    var mBaidu: String = ""
    var mTengxu: String = ""
    var pVip: PVipSub? = null
    /**
     * pSceneDetails is the server response that goes to payment; pSceneDetailsFromWeb is what
     * payActivityTicket parsed from the page, and its fields override the response.
     */
    var pSceneDetails: PSceneDetails? = null
    var pSceneDetailsFromWeb: PSceneDetails? = null
    /**
     * Ticket count from the page's ticket_num; it becomes 0 when the key is absent, since optInt
     * defaults to 0.
     */
    var ticketNum: Int = 1
    /**
     * Set once in create, so every stay-time report measures from creation.
     */
    var startTime: Long = 0

    /*获取vip卡信息*/
    private fun getVipDetails() {
        request.vipDetails().enqueue(object :
                ResponseCallback<DataEntity<PVipSub>>() {
            override fun onSuc(body: DataEntity<PVipSub>) {
                body.data ?: return

                pVip = body.data!!

                responseType = SPECIFY_1
                updateView()
            }
        })
    }

    /*通过vip购票*/
    private fun getTicketByVip() {
        val sku = RSku()
        sku.sku = mSku
        request.getTicketByVip(sku).enqueue(object :
                ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                body.data ?: return

                toast(body.msg!!)
                updateView()
            }
        })
    }

    /*从web后台返回的数据判断是否可预约*/
    private fun getSceneDetails() {
        /*根据sku获取新的活动数据*/
        if (pSceneDetailsFromWeb == null || pSceneDetailsFromWeb!!.sku == null) {
            // Without a parsed activity sku no request is made, and the handler's pay message ends
            // here silently.
            return
        }
        // Fetches fresh details for this activity, live and sku; on success the result is merged
        // and payment starts.
        request.actticketsDetails(actId, liveId, pSceneDetailsFromWeb!!.sku!!).enqueue(object :
                ResponseCallback<DataEntity<PSceneDetails>>() {
            override fun onSuc(body: DataEntity<PSceneDetails>) {
                // A null data ends the flow with no payment and no message.
                body.data ?: return

                pSceneDetails = body.data!!
                try {
                    // Page values win for name, sku, address, city, price, start time and
                    // discount, even when the page left them null; ticketNum comes from the
                    // activity field.
                    pSceneDetails?.run {
                        this.name = pSceneDetailsFromWeb?.name
                        this.sku=pSceneDetailsFromWeb?.sku
                        this.address = pSceneDetailsFromWeb?.address
                        this.city = pSceneDetailsFromWeb?.city
                        this.price = pSceneDetailsFromWeb?.price
                        this.start_time = pSceneDetailsFromWeb?.start_time
                        this.time_discount = pSceneDetailsFromWeb?.time_discount
                        this.ticketNum = this@SceneOfflineDetailsH5Activity.ticketNum
                        //客服信息用刚刚获取的详情
                        this.kefu = pSceneDetails?.kefu

                        // Remark settings are copied only when the web copy is present; otherwise
                        // the response's values stay.
                        pSceneDetailsFromWeb?.let {
                            this.is_order_remarks = it.is_order_remarks
                            this.default_remarks = it.default_remarks
                        }
                    }


                    // SPECIFY_2 makes updateView start SafePayActivity with the merged entity.
                    responseType = SPECIFY_2
                    updateView()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /*通过原有活动获取新活动*/
    private fun getSceneSku() {
        request.userActticketDetails(actId).enqueue(object : ResponseCallback<DataEntity<PSceneDetails>>() {
            override fun onSuc(body: DataEntity<PSceneDetails>) {
                body.data ?: return

                pSceneDetails = body.data!!
                responseType = SPECIFY_2
                updateView()
            }
        })
    }

    /*用户停留时间上报*/
    private fun addBehaviorsTime() {
        // Measures from create, not from the last resume: created at t, paused at t+30 s it
        // reports 30000, and paused again at t+90 s it reports 90000.
        val millis = System.currentTimeMillis()
        val time = millis - startTime
        val data = RAnchorTime()
        data.time = time
        data.behavior_object = actId.toString()
        data.behavior = RAnchorTime.ACTIVITYPAGE
        request.addBehaviorsTime(data).enqueue(object :
                ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                // Nothing is done with the response.
                body.data ?: return
            }
        })
    }

    /**
     * Order matters: receiveData supplies url and actId, initWebView configures the view, and only
     * then does updateView with NORMAL load url.
     */
    override fun create(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        receiveData()
        setToolbarNavigationIcon(R.drawable.btn_back_play)
        // Created before the page loads so shareActivity can fill it; every share call overwrites
        // its fields.
        shareDialog = ShareDialog(this)
        responseType = NORMAL
        initWebView()
        updateView()

    }

    override fun initStatusBarUi() {
    }

    override fun onPause() {
        super.onPause()
        // A report is sent on every pause, so leaving and returning produces several reports.
        addBehaviorsTime()
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        WebViewUtil.setUserAgent(this@SceneOfflineDetailsH5Activity, webView)
        val webSettings = webView.settings
        // JavaScript must be on for the page and the "android" bridge, and script is allowed to
        // open windows.
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        // Lets an HTTPS page load some HTTP content in compatibility mode.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.setGeolocationEnabled(true);
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.domStorageEnabled = true
        webSettings.pluginState = android.webkit.WebSettings.PluginState.ON
        // Pages are always fetched from the network rather than the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.databaseEnabled = true
        webSettings.useWideViewPort = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(true)

        // 设置webview加载的页面的模式
        webSettings.loadWithOverviewMode = true

        customWebChromeClient = MyWebChromeClient()
        webView.webChromeClient = customWebChromeClient
        // Clears every cookie in the app-wide CookieManager before the first load, not just this
        // page's.
        CookieManager.getInstance().removeAllCookie()

        // Links go first to WebViewUtil, then to openOtherSite, which compares them with the
        // starting url; returning true stops the WebView loading them, otherwise the default loads
        // them inside this view.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (WebViewUtil.shouldOverrideUrlLoading(this@SceneOfflineDetailsH5Activity, url)) {
                    return true
                }
                if (WebViewUtil.openOtherSite(this@SceneOfflineDetailsH5Activity, this@SceneOfflineDetailsH5Activity.url, url)) return true
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        // Page script reaches the JavascriptInterface methods as
        // window.android.method(jsonString).
        webView.addJavascriptInterface(JavascriptInterface(this), "android")
    }

    /**
     * Bridge methods run on a WebView background thread rather than the main thread, so they only
     * parse JSON into fields and post a message, and the handler does the UI work.
     */
    inner class JavascriptInterface(var context: Context) : BaseJavascriptInterface() {

        @android.webkit.JavascriptInterface
        fun shareActivity(str: String) {

            logE("shareActivity：$str")
            var t1 = ""
            var t2 = ""
            var t3 = ""
            var t4 = ""
            var t5 = ""
            var price = ""
            var is_pay = 0
            var reward = 0f
            try {
                // Every value comes from the "data" object, and optString yields "" for missing
                // keys; if str is not JSON or lacks "data", nothing is read and the dialog still
                // gets the empty defaults.
                val jsonObj = JSONObject(str)
                t1 = jsonObj.getJSONObject("data").optString("title")
                t2 = jsonObj.getJSONObject("data").optString("content")
                t3 = jsonObj.getJSONObject("data").optString("imageUrl")
                t4 = jsonObj.getJSONObject("data").optString("url")
                t5 = jsonObj.getJSONObject("data").optString("poster")
                // price, cps_is_pay and cps_reward replace their defaults only when Utils.notNull
                // accepts the string.
                if (Utils.notNull(jsonObj.getJSONObject("data").optString("price"))) {
                    price = jsonObj.getJSONObject("data").optString("price")
                }
                if (Utils.notNull(jsonObj.getJSONObject("data").optString("cps_is_pay"))) {
                    is_pay = Utils.toInt(jsonObj.getJSONObject("data").optString("cps_is_pay"))
                }
                if (Utils.notNull(jsonObj.getJSONObject("data").optString("cps_reward"))) {
                    reward = Utils.toFloat(jsonObj.getJSONObject("data").optString("cps_reward"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            shareDialog?.setShareTitle(t1)
            shareDialog?.setShareContent(t2)
            shareDialog?.setShareImageUrl(t3)
            shareDialog?.setShareUrl(t4)
            shareDialog?.setPosterImage(t5)
            shareDialog?.setSharePrice(price)
            shareDialog?.setCps(is_pay, reward)
            shareDialog?.goods_type = 3
            shareDialog?.goods_value = actId.toString()
            // Showing the dialog touches UI, so it is posted to the main-thread handler.
            sendMessage(HANDLER_SHARE)
        }

        /*公益云点击立即预约按钮*/
        @android.webkit.JavascriptInterface
        fun payActivityTicket(str: String) {
            logE("payActivityTicket=$str")
            try {
                val jsonObj = JSONObject(str)
                val gson = Gson()
                // Gson maps data.activity onto PSceneDetails; getJSONObject throws if data or
                // activity is missing, which leaves the earlier pSceneDetailsFromWeb and ticketNum
                // in place.
                pSceneDetailsFromWeb = gson.fromJson<PSceneDetails>(jsonObj.getJSONObject("data").getJSONObject("activity").toString(), PSceneDetails::class.java)
                ticketNum = jsonObj.getJSONObject("data").optInt("ticket_num")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The pay message is posted even when parsing failed; getSceneDetails then uses
            // whatever web copy exists.
            sendMessage(HANDLER_PAY)
        }

        /*公益云返回上一页*/
        @android.webkit.JavascriptInterface
        fun navigateToPreviousPage(str: String) {
            logE("requestBuyVip::finishPage")
            sendMessage(HANDLER_BACK)
        }

        /*加入会员*/
        @android.webkit.JavascriptInterface
        fun joinVIP(str: String) {
            logE("joinVIP=$str")
            try {
                val jsonObj = JSONObject(str)
                // getString throws when card_sku is absent, so mSku keeps its previous value; the
                // VIP message is still posted.
                mSku = jsonObj.getJSONObject("data").getString("card_sku")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            sendMessage(HANDLER_VIP)
        }


        /*导航到活动地点*/
        @android.webkit.JavascriptInterface
        fun navigateToLocation(str: String) {
            logE("navigateToLocation=$str")
            try {
                val jsonObj = JSONObject(str)
                // Keys are read in order and getString throws on the first missing one: fields
                // before it change and later ones keep their old values. For example, without
                // baiduCoordinate, mAddress and mGaode change while mBaidu and mTengxu do not.
                mAddress = jsonObj.getJSONObject("data").getString("locationName")
                mGaode = jsonObj.getJSONObject("data").getString("ampCoordinate")
                mBaidu = jsonObj.getJSONObject("data").getString("baiduCoordinate")
                mTengxu = jsonObj.getJSONObject("data").getString("tencentCoordinate")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            sendMessage(HANDLER_MAP)
        }

        /*显示所有的票*/
        @android.webkit.JavascriptInterface
        fun navigateToTicketList(str: String) {
            logE("navigateToTicketList=$str")
            sendMessage(HANDLER_TICKET)
        }

        /*页面关闭*/
        @android.webkit.JavascriptInterface
        fun navigateToHeadMostPage(str: String) {
            logE("navigateToHeadMostPage=$str")
            sendMessage(HANDLER_CLOSED)
        }

    }

    open class BaseJavascriptInterface {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after the activity's own teardown, so nothing may touch webView
        // afterwards.
        webView.destroy()
    }

    private inner class MyWebChromeClient : WebChromeClient() {
        /**
         * Set when a custom view is shown; onHideCustomView ignores calls while it is null.
         */
        var callbackView: View? = null

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // Show order: set the fullscreen flag, hide the page, flip the orientation, then put
            // the page's view into flVideoContainer and keep its callback.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            webView.visibility = View.INVISIBLE

            fullScreen()
            flVideoContainer.visibility = View.VISIBLE
            flVideoContainer.addView(view)
            customViewCallback = callback
            callbackView = view
            super.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            if (callbackView == null) {
                return
            }
            hideFullScreenCustomView()
            // Tells the WebView that the custom view is gone, after the container has been
            // cleared.
            customViewCallback?.onCustomViewHidden()
            super.onHideCustomView()
        }

    }

    /**
     * 隐藏页面全屏
     */
    private fun hideFullScreenCustomView() {
        /*竖屏*/
        fullScreen()
        // fullScreen flips the orientation back because show flipped it; the container is emptied
        // so the next onShowCustomView starts clean.
        webView.visibility = View.VISIBLE
        flVideoContainer.visibility = View.GONE
        flVideoContainer.removeAllViews()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val webSettings = webView.settings
        webSettings.builtInZoomControls = true
    }

    private fun fullScreen() {
        //当前横竖屏
        val orientation = resources.configuration.orientation
        // Toggles rather than sets: portrait requests landscape and anything else requests
        // portrait, so show and hide must be paired to return to the starting orientation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun initView() {
        webView = findViewById<CustomWebView>(R.id.web_v)
        flVideoContainer = findViewById<FrameLayout>(R.id.fl_video_container)
    }

    /**
     * 获取从上级页面传来的数据
     */
    fun receiveData() {
        // Reads the keys "string", "int" and "live_id"; missing values give a null url and ids of
        // 0.
        url = bundle.getString("string")
        actId = bundle.getInt("int")
        liveId = bundle.getInt("live_id", 0)
        // Bundle.getInt returns the default 0 when the value was put as a String, so the id is
        // read again as a String: "42" gives 42, and a non-numeric string makes toInt throw.
        if (actId == 0) {
            actId = bundle.getString("int")?.toInt() ?: 0
        }
    }

    override fun updateView() {
        super.updateView()
        // NORMAL loads url, SPECIFY_1 hands over to Correspond.startCorrespondingActivity, and
        // SPECIFY_2 opens payment only when pSceneDetails is set.
        when (responseType) {
            NORMAL -> webView.loadUrl(url)
            SPECIFY_1 ->{
                Correspond.startCorrespondingActivity(this, 8)
            }
            SPECIFY_2 -> {
                /*支付*/
                pSceneDetails?.let {
                    // Starts payment for a result with request code 222, passing the merged
                    // details and liveId as extras.
                    startActivityForResult(SafePayActivity::class.java, 222, "type" to 228, "courseType" to 228.toString(), "entity" to it, "live_id" to liveId)
                }
            }
        }
    }

    companion object {
        /**
         * Message ids posted by the bridge and matched in the handler; they only need to be
         * distinct.
         */
        val HANDLER_SHARE = 0x00000001
        val HANDLER_PAY = 0x00000002
        val HANDLER_BACK = 0x00000003
        val HANDLER_VIP = 0x00000004
        val HANDLER_MAP = 0x00000005
        val HANDLER_TICKET = 0x00000006
        val HANDLER_CLOSED = 0x00000007
    }

    private var shareDialog: ShareDialog? = null
    /**
     * Created together with the activity on the main thread, so messages posted from bridge
     * threads are handled there.
     */
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // Messages that come within 1000 ms of the last handled one are dropped, not delayed,
            // and do not move firstTime. For example, a pay click at 10000 ms is handled, one at
            // 10600 ms is ignored, and one at 11100 ms is handled.
            if (System.currentTimeMillis() - firstTime > 1 * 1000) {
                firstTime = System.currentTimeMillis()
                if (msg.what == HANDLER_SHARE) {
                    shareDialog?.let {
                        it.show()
                    }
                } else if (msg.what == HANDLER_PAY) {
                    // checkGologin gates booking; when it returns false nothing more happens here.
                    if (checkGologin()) {
                        getSceneDetails()
                    }
                } else if (msg.what == HANDLER_BACK) {
                    onBackPressed()
                } else if (msg.what == HANDLER_VIP) {
                    if (checkGologin()) {
                        responseType = SPECIFY_1
                        updateView()
                    }
                } else if (msg.what == HANDLER_MAP) {
                    openMaps()
                } else if (msg.what == HANDLER_TICKET) {
                    // Opens the ticket list and steps the web history back one entry.
                    startActivity(TicketListActivity::class.java)
                    webView.goBackOrForward(-1)
                } else if (msg.what == HANDLER_CLOSED) {
                    webView.goBackOrForward(-1)
                }
            }

            // Returning false lets Handler.handleMessage run as well, and that method does nothing
            // for a plain Handler.
            return false
        }
    })

    /**
     * 用已安装的地图应用导航，均未安装时打开高德地图下载页
     */
    private fun openMaps() {
        // Only the first installed app is launched, checked in the order GAODE_MAP_APP,
        // TX_MAP_APP, BAIDU_MAP_APP.
        if (NaviUtils.isInstall(this, NaviUtils.GAODE_MAP_APP)) {
            if (!mGaode.isEmpty()) { //判断是否设置定位点
                // The coordinate must contain a comma, and its second part is passed first: "a,b"
                // becomes (b, a), while the TX branch keeps (a, b). An empty coordinate sends
                // "0","0" instead.
                NaviUtils.goNaviByGaoDeMap(spiltCoordinate(mGaode)[1], spiltCoordinate(mGaode)[0], "1", "2", this)
            } else {
                NaviUtils.goNaviByGaoDeMap("0", "0", "1", "2", this)
            }
        } else if (NaviUtils.isInstall(this, NaviUtils.TX_MAP_APP)) {
            if (!mTengxu.isEmpty()) { //判断是否设置定位点
                NaviUtils.goNaviByTengXunMap(spiltCoordinate(mTengxu)[0], spiltCoordinate(mTengxu)[1], mAddress, this)
            } else {
                NaviUtils.goNaviByTengXunMap("0", "0", mAddress, this)
            }

        } else if (NaviUtils.isInstall(this, NaviUtils.BAIDU_MAP_APP)) {
            if (!mBaidu.isEmpty()) { //判断是否设置定位点
                // The coordinate string is passed unsplit; without it, the address name is used.
                NaviUtils.goNaviByBaiDuMapLoation(mBaidu, this)
            } else {
                NaviUtils.goNaviByBaiDuMap(mAddress, this)
            }
        } else {
            // 下载高德地图
            try {
                // If no app on the device handles market URIs, startActivity throws; the exception
                // is caught and printed.
                val uri = Uri.parse("market://details?id=" + NaviUtils.GAODE_MAP_APP)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun sendMessage(type: Int) {
        val message = android.os.Message.obtain()
        message.what = type
        handler.sendMessage(message)
    }

    private fun spiltCoordinate(coordinate: String): List<String> {
        // No trimming is done: "a, b" yields "a" and " b".
        return coordinate.split(",")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 236 with result 237 reports 223 to the caller, sets needRefresh for back,
        // appends the user token to url and calls updateView, which reloads only while
        // responseType is NORMAL. Any other request that returns 223 just reloads the page.
        if (requestCode == 236 && resultCode == 237) {
            setResult(223)
            needRefresh = true
            url += UserInfo.instance.pUserInfo?.token
            updateView()
        } else if (resultCode == 223) {
            webView.reload()
        }
    }

    override fun onBackPressed() {
        //当前横竖屏
        val orientation = resources.configuration.orientation
        // In landscape, back only notifies the custom-view callback and never leaves the page or
        // moves back in history; if no custom view was shown, nothing happens.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            customViewCallback?.onCustomViewHidden()
        } else {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                // needRefresh, set in onActivityResult, makes the caller receive 237.
                if (needRefresh) {
                    setResult(237)
                }
                super.onBackPressed()
            }
        }
    }

    /**
     * 返回横竖屏变化监听参数
     */
    override fun onConfigurationChanged(config: Configuration) {
        // Called only when the activity handles orientation changes itself; landscape forces the
        // fullscreen flag and portrait the non-fullscreen flag, clearing the opposite flag first.
        super.onConfigurationChanged(config)
        when (config.orientation) {
            Configuration.ORIENTATION_LANDSCAPE//横屏
            -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            Configuration.ORIENTATION_PORTRAIT//竖屏
            -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
        }
    }
}
