/*
 * Shows a course page in a WebView, with a back button and a button that opens the matching
 * product screen. create reads the "entity" parcelable from the bundle, sets the WebView options
 * and calls updateView, which loads content_url only when data is non-null. create reads webV, so
 * initView must have bound the views before it runs, or the lateinit access throws.
 */
package com.gartenix.moreschool.functions.course

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.PPopularizeMainly
import com.gartenix.moreschool.widgets.CustomWebView

/**
 * 课程详情
 */
@ContentView(R.layout.activity_course_introduce_h5)
class CourseIntroduceH5Activity :IActivity (),View.OnClickListener{
    lateinit var  webV: WebView
    lateinit var  backIv: ImageView
    lateinit var  vertifyTv: TextView

    /**
     * Stays null until create reads the bundle; while null, no page loads and the verify button
     * does nothing.
     */
    var data: PPopularizeMainly? = null

    override fun updateView() {
        super.updateView()
        if (data != null) {
            webV.loadUrl(data!!.content_url)
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        webV.getSettings().setJavaScriptEnabled(true)
        // The key "entity" must match the key the caller used when building the bundle.
        data = bundle.getParcelable<PPopularizeMainly>("entity")
        webV.getSettings().setAllowUniversalAccessFromFileURLs(false)
        webV.getSettings().setAllowFileAccessFromFileURLs(false)
        updateView()
    }

    override fun onClick(v: View?) {
        when(v!!.getId()){
            R.id.courseintroduceh5_back_iv-> super.onBackPressed()
            R.id.courseintroduceh5_vertify_tv->{
                // 跳转到产品详情
                if (data != null) {
                    // The type code 1 and the sku go to the product lookup; sku must be non-null
                    // here, or the !! throws.
                    Correspond.startCorrespondingActivity(this, 1, data!!.sku!!)
                }
            }
            else->{ }
        }
    }

    override fun initView() {
        // The layout holds a CustomWebView, which is stored as a plain WebView.
        webV = findViewById<CustomWebView>(R.id.web_v)
        backIv = findViewById(R.id.courseintroduceh5_back_iv)
        vertifyTv = findViewById(R.id.courseintroduceh5_vertify_tv)
        backIv.setOnClickListener(this)
        vertifyTv.setOnClickListener(this)
    }

    override fun initStatusBarUi() {}
}
