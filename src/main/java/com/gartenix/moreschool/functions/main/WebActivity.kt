/*
 * Hosts a WebView page and links its scripts to native screens. Launch extras supply type, url and
 * title, and the page loads either at once or after a mall url is fetched. Page scripts call the
 * JavascriptInterface registered as "android", whose methods post Messages to one Handler. That
 * Handler parses each JSON "data" object and then starts course, scene, talk-show, goods or
 * mini-program screens, saves images, or opens sharing. Image downloads run on the IO dispatcher
 * through url2bitmap and save2Album. After a permission grant, photos are picked, compressed and
 * uploaded, and the returned url is handed back to the page through a javascript: call.
 */
package com.gartenix.moreschool.functions.main

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PUserThumb
import com.gartenix.moreschool.functions.course.CourseLearnActivity
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.course.ShortVideoLearnActivity
import com.gartenix.moreschool.functions.course.TalkShowDetailsActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.functions.user.VipDetailsH5Activity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.Utils
import com.gartenix.moreschool.utils.WebViewUtil
import com.gartenix.moreschool.utils.basics.FileProvider7
import com.gartenix.moreschool.utils.basics.GlobalLayoutUtils
import com.gartenix.moreschool.utils.basics.StorageUtil
import com.gartenix.moreschool.utils.constant.AppConfig
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.BitmapUitl
import com.gartenix.moreschool.widgets.CustomWebView
import com.gartenix.moreschool.widgets.dialog.ProgressDialog
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.dialog.WebImgDownloadDialog
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * The layout is named by the ContentView annotation. webV is a lateinit bound in initView, so any
 * code that touches webV needs initView to have run first.
 */
@ContentView(R.layout.activity_web)
class WebActivity : IWitheActivity() {

    /**
     * Built lazily on the first showSelectDialog call and reused afterwards, so the action sheet
     * keeps the same listener for every opening.
     */
    private var picketImageAlertView: AlertView? = null

