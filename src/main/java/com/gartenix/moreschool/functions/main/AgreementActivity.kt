/*
 * Shows the agreement text by loading an HTML page packaged in the app's assets into a web view,
 * with its title set in create. Other screens open it through the companion's startActivity.
 */
package com.gartenix.moreschool.functions.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.widgets.CustomWebView

@ContentView(R.layout.activity_agreement)
class AgreementActivity : IWitheActivity(), View.OnClickListener {

    override fun getProgressData() {
        super.getProgressData()
        requestType
    }


    override fun updateView() {
        super.updateView()
        requestType
    }

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.agreenment)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

        }
    }

    /**
     * Assigned only in initView, so reading it before then throws. It is given a CustomWebView, so
     * CustomWebView must be a WebView subclass.
     */
    lateinit var contentView: WebView
    override  fun initView() {
        contentView = findViewById<CustomWebView>(R.id.wv_content)
        contentView.loadUrl("file:///android_asset/agreement.html")
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AgreementActivity::class.java))
        }
    }


}
