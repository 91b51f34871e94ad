/*
 * Full-width, bottom-anchored dialog with three step indicators and a close text that cannot be
 * clicked until the work finishes. initView marks the copy step activated and disables the close
 * text. onDone switches the save and done steps to activated, replaces their progress bars with
 * check images and re-enables closing. The companion function sends a share statistics request
 * independently of any dialog instance.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.widgets.basic.BDialog

class WebImgDownloadDialog(context: Context) : BDialog(context) {

    override fun initView() {
        super.initView()

        // The copy step starts activated; the other steps only become activated in onDone.
        findViewById<TextView>(R.id.txt_copy).isActivated = true
        // Disabled, the close text ignores clicks, so its dismiss listener cannot run until onDone
        // enables it.
        findViewById<TextView>(R.id.txt_known).isEnabled = false
        findViewById<TextView>(R.id.txt_known).setOnClickListener {
            dismiss()
        }
    }

    /**
     * This is the only place that re-enables the close text, so a dialog whose caller never
     * invokes it cannot be closed through that text.
     */
    fun onDone() {
        findViewById<TextView>(R.id.txt_known).isEnabled = true

        findViewById<TextView>(R.id.txt_save_img).isActivated = true
        findViewById<ProgressBar>(R.id.pb_save_img).visibility = View.GONE
        findViewById<ImageView>(R.id.img_save_img_done).visibility = View.VISIBLE

        findViewById<TextView>(R.id.txt_done).isActivated = true
        findViewById<ProgressBar>(R.id.pb_done).visibility = View.GONE
        findViewById<ImageView>(R.id.img_done).visibility = View.VISIBLE
    }

    override fun show() {
        super.show()
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        // lp may be null; the safe call then skips the gravity change and passes null on to the
        // base implementation.
        lp?.gravity = Gravity.BOTTOM
        return super.setLayoutParams(lp)
    }

    override fun layoutId(): Int {
        return R.layout.dialog_web_img_download
    }

    override fun widthScale(): Float {
        return 1.0f
    }

    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    companion object {

        /**
         * No dialog instance is needed; a null requestInterface yields a null call, so nothing is
         * sent.
         */
        fun shareStatistics(requestInterface: RequestInterface?, value: String, goods_type: Int, sharing_type: Int) {
            val call = requestInterface?.shareStatistics(value, goods_type, sharing_type)
            // Only the success callback is overridden here; other outcomes are left to
            // ResponseCallback.
            call?.enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(dataEntity: DataEntity<PEntity>) {
                    val data = dataEntity.data ?: return
                }
            })
        }
    }
}
