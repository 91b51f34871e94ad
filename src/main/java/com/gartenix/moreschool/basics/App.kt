package com.gartenix.moreschool.basics

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.gartenix.moreschool.R
import com.gartenix.moreschool.greendao.DaoMaster
import com.gartenix.moreschool.greendao.DaoSession
import com.gartenix.moreschool.network.interfaces.LoggingInterceptor
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.basics.PackUtil
import com.gartenix.moreschool.utils.constant.ApiConfig
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.android.tpush.XGPushConfig
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.PlatformConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The application: Retrofit and the greenDAO session are ready from onCreate, before any screen
 * is built; the third-party services start only in init(), after the user accepts the privacy
 * policy in WelcomeActivity.
 */
class App : Application() {

    companion object {
        private lateinit var app: App

        // Kotlin callers use all three forms; the property getter gets another JVM name so it
        // does not clash with getInstance().
        val instance: App
            @JvmName("instanceRef") get() = app

        fun getInstance(): App = app

        fun getApp(): App = app
    }

    /**
     * Backend calls: base URL ApiConfig.API, every request signed by LoggingInterceptor, JSON by
     * Gson, answers delivered on the main thread. A field, because Java callers read it as one.
     */
    @JvmField
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(ApiConfig.API)
        .client(OkHttpClient.Builder().addInterceptor(LoggingInterceptor()).build())
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()

    lateinit var daoSession: DaoSession

    private val proxy = VideoProxy()
    private var servicesStarted = false

    override fun onCreate() {
        super.onCreate()
        app = this
        PackUtil.init(this)
        com.gartenix.moreschool.widgets.ui.Toast.init(this)
        daoSession = DaoMaster(DaoMaster.OpenHelper(this, "moreschool.db").writableDb).newSession()
    }

    fun getRetrofit(): Retrofit = retrofit

    /**
     * Where a player should fetch url from. There is no local caching proxy: the URL handed out
     * is url itself, so the player plays the same file straight from its source.
     */
    fun getProxy(context: Context): VideoProxy = proxy

    class VideoProxy {
        fun getProxyUrl(url: String?): String? = url
    }

    /**
     * Starts push, IM, WeChat and the share/analytics service, and the file downloader. Runs
     * once; WelcomeActivity may call it twice.
     */
    fun init() {
        if (servicesStarted) return
        servicesStarted = true
        val wechatAppKey = getString(R.string.WECHAT_APPKEY)
        PlatformConfig.setWeixin(wechatAppKey, getString(R.string.WECHAT_SECRET))
        WXAPIFactory.createWXAPI(this, wechatAppKey).registerApp(wechatAppKey)
        XGPushConfig.enableDebug(this, LogUtil.isDebug)
        V2TIMManager.getInstance().initSDK(this, getString(R.string.IM_SDK_APPKEY).toInt(), V2TIMSDKConfig(), object : V2TIMSDKListener() {
            override fun onConnecting() {
                LogUtil.d("V2TIMManager. onConnecting")
            }

            override fun onConnectSuccess() {
                LogUtil.d("V2TIMManager. onConnectSuccess")
            }

            override fun onConnectFailed(code: Int, error: String) {
                LogUtil.d("V2TIMManager. onConnectFailed")
            }
        })
        FileDownloader.setup(this)
    }
}