    lateinit var webV: WebView
    /**
     * Page address. It comes from the "string1" extra, is replaced by the fetched mall url for the
     * mall type, and is overwritten with a ticket address when a type 4 item is opened. updateView
     * loads whatever it holds at call time.
     */
    var url: String? = null
    /**
     * Time of the last message the handler accepted. Messages that arrive within 1000 ms of it are
     * dropped.
     */
    private var firstTime: Long = 0
    /**
     * Launch type from the "type" extra. It chooses between the mall fetch and a direct load, and
     * decides which JSON fields a course-detail message is read with.
     */
    lateinit var type: String
    /**
     * Destination path of the last camera capture. onActivityResult reads it back, because the
     * camera writes to the given Uri and returns no data of its own.
     */
    private var filePath: String? = null
    /**
     * Created once in create. shareActivity fills it before HANDLER_SHARE shows it.
     */
    private var shareDialog: ShareDialog? = null
    /**
     * Shared by image saving and uploading. showProgressDialog creates it lazily, and it is
     * dismissed on success or in the download error paths.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result, so
     * the two must stay distinct.
     */
    private val REQUET_CODE_FOR_PICKET_IMAGE_LIBIARY = 208
    private val REQUET_CODE_FOR_PICKET_IMAGE_CAMERA = 210
    var mTitle: String? = null
    /**
     * Order matters here. receiveData sets type and url before they are read, and the WebView is
     * configured and the bridge added before any page load. The load itself comes last, either
     * directly or once the mall request returns.
     */
    override fun create(savedInstanceState: Bundle?) {
        receiveData()
        setTitleStr("" + mTitle)
        WebViewUtil.setUserAgent(this, webV)
        // JavaScript and DOM storage serve the page scripts and the bridge. The two FromFileURLs
        // flags set to false keep file-scheme pages from reading other files or origins.
        val webSettings = webV.settings
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setGeolocationEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.blockNetworkImage = false
        webSettings.databaseEnabled = true
        webSettings.allowContentAccess = true
        webSettings.useWideViewPort = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(true)
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.loadWithOverviewMode = true
        webSettings.setPluginState(WebSettings.PluginState.ON)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT //设置 缓存模式
        // Clears all stored cookies before the first load, so each opening of this screen starts
        // without a previous cookie session.
        CookieManager.getInstance().removeAllCookie()
        webV.webViewClient = object : WebViewClient() {

            // Checks run in order: the shared WebViewUtil handler, then app-store and weixin links
            // sent to an outside app, then intent and shop links kept in this view, and finally
            // openOtherSite. The default handling applies only when openOtherSite returns false.
            // Every other branch returns true, marking the load as handled here.
            override fun shouldOverrideUrlLoading(view: WebView,s: String): Boolean {
                if (WebViewUtil.shouldOverrideUrlLoading(this@WebActivity, s)) {
                    return true
                } else if (!TextUtils.isEmpty(s)&&(s.contains("a.app.qq.com") || s.contains("weixin://"))) {
                    // If no installed app can handle the link, the exception is caught and logged,
                    // and the method still reports the link as handled.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(s)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else if (!TextUtils.isEmpty(s)&&(s.startsWith("intent") || s.startsWith("https://wap.shop.example"))) {
                    // Starts the load in this same view and returns true, so the original
                    // navigation is not also carried out.
                    view.loadUrl(s)
                } else if (!WebViewUtil.openOtherSite(this@WebActivity, url, s)) {
                    return super.shouldOverrideUrlLoading(view, s)
                }
                return true
            }
        }

        webV.webChromeClient = object :WebChromeClient(){
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (fileChooserParams?.acceptTypes?.contains("image/*")!!) {
                        requestBasicPermission()
                    } else if (fileChooserParams?.acceptTypes?.contains("image/jpeg")!!) {
                        requestBasicPermission()
                    }
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }

        //长按保存图片
        webV.setOnLongClickListener(object : View.OnLongClickListener {
            // Only image hits, plain or inside a link, open the save dialog and consume the long
            // press. Any other hit returns false, so the default long-press handling still
            // happens.
            override fun onLongClick(view: View?): Boolean {
                val hitTestResult = webV.hitTestResult
                if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 弹出保存图片的对话框
                    val builder = AlertDialog.Builder(this@WebActivity)
                    builder.setTitle(getString(R.string.web_image_save_tip))
                    builder.setMessage(getString(R.string.web_image_save_content))
                    builder.setPositiveButton(getString(R.string.confirm), object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, position: Int) {
                            //获取图片的路径
                            val extra = hitTestResult.extra
                            if (extra!=null) {
                                showProgressDialog()
                                // The outer coroutine runs in the activity's coroutineContext so
                                // the dialog and toast work happens there, while the download and
                                // file write run on the IO dispatcher.
                                GlobalScope.launch(this@WebActivity.coroutineContext) {
                                    val job = GlobalScope.async(Dispatchers.IO) {
                                        try {
                                            return@async url2bitmap(extra)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                    job.invokeOnCompletion { }
                                    // await gives null when url2bitmap returns null, so the
                                    // dismiss, scan broadcast and success toast are all skipped.
                                    // When url2bitmap or save2Album catch an exception, they
                                    // dismiss the dialog and post the failure toast themselves.
                                    job.await()?.let {
                                        progressDialog?.dismiss()
                                        // The media scanner broadcast makes the newly written file
                                        // show up in the gallery.
                                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(it as File)))
                                        Toast.makeText(this@WebActivity,R.string.web_image_save_success,Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    })
                    builder.setNegativeButton(getString(R.string.cancel), object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, position: Int) {

                        }
                    })
                    val dialog = builder.create()
                    dialog.show()
                    return true
                }
                return false
            }
        })

        // Exposes the bridge to page scripts as window.android. Only the methods marked with the
        // JavascriptInterface annotation can be called from the page.
        webV.addJavascriptInterface(JavascriptInterface(this), "android")


        shareDialog = ShareDialog(this@WebActivity)


        // For the mall type, the url from the launch extras is not loaded. updateView runs only
        // after requestH5Mall gets a response that carries data.
        if (type.equals(TYPE_H5_MALL)) {
            requestH5Mall()
        } else {
            updateView()
        }
        GlobalLayoutUtils(this, true)
    }

