/*
 * Lets the user write a text comment and submits it for the given sku, either as a new discussion
 * post or as a reply to an existing comment. The mode, title and ids all come from the Bundle read
 * in create. initView must bind replyEt before create runs, because create focuses the field and
 * opens the keyboard. Tapping the helper button checks the text, then getProgressData builds an
 * RComment and sends it. A successful response shows a toast and closes the activity with result
 * code 219.
 */
package com.gartenix.moreschool.functions.discuss

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RComment
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PComment
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.widgets.ui.CToast

@ContentView(R.layout.activity_reply)
class ReplyActivity : IWitheActivity() {

    /**
     * Stays 0 unless the Bundle holds a non-zero int under "int", and a 0 here keeps order_id off
     * the request.
     */
    private var order_id = 0
    lateinit var replyEt: EditText
    var cToast: CToast? = null
    lateinit var sku: String
    var resourceId = 0
    lateinit var type: String
    /**
     * Only set when type is not "discuss". getProgressData reads it only when type is "reply",
     * which never equals "discuss", so that path always finds it set.
     */
    lateinit var pComment: PComment
    /**
     * Assigned in initSoftInputView during create, and onBackPressed reads it, so a back press
     * needs create to have run first.
     */
    lateinit var imm: InputMethodManager

    override fun getProgressData() {
        super.getProgressData()
        val comment = RComment()
        comment.content = replyEt.text.toString()
        if (type == "reply") {
            comment.comment_id = pComment.id
        }
        // order_id is only sent when one was passed in
        if (order_id != 0) {
            comment.order_id = order_id
        }
        // Always sent, and it is 0 when the Bundle had no string under "int".
        comment.resource_id = resourceId
        request.submitComments(sku, comment)
            .enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    // A response without data stops here, so no toast shows, no result is set and
                    // the screen stays open.
                    if (body.data == null) {
                        return
                    }
                    cToast?.show()
                    updateView()
                }

            })
    }


    /**
     * Reached from the success callback, and it gives the caller result code 219 with no Intent
     * data.
     */
    override fun updateView() {
        super.updateView()
        setResult(219)
        finish()
    }

    override fun setOnHelperClick() {
        // TextUtils.isEmpty only rejects zero length, so text made only of spaces still gets
        // submitted.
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
        sku = bundle.getString("string")!!
        order_id = bundle.getInt("int", 0)
        // A missing string falls back to "0", while a non-numeric string makes toInt throw
        // NumberFormatException.
        resourceId = (bundle.getString("int") ?: "0").toInt()
        val title = if (type == "discuss") {
            getString(R.string.discussion)
        } else {
            pComment = bundle.getParcelable("entity")!!
            // A null or empty user name gives an empty title, and a null user makes the !! throw.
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
        imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        replyEt.isFocusable = true
        replyEt.isFocusableInTouchMode = true
        replyEt.requestFocus()
        // Waits 500 ms after replyEt has taken focus before showing the keyboard, and the Runnable
        // runs on the looper of the thread that called create.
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
