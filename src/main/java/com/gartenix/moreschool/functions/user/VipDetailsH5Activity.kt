/*
 * Shows the VIP membership details: it fetches the VIP data, renders its description as rich text
 * in the WebView and writes the month and year prices onto two tappable labels. Tapping a label
 * opens SafePayActivity for result with request code 222 and the matching list entry. A 223 result
 * from that screen closes this activity and hands a result back to the caller. The order is
 * initView to bind the views, then create to set up the WebView and start the request, then
 * updateView once data arrives.
 */
package com.gartenix.moreschool.functions.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PVip
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.widgets.CustomWebView
import com.gartenix.moreschool.widgets.dialog.ShareDialog

@ContentView(R.layout.activity_vip_details)
class VipDetailsH5Activity : IWitheActivity(), View.OnClickListener {
    lateinit var webV: WebView
    lateinit var shareDialog: ShareDialog
    lateinit var verifyLinear: LinearLayout//认证信息

    /**
     * Stays null until a request returns non-null data, so updateView and both click branches do
     * nothing before then.
     */
    var data: PVip? = null
    override fun getProgressData() {
        super.getProgressData()
        getVipDetails()
    }

    private fun getVipDetails(){
        getRequest().vip.enqueue(object : ResponseCallback<DataEntity<PVip>>() {
            override fun onSuc(body: DataEntity<PVip>) {
                // A response without data leaves any earlier data and the current view unchanged.
                if (body.data ==null)return
                data = body.data!!
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        // The verification block is shown on every update, even when data is still null.
        verifyLinear.visibility = View.VISIBLE
        data?.let {
            Correspond.loadRichText(this, webV, it.description)
            val list = it.list
            list?.let {
                // Prices are written only when there are at least two entries, with index 0 as
                // month and index 1 as year; a single entry leaves both labels unset.
                if (it.size >= 2 ){
                    val month = it[0]
                    val vipdetails_viphelper_month_tv = findViewById<TextView>(R.id.vipdetails_viphelper_month_tv)
                    vipdetails_viphelper_month_tv.text = String.format(getString(R.string.vip_month_title), month.price)

                    val year = it[1]
                    val vipdetails_viphelper_year_tv = findViewById<TextView>(R.id.vipdetails_viphelper_year_tv)
                    vipdetails_viphelper_year_tv.text = String.format(getString(R.string.vip_year_title), year.price)
                }
            }
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.vip_introduction))
        initDialog()
        // webV must already be bound by initView, or this lateinit access throws.
        val webSettings = webV.settings
        webSettings.javaScriptEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON
        // 设置排版算法
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // Runs the base class work first, then getVipDetails, which sends the network request.
        getProgressData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 222 is the request code both click branches use, and 223 is the result this screen waits
        // for from the payment screen.
        if (requestCode == 222 && resultCode == 223) {
            setResult(223)
            // needRefresh is set before onBackPressed, so that call replaces 223 with 237 and the
            // caller receives 237.
            needRefresh = true
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        if (needRefresh) {
            setResult(237)
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.vipdetails_viphelper_month_tv -> {
                // If checkGologin returns false, the click stops here.
                if (!checkGologin()) return
                data?.let {
                    val list = it.list ?: return
                    if (list.isEmpty()) return
                    // The month entry needs a non-empty list, while the year branch below needs
                    // two entries; both pass type 241, courseType "241" and the chosen entry.
                    startActivityForResult(SafePayActivity::class.java, 222,
                            "type" to 241, "courseType" to 241.toString(), "entity" to list[0])
                }
            }

            R.id.vipdetails_viphelper_year_tv -> {
                if (!checkGologin()) return
                data?.let {
                    val list = it.list ?: return
                    if (list.size < 2) return
                    startActivityForResult(SafePayActivity::class.java, 222,
                            "type" to 241, "courseType" to 241.toString(), "entity" to list[1])
                }
            }
        }
    }


    private fun initDialog() {
        shareDialog = ShareDialog(this)
    }

    override fun initView() {
        webV = findViewById(R.id.web_v) as CustomWebView
        verifyLinear = findViewById(R.id.vipdetails_verify_linear) as LinearLayout//认证信息
        findViewById<TextView>(R.id.vipdetails_viphelper_month_tv) .setOnClickListener(this)
        findViewById<TextView>(R.id.vipdetails_viphelper_year_tv) .setOnClickListener(this)
    }


}