    /**
     * Positions follow the order given to setOthers: 0 is the album entry and 1 the camera entry.
     * Any other position does nothing.
     */
    private val imagePickListener = object : OnItemClickListener {
        override fun onItemClick(o: Any?, position: Int) {
            if (position == 0) {
                getPictureFromLibrary()
            } else if (position == 1) {
                getPictureByCamera()
            }
        }
    }

    /**
     * The sheet is only reached from onBasicPermissionSuccess, so storage and camera permissions
     * have been granted by the time it shows.
     */
    private fun showSelectDialog() {
        if (picketImageAlertView == null) {
            picketImageAlertView = AlertView.Builder().setContext(this)
                .setStyle(AlertView.Style.ActionSheet).setTitle(getString(R.string.pick_head_thumb))
                .setCancelText(getString(R.string.cancel))
                .setOthers(arrayOf(getString(R.string.pick_from_album), getString(R.string.photograph)))
                .setOnItemClickListener(imagePickListener).build().setCancelable(true)
        }
        picketImageAlertView?.show()
    }

    /**
     * Stops with a toast when external storage is not mounted. Otherwise it opens the gallery for
     * images and expects the pick in onActivityResult under the library request code.
     */
    private fun getPictureFromLibrary() {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Toast.makeText(applicationContext, R.string.sdcard_un_mount, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUET_CODE_FOR_PICKET_IMAGE_LIBIARY)
    }

    private fun getPictureByCamera() {//启动相机拍照
        // The file name is the current time in milliseconds, so a time of 1234 gives BITMAP_DIR +
        // "1234.jpg". Each capture therefore gets a new name.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        filePath = AppConfig.BITMAP_DIR + System.currentTimeMillis() + ".jpg"
        // The file Uri comes from FileProvider7, and the camera app writes the photo to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, File(filePath!!)))
        startActivityForResult(intent, REQUET_CODE_FOR_PICKET_IMAGE_CAMERA)
    }

