/*
 * Shows the enrollment-complete popup and, once initKefu supplies scene details, a
 * customer-service block with avatar, QR image, name and WeChat ID plus a button that copies that
 * ID to the clipboard. initView must run before setSpecialOfferConfirmOnClick because it fills the
 * lateinit confirm view. The copy button is wired only inside initKefu, so onClick can fire only
 * after the details are stored.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PSceneDetails
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.ui.Toast

/**
 * 报名成功
 *
 */
class OfflineEnrollCompleteDialog(context: Context) : BDialog(context),
    View.OnClickListener {
    lateinit var specialofferConfirmTextview: TextView
    /**
     * Kept so onClick reads the WeChat ID at click time rather than when initKefu ran.
     */
    var pSceneDetails: PSceneDetails? = null
    override fun initView() {
        super.initView()
        specialofferConfirmTextview = findViewById(R.id.specialoffer_confirm_tv)
    }

    fun setSpecialOfferConfirmOnClick(onConfirmClickListener: View.OnClickListener) {
        specialofferConfirmTextview.setOnClickListener(onConfirmClickListener)
    }

    override fun widthScale(): Float {
        return 0.78f
    }

    override fun animStyle(): Int {
        return R.style.animation_dialog
    }

    override fun layoutId(): Int {
        return R.layout.dialog_offline_enroll_complete
    }

    override fun onClick(v: View?) {
        // v!! throws on a null view; only the copy view's id is handled and any other click is
        // ignored.
        when (v!!.id) {
            R.id.consult_copy_tv -> {
                var info = pSceneDetails?.kefu?.wechat

                // A null or empty ID shows a load-error toast and copies nothing.
                if (TextUtils.isEmpty(info)) {
                    Toast.show(R.string.error_load)
                    return
                }
                val cmb =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("Label", info)
                cmb.setPrimaryClip(clipData)
                Toast.show(R.string.copy_success)
            }
        }
    }

    /**
     * 设置在线客服
     */
    fun initKefu(pSceneDetails: PSceneDetails) {
        this.pSceneDetails = pSceneDetails
        // The whole block, including the copy button's listener, is set up only when the service
        // avatar is non-null; otherwise ll_kefu keeps its layout visibility.
        pSceneDetails.kefu?.head_img?.let {
            val llKefu = findViewById<LinearLayout>(R.id.ll_kefu)
            llKefu.visibility = View.VISIBLE
            GlideLoadUtil.getInstance().displayCenterCornerImage(
                context,
                pSceneDetails.kefu?.head_img, findViewById(R.id.consult_thumb_iv)
            )
            GlideLoadUtil.getInstance().displayImage(
                context,
                pSceneDetails.kefu?.qr_code, findViewById(R.id.consult_qr_iv)
            )
            findViewById<TextView>(R.id.consult_name_tv).text =
                pSceneDetails.kefu?.name
            findViewById<TextView>(R.id.consult_wechat_tv).text =
                context.getString(R.string.hint_wechat_account) + " + " + pSceneDetails.kefu?.wechat
            findViewById<TextView>(R.id.consult_copy_tv)
                .setOnClickListener(this)
            // The description view is revealed only when a popup title exists.
            pSceneDetails.kefu?.popup_title?.let {
                val txtDescription = findViewById<TextView>(R.id.txt_description)
                txtDescription.visibility = View.VISIBLE
                txtDescription.text = it
            }

        }
    }
}
