/*
 * Shows a fixed HTML fragment, made of images, an embedded video frame and a linked image, inside
 * a web view. initView binds webV from the layout as a CustomWebView. create then passes this
 * activity, webV and str to Correspond.loadMarginRichText. create depends on initView having run
 * first, because reading webV before it is bound throws UninitializedPropertyAccessException.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.webkit.WebView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.widgets.CustomWebView

@ContentView(R.layout.activity_web)
class MorerIllustrateActivity : IWitheActivity(){

  lateinit var webV: WebView
  /**
   * The image sources are relative paths, so they resolve against whatever base URL the loader
   * supplies, if any.
   */
  val str: String = "<p style=\"text-align: center;\"><img src=\"/ueditor/php/upload/image/20180530/1527645889234670.jpg\" title=\"1527645889234670.jpg\"/></p><p><img src=\"/ueditor/php/upload/image/20180530/1527645893522644.jpg\" title=\"1527645893522644.jpg\"/></p><p><img src=\"/ueditor/php/upload/image/20180530/1527645897579072.jpg\" title=\"1527645897579072.jpg\"/></p><p><img src=\"/ueditor/php/upload/image/20180530/1527645900445952.jpg\" title=\"1527645900445952.jpg\"/></p><p><img src=\"/ueditor/php/upload/image/20180530/1527645904406724.jpg\" title=\"1527645904406724.jpg\"/></p><p style=\"text-align: center;\"><iframe frameborder=\"0\" width=\"100%\" height=\"250\" src=\"https://v.qq.com/iframe/player.html?vid=l0621aa3zqf&tiny=0&auto=0\" allowfullscreen=\"\"></iframe></p><p><img src=\"/ueditor/php/upload/image/20180530/1527645909793594.jpg\" title=\"1527645909793594.jpg\"/></p><p><a href=\"http://www.baidu.com\" target=\"_self\"><img src=\"/ueditor/php/upload/image/20180530/1527645913276161.jpg\" title=\"1527645913276161.jpg\"/></a><img src=\"/ueditor/php/upload/image/20180702/1530517195208550.jpg\" title=\"1530517195208550.jpg\" alt=\"微信图片_20180702153942.jpg\"/><br/></p>"

  override fun create(savedInstanceState: Bundle?) {
    Correspond.loadMarginRichText(this,webV,str)
  }

  override fun initView() {
    // Cast to CustomWebView at lookup, but stored under the plain WebView type that
    // loadMarginRichText receives.
    webV = findViewById<CustomWebView>(R.id.web_v)
  }

}
