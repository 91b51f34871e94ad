/*
 * Lets the user post a comment on a short video, either as a new discussion entry or as a reply to
 * an existing comment, and passes the server's comment value back to the opener. create reads the
 * mode and video id from the Bundle, sets the title and opens the keyboard on replyEt, so initView
 * must bind that field first. The helper button checks for text and then calls getProgressData. On
 * a successful response the returned value goes into comment, and updateView returns it under
 * "REPLY" with result code 219 before finishing.
 */
package com.gartenix.moreschool.functions.discuss

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.requests.RComment
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PComment
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.widgets.ui.CToast

@ContentView(R.layout.activity_reply)
class ShortVideoReplyActivity : IWitheActivity() {

    lateinit var replyEt: EditText
    var cToast: CToast? = null
    var videoId = 0
    lateinit var sku: String
    lateinit var type: String
    lateinit var pComment: PComment
    lateinit var imm: InputMethodManager
    //需要传递给上一层 刷新界面 重要
    private var comment = 0

    override fun getProgressData() {
        super.getProgressData()
        // This local RComment shadows the comment field, which is why the callback writes the
        // field through this@ShortVideoReplyActivity.
        val comment = RComment()
        comment.content = replyEt.text.toString()
        if (type == "reply") {
            comment.comment_id = pComment.id
        }
        request.submitShortVideoComments(videoId, comment)
            .enqueue(object : ResponseCallback<DataEntity<PComment>>() {
                override fun onSuc(body: DataEntity<PComment>) {
                    // When data is null the callback returns early, so comment keeps its old value
                    // and the activity stays open.
                    if (body.data == null) {
                        return
                    }
                    // data was checked above, but a null comment inside it makes the !! throw.
                    this@ShortVideoReplyActivity.comment = body.data?.comment!!
                    cToast?.show()
                    updateView()
                }

            })
    }


    override fun updateView() {
        super.updateView()
        val intent = Intent()
        // Carries the value stored by the last successful submit, and it is 0 only if the server
        // returned 0.
        intent.putExtra("REPLY", comment)
        setResult(219, intent)
        finish()
    }

    override fun setOnHelperClick() {
        // Only text of zero length is rejected, so getProgressData never sends empty content.
        if (TextUtils.isEmpty(replyEt.text)) {
            toast(R.string.replay_cannot_empty)
            return
        }
        getProgressData()
    }

    override fun onBackPressed() {
        if (imm.isActive)
            if (imm.isActive) {
                imm.hideSoftInputFromWindow(replyEt.windowToken, 0)
            }
        super.onBackPressed()
    }

    override fun create(savedInstanceState: Bundle?) {
        type = bundle.getString("type")!!
        // A missing string becomes 0 and is then submitted as the video id, while non-numeric text
        // makes toInt throw.
        videoId = (bundle.getString("int") ?: "0").toInt()
        val title = if (type == "discuss") {
            getString(R.string.discussion)
        } else {
            // Needed only for replies, and it is read in getProgressData just when type is
            // "reply".
            pComment = bundle.getParcelable("entity")!!
            if (pComment.user!!.name.isNullOrEmpty()) {
                ""
            } else {
                "${getString(R.string.hint_reply)}${if (pComment.user!!.name!!.length > 8) pComment.user!!.name!!.substring(0, 7) else pComment.user!!.name}"
            }
        }
        setTitle(title)
        setHelperTitle(R.string.publish)
        cToast = CToast(this, R.drawable.play_success_icon, R.string.reply_success)
        initSoftInputView()
    }

    private fun initSoftInputView() {
        // Must be set here before onBackPressed can hide the keyboard through it.
        imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        replyEt.isFocusable = true
        replyEt.isFocusableInTouchMode = true
        replyEt.requestFocus()
        // The 500 ms delay lets replyEt take focus before the keyboard is toggled.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                imm.toggleSoftInput(1, 0)
            }
        }, 500)
    }

    override fun initView() {
        replyEt = findViewById(R.id.activityreply_reply_et)

    }
}