    /**
     * Back steps through the WebView history first and leaves the activity only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        if (webV.canGoBack()) {
            webV.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun requestH5Mall() {
        // A response without data leaves url unchanged and loads nothing. A response with data
        // sets the mall address and triggers the load.
        request.meiHaoInformation.enqueue(object : ResponseCallback<ListEntity<PEntity>>() {
            override fun onSuc(response: ListEntity<PEntity>) {
                if (response.data == null)
                    return
                url = response.data?.mall_url
                updateView()
            }
        })
    }

    /**
     * Built on the thread that constructs the activity, which is the main thread. This moves
     * bridge calls, which arrive on a WebView background thread, onto the UI thread.
     */
    private val handler = Handler(Handler.Callback { message ->
        // 1秒内重复的消息不处理
        if (System.currentTimeMillis() - firstTime > 1000) {
            firstTime = System.currentTimeMillis()
                when (message.what) {
                    HANDLER_SAVE_IMAGE -> {
                        val imgDialog = WebImgDownloadDialog(this@WebActivity)
                        imgDialog.show()
                        if (message.obj == null)
                            return@Callback false
                        // The page is expected to send an object shaped like
                        // {data:{imgData:[address, ...]}}, and each array entry is read as an
                        // address string.
                        val jsonObject = JsonParser().parse(message.obj.toString()).asJsonObject.get("data") as JsonObject
                        val imgArray = jsonObject["imgData"].asJsonArray
                        GlobalScope.launch(this@WebActivity.coroutineContext) {
                            // All downloads run one after another in a single IO job. An exception
                            // ends the loop, but the files saved before it are still returned and
                            // scanned.
                            val job = GlobalScope.async(Dispatchers.IO) {
                                val files = ArrayList<File>()
                                try {
                                    for (element in imgArray.toList()) {
                                        val file = url2bitmap(element.asString)
                                        file?.let { files.add(it) }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                return@async files
                            }
                            job.invokeOnCompletion { }
                            job.await().forEach {
                                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(it)))
                            }
                            // onDone runs after every returned file has been broadcast for
                            // scanning.
                            imgDialog.onDone()
                        }

                    }
                    HANDLER_NAVIGATE_TO_COURSE_DETAIL -> {
                        if (message.obj == null)
                            return@Callback false
                        val jsonObject = JsonParser().parse(message.obj.toString()).asJsonObject.get("data") as JsonObject
                        // The launch type selects the message layout. Course, special,
                        // unlock_course and live_list pages send value and type; every other page
                        // sends goods fields.
                        when (type) {
                            TYPE_INDIVIDUAL_CASE, TYPE_SPECIAL, "unlock_course","live_list" -> {
                                val id = jsonObject["value"]?.asJsonPrimitive?.asString
                                id?.let {
                                    val itemType = jsonObject["type"]?.asJsonPrimitive?.asString
                                    // isIndividualCase is 1 when either the page type or the item
                                    // type equals TYPE_INDIVIDUAL_CASE, otherwise 0.
                                    val isIndividualCase = if (type == TYPE_INDIVIDUAL_CASE || itemType == TYPE_INDIVIDUAL_CASE) 1 else 0
                                    var intent: Intent? = null
                                    // The item type is parsed as a number to choose the screen: 1
                                    // course, 2 live with goods, 3 online scene, 4 offline scene,
                                    // 7 another WebActivity, 8 short video, 10 course marked as
                                    // individual case. Other numbers build no intent, so nothing
                                    // opens.
                                    when (itemType?.toInt()) {
                                        1 -> {
                                            if (itemType == TYPE_INDIVIDUAL_CASE) {
                                                intent = makeIntent(
                                                    CourseLearnActivity::class.java,
                                                    "int" to 0,
                                                    "string" to it,
                                                    "is_individual_case" to isIndividualCase,
                                                    "int1" to -1,
                                                    "int2" to itemType
                                                )
                                            } else {
                                                intent = makeIntent(
                                                    MoreCourseLearnActivity::class.java,
                                                    "int" to 0,
                                                    "string" to it,
                                                    "is_individual_case" to isIndividualCase,
                                                    "int1" to -1,
                                                    "int2" to itemType
                                                )
                                            }
                                        }
                                        2 -> {
                                            intent = makeIntent(LiveDetailsWithGoodsActivity::class.java, "string" to it)
                                        }
                                        3 -> {
                                            //线上场景馆
                                            intent = makeIntent(SceneOnlineDetailsActivity::class.java, "string" to it)
                                        }
                                        4 -> {
                                            //线下场景馆
                                            val user = UserInfo.instance.pUserInfo
                                            // With no stored user, no intent is built and nothing
                                            // opens.
                                            if (user != null) {
                                                // Building the ticket address also overwrites this
                                                // activity's url field with it.
                                                url =
                                                    "https://wap2.college.example/act_ticket?act_id=$it&token=${user.token}"
                                                intent = makeIntent(
                                                    SceneOfflineDetailsH5Activity::class.java,
                                                    "string" to url!!,
                                                    "int" to it
                                                )
                                            }
                                        }
                                        7 -> {
                                            // Opens a fresh WebActivity, passing the item type as
                                            // its type and this activity's current url as its
                                            // page.
                                            intent = makeIntent(
                                                WebActivity::class.java,
                                                "type" to itemType,
                                                "string1" to url!!,
                                                "string2" to getString(R.string.app_name)
                                            )
                                        }
                                        8 -> {
                                            // Passes the value converted to Int as the "int"
                                            // extra.
                                            intent = makeIntent(ShortVideoLearnActivity::class.java, "type" to 113, "int" to it.toInt())
                                        }
                                        10 -> {
                                            intent = makeIntent(
                                                CourseLearnActivity::class.java,
                                                "int" to 0,
                                                "string" to it,
                                                "is_individual_case" to 1,
                                                "int1" to -1,
                                                "int2" to itemType
                                            )
                                        }
                                    }
                                    intent?.let { content ->
                                        if (itemType?.toInt() != 7) {
                                            content.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            content.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                        }
                                        startActivity(content)
                                    }
                                }
                            }
                            else -> {
                                // Goods routing: goods_type 1 opens by sku, using sku_type 1 or 2
                                // as the mode. goods_type 2 opens by commodity_id with mode 110.
                                // Any other combination does nothing.
                                val skuId = jsonObject["sku"]?.asJsonPrimitive?.asString
                                val goodsType = jsonObject["goods_type"]?.asJsonPrimitive?.asInt
                                val skuType = jsonObject["sku_type"]?.asJsonPrimitive?.asInt
                                val commodityId = jsonObject["commodity_id"]?.asJsonPrimitive?.asInt

                                // 跳转到商品
                                when (goodsType) {
                                    1 -> {
                                        when (skuType) {
                                            1 -> {
                                                skuId?.let {
                                                    Correspond.startCorrespondingActivity(
                                                        this@WebActivity,
                                                        1,
                                                        it
                                                    )
                                                }
                                            }
                                            2 -> {
                                                skuId?.let {
                                                    Correspond.startCorrespondingActivity(
                                                        this@WebActivity,
                                                        2,
                                                        it
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    2 -> {

                                        Correspond.startCorrespondingActivity(this@WebActivity, 110, commodityId.toString())
                                    }
                                }

                            }
                        }
                    }
                    HANDLER_NAVIGATE_TO_VIP -> {
                        // Starts the VIP screen for a result with request code 236, the same code
                        // used for the talk-show screen.
                        startActivityForResult(VipDetailsH5Activity::class.java, 236)
                    }
                    HANDLER_SHARE -> {
                        // The dialog content was already set by shareActivity before this message
                        // was posted.
                        shareDialog?.show()

                    }
                    HANDLER_NAVIGATE_TO_TALK_SHOW -> {
                        if (message.obj == null)
                            return@Callback false
                        val jsonObject = JsonParser().parse(message.obj.toString()).asJsonObject.get("data") as JsonObject
                        val index = jsonObject["index"]?.asJsonPrimitive?.asInt!!
                        val type = jsonObject["type"]?.asJsonPrimitive?.asInt!!
                        val specialId = jsonObject["specialID"]?.asJsonPrimitive?.asInt!!
                        val title = jsonObject["title"]?.asJsonPrimitive?.asString
                        val playAll = jsonObject["playAll"]?.asJsonPrimitive?.asInt

                        // Passes the type, specialID as "int1" and index as "extra_target_id".
                        startActivityForResult(
                            TalkShowDetailsActivity::class.java, 236,
                            "type" to type,
                            "int1" to specialId,
                            "extra_target_id" to index
                        )

                    }
                    HANDLER_NAVIGATE_TO_MINI_APP -> {
                        if (message.obj == null)
                            return@Callback false
                        // The whole branch sits inside a try, so malformed JSON is logged and
                        // ignored. Without original_id, nothing is sent.
                        try {
                            val jsonObject = JsonParser().parse(message.obj.toString()).asJsonObject.get("data") as JsonObject
                            jsonObject["original_id"]?.asJsonPrimitive?.asString?.let {
                                val originId = it
                                val path = jsonObject["path"]?.asJsonPrimitive?.asString
                                val env = jsonObject["env"]?.asJsonPrimitive?.asInt
                                // Creates the WeChat API with the app key resource and asks it to
                                // open the mini-program by original id and path. When env is
                                // present, it sets the mini-program type.
                                val api = WXAPIFactory.createWXAPI(
                                    this,
                                    resources.getString(R.string.WECHAT_APPKEY)
                                )
                                val req = WXLaunchMiniProgram.Req()
                                req.userName = originId
                                req.path = path
                                env?.let { req.miniprogramType = it }
                                api.sendReq(req);
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
        }
        // Returning false lets the Handler go on to handleMessage, which a plain Handler leaves
        // empty.
        return@Callback false
    })

    /**
     * Bridge methods run on the WebView's JavaScript thread. Most only log and forward their raw
     * argument to the handler; shareActivity fills the dialog first, and closeBrowser finishes the
     * activity directly.
     */
    inner class JavascriptInterface : BaseJavascriptInterface {

        var context: Context

        constructor(context: Context) : super() {
            this.context = context
        }

        @android.webkit.JavascriptInterface
        fun saveImage(data: String?) {
            logV("saveImage：$data")
            // The argument is wrapped in a string template, so obj is always set for this message
            // type.
            sendMessage(HANDLER_SAVE_IMAGE, "$data")
        }

        @android.webkit.JavascriptInterface
        fun navigateToCourseDetail(data: String?) {
            logV("navigateToCourseDetail：$data")
            sendMessage(HANDLER_NAVIGATE_TO_COURSE_DETAIL, data)
        }

        @android.webkit.JavascriptInterface
        fun navigateToVIP() {
            logV("navigateToVIP")
            sendMessage(HANDLER_NAVIGATE_TO_VIP, null)
        }

        @android.webkit.JavascriptInterface
        fun shareActivity(data: String) {
            logV("shareActivity：" + data)
            // Defaults used for any field that the parsing below does not reach.
            var notificationPoster: String? = ""
            var courseTitle: String? = ""
            var courseContent: String? = ""
            var shareUrlPoster = ""
            var posterImage = ""

            var imgPrice = ""

            // All six fields are read in one try, in order. A missing field stops parsing at that
            // point and keeps the defaults for it and for every field after it. For example, a
            // missing new_poster_image leaves both posterImage and imgPrice empty, while title,
            // content, imageUrl and url are kept.
            try {
                val json = JSONObject(data)
                val jsonData = json.getJSONObject("data")
                courseTitle = jsonData.getString("title")
                courseContent = jsonData.getString("content")
                notificationPoster = jsonData.getString("imageUrl")
                shareUrlPoster = jsonData.getString("url")
                posterImage = jsonData.getString("new_poster_image")
                imgPrice = jsonData.getString("price")
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            shareDialog?.setShareTitle(courseTitle)
            shareDialog?.setShareContent(courseContent)
            shareDialog?.setShareImageUrl(notificationPoster)
            shareDialog?.setShareUrl(shareUrlPoster)
            // When Utils.notNull accepts the poster address, the poster is shown. Otherwise both
            // the poster option and the link option are hidden.
            when (Utils.notNull(posterImage)) {
                true -> shareDialog?.setPosterImage(posterImage)
                else -> {
                    shareDialog?.hideImgPoster()
                    shareDialog?.hideShareLink()
                }
            }

            shareDialog?.setSharePrice(imgPrice)
            // Showing the dialog is left to the handler, because this method runs off the UI
            // thread.
            sendMessage(HANDLER_SHARE, null)
        }

        @android.webkit.JavascriptInterface
        fun closeBrowser() {
            finish()
        }

        @android.webkit.JavascriptInterface
        fun navigateToTalkShow(data: String?) {
            logV("navigateToTalkShow：$data")
            sendMessage(HANDLER_NAVIGATE_TO_TALK_SHOW, data)
        }

        @android.webkit.JavascriptInterface
        fun navigateToMiniApp(data: String?) {
            logV("navigateToMiniApp：$data")
            sendMessage(HANDLER_NAVIGATE_TO_MINI_APP, data)
        }

    }

    /**
     * obj is set only for non-null data, which is why the handler branches test obj for null to
     * detect a call without a payload.
     */
    private fun sendMessage(type: Int, data: String?) {
        val message = Message.obtain()
        message.what = type
        data?.let {
            message.obj = data
        }
        handler.sendMessage(message)
    }


    /**
     * Does blocking network and file work, so both callers run it on the IO dispatcher. A positive
     * content length sets the buffer size, so 20480 bytes gives a 20480-byte buffer, while -1 for
     * an unknown length uses the default buffer. It returns null when decoding gives no bitmap or
     * when any step throws; on a throw, it also dismisses the dialog and posts a failure toast to
     * the UI thread.
     */
    internal fun url2bitmap(url: String): File? {
        try {
            val conn = URL(url).openConnection() as HttpURLConnection

            val lengthOfFile = conn.contentLength
            conn.connect()

            //取出URL文件数据
            val input = conn.inputStream
            val inPutStream = if (lengthOfFile > 0) BufferedInputStream(input, lengthOfFile) else BufferedInputStream(input)

            //将数据转换成bitmap
            val bitmap = BitmapFactory.decodeStream(inPutStream)
            inPutStream.close()
            input.close()
            if (bitmap != null) {
                return save2Album(url, bitmap)
            }
            return null
        } catch (e: Exception) {
            progressDialog?.dismiss()
            runOnUiThread { Toast.makeText(this@WebActivity, R.string.web_image_save_failed, Toast.LENGTH_SHORT).show() }
            e.printStackTrace()
        }

        return null
    }

    /**
     * Saves into a folder named after the app in external storage. The file name is the last path
     * segment of the address, so .../img/a.png becomes a.png, and it is written as JPEG at quality
     * 100. An existing file with that name is replaced.
     */
    private fun save2Album(url: String?, bitmap: Bitmap): File? {
        val dir = File(Environment.getExternalStorageDirectory(), getString(R.string.app_name))
        if (!dir.exists()) {
            dir.mkdir()
        }

        val fileNameList = url?.split("/")
        var file: File? = null
        if (fileNameList != null) {
            val fileName = fileNameList[fileNameList!!.size - 1]
            file = File(dir, fileName)
            // 尝试创建文件
            try {
                val fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()

            } catch (e: IOException) {
                // On a write error, it returns null after dismissing the dialog and posting the
                // failure toast.
                file = null
                progressDialog?.dismiss()
                runOnUiThread { Toast.makeText(this@WebActivity, R.string.web_image_save_failed, Toast.LENGTH_SHORT).show() }
                e.printStackTrace()
            }

        }
        return file
    }

    open class BaseJavascriptInterface

    /**
     * Loads the current url, whether it came from the launch extras or from the mall response.
     */
    override fun updateView() {
        super.updateView()
        webV.loadUrl(url)
    }

    /**
     * type must be present in the bundle, while url and title may be null.
     */
    fun receiveData() {
        type = bundle.getString("type")!!
        url = bundle.getString("string1")
        mTitle = bundle.getString("string2")
    }

    /**
     * One dialog instance is reused across calls and shown again each time.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createDialog(this)
        }
        progressDialog?.show()
    }

    override fun initView() {
        webV = findViewById<CustomWebView>(R.id.web_v)
    }

    /**
     * 请求基本的权限，例如相机，文件读写
     */
    private fun requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this).setRequestCode(206)
            .permissions(*BASIC_PERMISSIONS).request()
    }

    /**
     * Forwards every result to MPermission so the 206 callbacks can run.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * 相机权限获取成功回调

     */
    @OnMPermissionGranted(206)
    fun onBasicPermissionSuccess() {
        // The image source sheet opens only after the permissions are granted. Errors while
        // showing it are logged and ignored.
        try {
            showSelectDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * 相机权限获取失败回调
     */
    @OnMPermissionDenied(206)
    @OnMPermissionNeverAskAgain(206)
    fun onBasicPermissionFailed() {
        // Both a denial and a never-ask-again answer land here and only show a toast.
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)

    }

    /**
     * A gallery pick is resolved from the returned Uri, and a camera shot from filePath. Both are
     * compressed and uploaded. A result that is not RESULT_OK does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUET_CODE_FOR_PICKET_IMAGE_LIBIARY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val imageUri = data.data!!
                val file = BitmapUitl.getPathByUri4kitkat(this, imageUri)
                uploadFile(BitmapUitl.getCompressFile(this, file!!))
            }
        } else if (requestCode == REQUET_CODE_FOR_PICKET_IMAGE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (filePath != null) {
                    val file = File(filePath!!)
                    val imageUri = Uri.fromFile(file)
                    val fileLocation = BitmapUitl.getPathByUri4kitkat(this, imageUri)
                    uploadFile(BitmapUitl.getCompressFile(this, fileLocation!!))
                }
            }
        }
    }

    /**
     * Returns BITMAP_DIR/temp.jpg, creating the file and its folders if they are missing, or null
     * when the SD card is not available. A creation failure is only logged, and the File is still
     * returned.
     */
    fun getTempFile(): File? {
        if (StorageUtil.isSDCardEnable()) {
            val tempFile = File(AppConfig.BITMAP_DIR, "temp.jpg")
            try {
                if (!tempFile.exists()) {
                    if (!tempFile.parentFile.exists()) {
                        tempFile.parentFile.mkdirs()
                    }
                    tempFile.createNewFile()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return tempFile
        }
        return null
    }

    //上传图片
    private fun uploadFile(filePath: String) {
        showProgressDialog()
        val file = File(filePath)
        // Sends the compressed image as a multipart part named "file", declared as image/png, with
        // a png name built from the current time in milliseconds.
        val requestFile = RequestBody.create("image/png".toMediaTypeOrNull(), file)
        val body = MultipartBody.Part.createFormData("file", "clock_in_img_${System.currentTimeMillis()}.png", requestFile)
        request.changeUserHeadThumb(body).enqueue(object : ResponseCallback<DataEntity<PUserThumb>>() {
            override fun onSuc(response: DataEntity<PUserThumb>) {
                if (response.data == null)
                    return
                val url = response.data!!.file_url!!
                // JSONObject.quote turns the url into a quoted, escaped string literal for the
                // page's getClockInPictureUrl function.
                webV.loadUrl("javascript:getClockInPictureUrl(" + JSONObject.quote(url) + ")")
                progressDialog?.dismiss()
            }
        })
    }


    companion object {

        /**
         * Message codes for the handler. Each bridge method posts one of them as the message's
         * what.
         */
        val HANDLER_SAVE_IMAGE = 1
        val HANDLER_NAVIGATE_TO_COURSE_DETAIL = 2
        val HANDLER_NAVIGATE_TO_VIP = 3
        val HANDLER_SHARE = 4
        val HANDLER_COURSE_DETAIL = 5
        val HANDLER_NAVIGATE_TO_TALK_SHOW = 6
        val HANDLER_NAVIGATE_TO_MINI_APP = 7
        /**
         * Compared with the launch type, and with the item type read from course-detail messages.
         */
        const val TYPE_INDIVIDUAL_CASE = "type_individual_case"
        const val TYPE_SPECIAL = "type_special"
        const val TYPE_H5_MALL = "type_H5_Mall"
    }


    /**
     * Storage and camera permissions, requested together before the image sheet opens.
     */
    private val BASIC_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
}
