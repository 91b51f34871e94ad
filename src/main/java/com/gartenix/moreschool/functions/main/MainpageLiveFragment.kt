/*
 * Shows the tutor-list web page in a WebView and turns JavaScript calls from that page into native
 * actions. The methods of the JavascriptInterface inner class pack the page's JSON strings into
 * Messages and post them to a Handler. The Handler parses each message on the fragment's thread
 * and opens course or goods screens, shows the share dialog, launches a WeChat mini program or
 * downloads images. Image downloads run on an IO coroutine through url2bitmap and save2Album,
 * which write JPEGs into an app-named folder on external storage and then trigger a media scan.
 * The page URL is rebuilt with the user's token on every resume and whenever the fragment is shown
 * again.
 */
package com.gartenix.moreschool.functions.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.functions.user.VipDetailsH5Activity
import com.gartenix.moreschool.utils.WebViewUtil
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.CustomWebView
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.dialog.WebImgDownloadDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Implements OnClickListener only so that the toolbar back button can step back through the
 * WebView's history.
 */
@ContentView(R.layout.f_live)
class MainpageLiveFragment : IFragment(), View.OnClickListener {

    /**
     * Set to "live_list" in create, so course-detail messages take the ware_type branch; any other
     * value, including null, takes the sku and goods_type branch.
     */
    private var type: String? = null
    /**
     * Built in initView. shareActivity fills in its fields and HANDLER_SHARE shows it. Both calls
     * do nothing while it is still null.
     */
    private var shareDialog: ShareDialog? = null
    /**
     * Holds the page URL with the token that loadUrl builds. Ware type 4 overwrites it with a
     * ticket URL, and shouldOverrideUrlLoading passes whichever value it holds to
     * WebViewUtil.openOtherSite.
     */
    var url: String? = null
    /**
     * Time of the last message the handler accepted. Any message that arrives within 1000 ms of it
     * is dropped, not queued.
     */
    private var firstTime: Long = 0
    /**
     * Handler(Callback) binds to the Looper of the thread that builds the fragment, so every
     * branch below runs there and may touch views and start activities.
     */
    private val handler = Handler(Handler.Callback { msg ->
        if (System.currentTimeMillis() - firstTime > 1000) {
            firstTime = System.currentTimeMillis()
            when (msg.what) {
                WebActivity.HANDLER_SAVE_IMAGE -> {
                    // The progress dialog opens before the payload is parsed. dialog.onDone closes
                    // out the batch once every download has finished.
                    val dialog = WebImgDownloadDialog(activity as MainActivity)
                    dialog.show()
                    val any = msg.obj ?: return@Callback false
                    // Expects {"data":{"imgData":[url,...]}}. A missing or non-object "data" makes
                    // this cast throw, and parsing here is not wrapped in a try.
                    val data = JsonParser().parse(any.toString()).asJsonObject.get("data") as JsonObject
                    val jsonArray = data.get("imgData").asJsonArray
                    // The coroutine runs in the activity's coroutineContext, so code after await
                    // resumes there while the downloads run on Dispatchers.IO.
                    GlobalScope.launch((activity as MainActivity).coroutineContext) {
                        val scope2 = GlobalScope.async(Dispatchers.IO) {
                            val files = mutableListOf<File>()
                            try {
                                // Downloads the URLs one after another. A URL whose download fails
                                // returns null and is skipped. An exception from asString ends the
                                // loop but keeps the files collected so far.
                                jsonArray.toList().forEach {
                                    val file = url2bitmap(it.asString)
                                    if (file != null) files.add(file)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return@async files
                        }
                        scope2.invokeOnCompletion { }
                        val result = scope2.await()
                        // The broadcast asks the media scanner to index each saved file so it
                        // appears in the gallery.
                        result.forEach { uri ->
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(uri))
                            activity?.sendBroadcast(intent)
                        }
                        // Runs even when no file was saved.
                        dialog.onDone()
                    }
                }
                WebActivity.HANDLER_NAVIGATE_TO_COURSE_DETAIL -> {
                    val any = msg.obj ?: return@Callback false
                    val data = JsonParser().parse(any.toString()).asJsonObject.get("data") as JsonObject
                    when {
                        // Each `?: false` turns a null type into no match. Any one of the three
                        // names sends the message to the ware_type branch.
                        type?.equals("live_list") ?: false || type?.equals("unlock_course") ?: false || type?.equals("type_special") ?: false -> {
                            // "value" is required. When it is missing, the NullPointerException
                            // leaves the handler uncaught.
                            val value = data.get("value")?.asJsonPrimitive?.asString ?: throw NullPointerException()
                            val ware_type = data.get("type")?.asJsonPrimitive?.asString
                            val intent =
                                when (ware_type?.toInt()) {
                                    1 -> (activity as MainActivity).makeIntent(MoreCourseLearnActivity::class.java, "int" to 0, "string" to value, "int1" to -1, "int2" to ware_type)
                                    2 -> (activity as MainActivity).makeIntent(LiveDetailsWithGoodsActivity::class.java, "string" to value)
                                    3 -> (activity as MainActivity).makeIntent(SceneOnlineDetailsActivity::class.java, "string" to value)
                                    4 -> {
                                        // Type 4 needs a logged-in user because the token is part
                                        // of the ticket URL. With no user, no activity starts.
                                        val user = UserInfo.getInstance().pUserInfo
                                        if (user != null) {
                                            url = "https://wap2.campus.example/act_ticket?act_id=${value}&token=${user.token}"
                                            (activity as MainActivity).makeIntent(SceneOfflineDetailsH5Activity::class.java, "string" to url!!, "int" to value)
                                        } else {
                                            null
                                        }
                                    }
                                    7 -> {
                                        (activity as MainActivity).makeIntent(WebActivity::class.java, "type" to "sharer", "string1" to url!!, "string2" to title!!)
                                    }
                                    else -> null
                                }
                            // CLEAR_TOP with SINGLE_TOP reuses an instance of the target activity
                            // already in the back stack and closes the activities above it.
                            intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            if (intent != null) {
                                startActivity(intent)
                            }
                        }
                        else -> {
                            // Each field is optional. goods_type 1 passes sku with code 1 or 2
                            // according to sku_type. goods_type 2 passes commodity_id with code
                            // 110, and a missing commodity_id arrives there as the text "null".
                            // Any other combination does nothing.
                            val sku = data.get("sku")?.asJsonPrimitive?.asString
                            val goods_type = data.get("goods_type")?.asJsonPrimitive?.asInt
                            val sku_type = data.get("sku_type")?.asJsonPrimitive?.asInt
                            val commodityId = data.get("commodity_id")?.asJsonPrimitive?.asInt
                            when (goods_type) {
                                1 -> when (sku_type) {
                                    1 -> {
                                        if (sku != null) {
                                            Correspond.startCorrespondingActivity(this@MainpageLiveFragment.activity as MainActivity, 1, sku)
                                        }
                                    }
                                    2 -> {
                                        if (sku != null) {
                                            Correspond.startCorrespondingActivity(this@MainpageLiveFragment.activity as MainActivity, 2, sku)
                                        }
                                    }
                                }
                                2 -> {
                                    Correspond.startCorrespondingActivity(this@MainpageLiveFragment.activity as MainActivity, 110, commodityId.toString())
                                }
                            }
                        }
                    }
                }
                WebActivity.HANDLER_NAVIGATE_TO_VIP -> {
                    // Opens the VIP page for a result with request code 236.
                    startActivityForResult(VipDetailsH5Activity::class.java, 236)
                }
                WebActivity.HANDLER_SHARE -> {
                    // The dialog's fields were set by shareActivity before it posted this message.
                    shareDialog?.show()
                }
                WebActivity.HANDLER_NAVIGATE_TO_MINI_APP -> {
                    val any = msg.obj ?: return@Callback false
                    try {
                        val data = JsonParser().parse(any.toString()).asJsonObject.get("data") as JsonObject
                        // original_id is required; without it nothing is launched. path and env
                        // are optional.
                        val userName = data.get("original_id")?.asJsonPrimitive?.asString ?: return@Callback false
                        val path = data.get("path")?.asJsonPrimitive?.asString
                        // When env is absent, miniprogramType keeps the SDK request's default.
                        val miniProgramType = data.get("env")?.asJsonPrimitive?.asInt
                        // A new WeChat API object is created for each request from the app key
                        // string resource. Any exception in this branch is printed and ignored.
                        val api = WXAPIFactory.createWXAPI(activity, resources.getString(R.string.WECHAT_APPKEY))
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = userName
                        req.path = path
                        miniProgramType?.let { req.miniprogramType = it }
                        api.sendReq(req)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return@Callback false
    })

    /**
     * Order matters: the toolbar is sized, the settings and client are set, and the JavaScript
     * bridge is registered before create triggers the first load.
     */
    override fun initView(view: View) {
        initToolbar()
        shareDialog= ShareDialog(activity as MainActivity)
        val settings = requireView().findViewById<CustomWebView>(R.id.web_v).settings
        settings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小
        //是否支持屏幕缩放
        settings.setBuiltInZoomControls(true)
        //是否支持js
        settings.setJavaScriptEnabled(true)
        settings.setUseWideViewPort(true) // 将图片调整到适合webview的大小
        settings.setSupportZoom(true) // 支持缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setGeolocationEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setDatabaseEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setAllowFileAccess(false) // 禁止访问文件
        settings.setSupportZoom(true)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setLoadWithOverviewMode(true)
        settings.setPluginState(WebSettings.PluginState.ON)
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        val cookieManager = CookieManager.getInstance()
        // Clears every WebView cookie each time the view is set up. The page gets its token from
        // the query string that loadUrl builds.
        cookieManager.removeAllCookie()
        requireView().findViewById<CustomWebView>(R.id.web_v).webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load the target itself, and true means the app
            // handled it. The first three branches all leave b false.
            override fun shouldOverrideUrlLoading(view: WebView, s: String): Boolean {
                var b = false
                // These targets are handed to an external app through ACTION_VIEW. If no app can
                // take them, the exception is printed and ignored.
                if (!TextUtils.isEmpty(s) && (s.contains("a.app.qq.com") || s.contains("weixin://"))) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(s)
                    try {
                        this@MainpageLiveFragment.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else if (!TextUtils.isEmpty(s) && (s.startsWith("intent") || s.startsWith("https://wap.lifestyle.example"))) {
                    view.loadUrl(s)
                } else if (!TextUtils.isEmpty(s) && s.startsWith("https://wap2.campus.example/tutorlist?token")) {
                    view.loadUrl(s)
                    // Clearing history right after loading the tutor list keeps canGoBack false at
                    // that page, and onLoadResource uses that to hide the toolbar.
                    requireView().findViewById<CustomWebView>(R.id.web_v).clearHistory()

                } else {
                    // Other URLs go to WebViewUtil.openOtherSite together with the fragment's url.
                    // When it returns false, the base class's answer is used.
                    b = WebViewUtil.openOtherSite(requireActivity(), url, s) || super.shouldOverrideUrlLoading(view, s)
                }
                return b
            }

            // Runs for every resource the page loads. It shows the back-button frame and hides the
            // status-bar placeholder when there is history to go back to, and does the reverse at
            // the first page.
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                if (requireView().findViewById<CustomWebView>(R.id.web_v) != null) {
                    if (requireView().findViewById<CustomWebView>(R.id.web_v).canGoBack()) {
                        requireView().findViewById<View>(R.id.v_place_holder).visibility = View.GONE
                        requireView().findViewById<FrameLayout>(R.id.fmainpagel).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(R.id.v_place_holder).visibility = View.VISIBLE
                        requireView().findViewById<FrameLayout>(R.id.fmainpagel).visibility = View.GONE
                    }
                }
            }

            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
            }
        }
        // Only long presses on images open the save dialog, and returning true consumes them. Any
        // other long press returns false, so the WebView handles it as usual.
        requireView().findViewById<CustomWebView>(R.id.web_v).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val hitTestResult = requireView().findViewById<CustomWebView>(R.id.web_v).hitTestResult
                if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    val builder = AlertDialog.Builder(activity as MainActivity)
                    builder.setTitle(getString(R.string.web_image_save_tip))
                    builder.setMessage(getString(R.string.web_image_save_content))
                    builder.setPositiveButton(getString(R.string.confirm), object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // For image hit types, extra holds the image URL.
                            val imgUrl = hitTestResult.extra
                            if (imgUrl != null) {
                                //下载图片至本地存储
                                showProgressDialog()
                                // On success this block closes the progress dialog, starts the
                                // media scan and shows a toast. When saving fails, url2bitmap or
                                // save2Album shows the failure toast.
                                GlobalScope.launch((activity as MainActivity).coroutineContext) {
                                    val scope = GlobalScope.async(Dispatchers.IO) {
                                        var result: File? = null
                                        try {
                                            result = url2bitmap(imgUrl)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        return@async result
                                    }
                                    scope.invokeOnCompletion { }
                                    val result = scope.await()
                                    if (result != null) {
                                        progressDialog?.dismiss()
                                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(result))
                                        activity?.sendBroadcast(intent)
                                        Toast.makeText(activity as MainActivity, R.string.web_image_save_success, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    })
                    builder.setNegativeButton(getString(R.string.cancel), object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            //取消
                        }
                    })
                    val create = builder.create()
                    create.show()
                    return true
                }
                return false
            }
        })
        // The page reaches these methods as window.android.saveImage(...) and so on.
        requireView().findViewById<CustomWebView>(R.id.web_v).addJavascriptInterface(JavascriptInterface(activity as Context), "android")
    }

