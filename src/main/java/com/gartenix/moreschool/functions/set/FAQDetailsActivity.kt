/*
 * Shows one FAQ passed in the bundle under "entity": its title, its content in a WebView, a
 * resolved/unsolved button pair and a feedback link. create fills the page from the PFAQ and
 * colours the buttons from its is_solve. Clicking a button that is not already selected stores the
 * new state in solveType and calls getProgressData, which posts it through solveQuestion. The
 * PSolve reply replaces data, and updateView recolours the buttons from the server's is_solve,
 * which also overwrites solveType.
 */
package com.gartenix.moreschool.functions.set

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.requests.RSolve
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PFAQ
import com.gartenix.moreschool.entities.response.PSolve
import com.gartenix.moreschool.functions.message.MessageAbandonListActivity
import com.gartenix.moreschool.network.convert.ResponseCallback

@ContentView(R.layout.activity_faq_details)
class FAQDetailsActivity : IWitheActivity(), View.OnClickListener {
    lateinit var nameTv: TextView
    lateinit var webV: WebView
    lateinit var resolvedTv: TextView
    lateinit var unsolvedTv: TextView
    lateinit var feedback: TextView
    /**
     * Holds the last chosen or received state; submitFAQSolveStatus sends this value, so onClick
     * must set it before requesting.
     */
    var solveType = 2//标记解决未解决状态
    var data: PSolve? = null
    var pFAQ: PFAQ? = null

    override fun getProgressData() {
        super.getProgressData()
        submitFAQSolveStatus()
    }

    private fun submitFAQSolveStatus() {
        // Without an entity from the bundle there is no faq_id to post, so nothing is sent.
        if (pFAQ == null) return
        val rSolve = RSolve()
        rSolve.is_solve = solveType
        getRequest().solveQuestion(pFAQ!!.faq_id, rSolve).enqueue(object : ResponseCallback<DataEntity<PSolve>>() {
            override fun onSuc(body: DataEntity<PSolve>) {
                if (body.data == null) return
                data = body.data
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        if (data != null) {
            syncSolveView(data!!.is_solve)
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        // Read once; if it is missing, the title, content and buttons keep their layout defaults.
        pFAQ = bundle.getParcelable<PFAQ>("entity")
        if (null != pFAQ) {
            nameTv.text = pFAQ?.faq_title
            val mWebSettings = webV.settings
            // JavaScript runs in the content, while file URLs get no cross-origin or other-file
            // access and every load bypasses the cache.
            mWebSettings.javaScriptEnabled = true
            mWebSettings.allowUniversalAccessFromFileURLs = false
            mWebSettings.allowFileAccessFromFileURLs = false
            mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            // 调用网页设置，显示内容
            Correspond.loadMarginRichText(this, webV, pFAQ!!.content)
            syncSolveView(pFAQ!!.is_solve)
        }
    }

    private fun syncSolveView(type: Int) {
        // The value is recorded even if it matches none of the three constants, and then both
        // buttons keep their current look.
        solveType = type
        if (type == PFAQ.RESOLVE) {
            setSolveViewState(resolvedTv, R.color.yellow_F9CB5C, R.drawable.zan, R.drawable.bd_yellow_f9cb5c_h)
            setSolveViewState(unsolvedTv, R.color.gray_999999, R.drawable.un_trample, R.drawable.bd_gray_cccccc_h)
        } else if (type == PFAQ.UNSOLVE) {
            setSolveViewState(resolvedTv, R.color.gray_999999, R.drawable.un_zan, R.drawable.bd_gray_cccccc_h)
            setSolveViewState(unsolvedTv, R.color.red_F87676, R.drawable.trample, R.drawable.bd_red_f87676_h)
        } else if (type == PFAQ.UNKOWN) {
            setSolveViewState(resolvedTv, R.color.gray_999999, R.drawable.un_zan, R.drawable.bd_gray_cccccc_h)
            setSolveViewState(unsolvedTv, R.color.gray_999999, R.drawable.un_trample, R.drawable.bd_gray_cccccc_h)
        }
    }

    /**
     * 设置解决未解决按钮状态
     */
    private fun setSolveViewState(textView: TextView, colorId: Int, resId: Int, backImgId: Int) {
        textView.setTextColor(resources.getColor(colorId))
        val drawable = resources.getDrawable(resId)
        // setCompoundDrawables draws within the drawable's bounds, so they are set to its minimum
        // size first; unset bounds would leave the icon with no size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
        textView.setBackgroundResource(backImgId)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.faqdetails_resolved_tv -> {
                // Re-clicking the selected button sends no request; this check uses RSolve
                // constants, while syncSolveView uses PFAQ ones.
                if (solveType != RSolve.RESOLVE) {
                    solveType = RSolve.RESOLVE
                    getProgressData()
                }
            }
            R.id.faqdetails_unsolved_tv -> {
                if (solveType != RSolve.UNSOLVE) {
                    solveType = RSolve.UNSOLVE
                    getProgressData()
                }
            }
            // Opens the message list screen without passing the FAQ.
            R.id.v_feedback_tv -> startActivity(MessageAbandonListActivity::class.java)
        }
    }

    override fun initView() {
        nameTv = findViewById(R.id.faqdetails_name_tv)
        webV = findViewById(R.id.web_v)
        resolvedTv = findViewById(R.id.faqdetails_resolved_tv)
        unsolvedTv = findViewById(R.id.faqdetails_unsolved_tv)
        feedback = findViewById(R.id.v_feedback_tv)
        feedback.setOnClickListener(this)
        resolvedTv.setOnClickListener(this)
        unsolvedTv.setOnClickListener(this)
    }
}