    /**
     * The placeholder gets the status bar's height, and the back-button frame gets action bar plus
     * status bar. Example: 63 px and 147 px give a 210 px frame.
     */
    private fun initToolbar() {
        val statusBarHeight = ScreenUtil.getStatusBarHeight(activity)
        requireView().findViewById<View>(R.id.v_place_holder).layoutParams.height = statusBarHeight
        val tv = TypedValue()
        context?.theme?.resolveAttribute(android.R.attr.actionBarSize, tv, true);
        val arr = context?.obtainStyledAttributes(tv.resourceId, intArrayOf(android.R.attr.actionBarSize))
        // The `!!` throws if the fragment has no context at this point.
        val actionBarHeight = arr?.getDimensionPixelSize(0, 0)!!
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight + statusBarHeight)
        requireView().findViewById<FrameLayout>(R.id.fmainpagel).layoutParams = params
        // The TypedArray is recycled only after its dimension has been read.
        arr.recycle()
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
    }

    /**
     * type must be set before any course-detail message arrives. updateView loads whatever url
     * holds at this moment, and onResume then loads the URL with the token.
     */
    override fun create(view: View, savedInstanceState: Bundle?) {
        type ="live_list"
        updateView()
    }

    override fun updateView() {
        super.updateView()
        requireView().findViewById<CustomWebView>(R.id.web_v).loadUrl(url)
    }
    /**
     * Showing a fragment that was hidden, for example by switching tabs, reloads the list with the
     * current token.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){//不隐藏
            loadUrl()
        }
        
    }
    private fun loadUrl(){
        // With no logged-in user, the token part of the URL becomes the text "null".
        url = "https://wap2.campus.example/tutorlist?token=" + UserInfo.getInstance().pUserInfo?.token
        requireView().findViewById<CustomWebView>(R.id.web_v).loadUrl(url)

    }

    /**
     * Every resume restarts the page from the tutor list, and any in-page navigation is lost.
     */
    override fun onResume() {
        super.onResume()
        loadUrl()
    }
    /**
     * Takes a Message from the pool. obj stays null when string is null, and the handler branches
     * that read obj return early in that case.
     */
    private fun sendMessage(type: Int, string: String?) {
        val msg = Message.obtain()
        msg.what = type
        if (string != null) {
            msg.obj = string
        }
        handler.sendMessage(msg)
    }

    /**
     * The back button only moves back through WebView history and does nothing at the first page.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_back ->{
                if (requireView().findViewById<CustomWebView>(R.id.web_v).canGoBack())
                    requireView().findViewById<CustomWebView>(R.id.web_v).goBack()
            }
        }
    }
    /**
     * WebView calls these methods on a background thread. Most of them only post to the handler,
     * but shareActivity sets shareDialog's fields on that thread before it posts.
     */
    inner class JavascriptInterface(var context: Context) : WebActivity.BaseJavascriptInterface() {

        @android.webkit.JavascriptInterface
        fun saveImage(imgData: String?) {
            logV("saveImage：$imgData")
            // toString turns a null argument into the text "null", so obj is never null for this
            // message.
            sendMessage(WebActivity.HANDLER_SAVE_IMAGE, imgData.toString())
        }

        @android.webkit.JavascriptInterface
        fun navigateToCourseDetail(data: String?) {
            logV("navigateToCourseDetail：$data")
            sendMessage(WebActivity.HANDLER_NAVIGATE_TO_COURSE_DETAIL, data)
        }

        @android.webkit.JavascriptInterface
        fun navigateToVIP() {
            logV("navigateToVIP")
            sendMessage(WebActivity.HANDLER_NAVIGATE_TO_VIP, null)
        }

        @android.webkit.JavascriptInterface
        fun shareActivity(str: String) {
            logE("shareActivity：$str")
            // Defaults stay empty strings. getString throws at the first missing key, so the later
            // fields keep "". Example: data with title and content but no imageUrl sets only title
            // and content.
            var title = ""
            var content = ""
            var imageUrl = ""
            var shareUrl = ""
            var posterUrl = ""
            var price = ""
            try {
                val jsonObject = JSONObject(str)
                title= jsonObject.getJSONObject("data").getString("title")
                content = jsonObject.getJSONObject("data").getString("content")
                imageUrl = jsonObject.getJSONObject("data").getString("imageUrl")
                shareUrl = jsonObject.getJSONObject("data").getString("url")
                posterUrl = jsonObject.getJSONObject("data").getString("poster")
                price = jsonObject.getJSONObject("data").getString("price")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            shareDialog?.setShareTitle(title)
            shareDialog?.setShareContent(content)
            shareDialog?.setShareImageUrl(imageUrl)
            shareDialog?.setShareUrl(shareUrl)
            shareDialog?.setPosterImage(posterUrl)
            shareDialog?.setSharePrice(price)
            // Posted even when parsing failed, so the dialog shows with whatever fields were set.
            sendMessage(WebActivity.HANDLER_SHARE, null)
        }

        @android.webkit.JavascriptInterface
        fun navigateToMiniApp(data: String?) {
            logV("navigateToMiniApp：$data")
            sendMessage(WebActivity.HANDLER_NAVIGATE_TO_MINI_APP, data)
        }
    }
    fun showProgressDialog(){
        progressDialog.show()
    }
    /**
     * Both callers run this on Dispatchers.IO because it does blocking network reads. It returns
     * the saved file, or null when the download, decoding or saving fails.
     */
    internal fun url2bitmap(url: String): File? {
        var file: File? = null
        var bitmap: Bitmap? = null
        try {
            val imageUrl = URL(url)
            val urlConnection = imageUrl.openConnection() as HttpURLConnection
            // 获取文件大小
            val length = urlConnection.contentLength
            urlConnection.connect()
            // 创建输入流
            val inStream = urlConnection.inputStream
            // 长度未知时使用默认缓冲区大小
            val bufferedInputStream = if (length > 0) BufferedInputStream(inStream, length) else BufferedInputStream(inStream)
            // decodeStream returns null for data that is not an image. No file is written then and
            // no toast appears.
            bitmap = BitmapFactory.decodeStream(bufferedInputStream)
            bufferedInputStream.close()
            inStream.close()
            file = bitmap?.let { save2Album(url, it) }
        } catch (e: Exception) {
            // Any network or decoding exception closes the progress dialog, shows the failure
            // toast on the UI thread and returns null.
            progressDialog?.dismiss()

            activity?.runOnUiThread{
                Toast.makeText(activity as MainActivity, R.string.web_image_save_failed, Toast.LENGTH_SHORT).show()
            }
            e.printStackTrace()
        }
        return file
    }

    //保存图片到相册
    private fun save2Album(url: String?, bitmap: Bitmap): File? {
        // Creates the folder named after the app at the root of external storage. mkdir makes only
        // that one level.
        val imgFile = File(Environment.getExternalStorageDirectory(), activity?.getString(R.string.app_name))
        if (!imgFile.exists()) {
            imgFile.mkdir()
        }
        var result: File? = null
        // The file name is the last "/" segment. Example: ".../img/a.png" gives "a.png", and an
        // existing file with that name is overwritten.
        val split = url?.split("/")
        if (split != null) {
            val name = split[split.size - 1]
            result = File(imgFile, name)
            try {
                val fOut = FileOutputStream(result)
                // The image is always written as JPEG at quality 100, whatever extension the name
                // carries.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.flush()
                fOut.close()
            } catch (e: IOException) {
                // A write failure returns null, closes the progress dialog and shows the failure
                // toast.
                result = null
                progressDialog?.dismiss()
                activity?.runOnUiThread {
                    Toast.makeText(activity as MainActivity, R.string.web_image_save_failed, Toast.LENGTH_SHORT).show()
                }
                e.printStackTrace()
            }
        }
        return result
    }

}
