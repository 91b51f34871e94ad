/*
 * Shows a customer-service contact card with an avatar, a name, a prefixed WeChat account, a QR
 * code and an optional description, plus a copy button and a close icon. initView looks up the
 * views and wires the click listener, and it must run before updateView, because updateView writes
 * into those lateinit fields. updateView also stores the PServer that onClick later reads when
 * copying. Tapping outside the dialog does not close it.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PServer
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.ui.Toast

class CustomerServiceDialog (context: Context):
    BDialog(context),
    View.OnClickListener {
    /**
     * Set only by updateView. Until then it stays null, and the copy button shows the load-error
     * toast instead of copying.
     */
    var pServer: PServer? = null
    lateinit var consult_thumb_iv: ImageView
    lateinit var consult_name_tv: TextView
    lateinit var consult_wechat_tv: TextView
    lateinit var consult_qr_iv: ImageView
    lateinit var consult_copy_tv: TextView
    lateinit var txt_description: TextView
    lateinit var closeImageView: ImageView
    lateinit var clipboardManager: ClipboardManager

    override fun layoutId(): Int {
        return R.layout.dialog_customer_service
    }

    override fun initView() {
        super.initView()
        consult_thumb_iv = view.findViewById(R.id.consult_thumb_iv)
        consult_name_tv = view.findViewById(R.id.consult_name_tv)
        consult_wechat_tv = view.findViewById(R.id.consult_wechat_tv)
        consult_qr_iv = view.findViewById(R.id.consult_qr_iv)
        consult_copy_tv = view.findViewById(R.id.consult_copy_tv)
        txt_description = view.findViewById(R.id.txt_description)
        consult_copy_tv.setOnClickListener(this)
        closeImageView = view.findViewById(R.id.img_close)
        closeImageView.setOnClickListener(this)
        // Only the close icon dismisses the dialog, because touches outside it are ignored.
        setCanceledOnTouchOutside(false)
        clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    override fun widthScale(): Float {
        return 1f
    }

    /**
     * The avatar loads centered with rounded corners and the QR code loads centered. A null
     * popup_title leaves the description TextView's current text unchanged.
     */
    fun updateView(data: PServer) {
        GlideLoadUtil.getInstance().displayCenterCornerImage(context, data.head_img, consult_thumb_iv)
        GlideLoadUtil.getInstance().displayCenterImage(context, data.qr_code, consult_qr_iv)
        consult_name_tv.text = data.name
        // The localized prefix is shown before the account, as in prefix + "abc123". Copying uses
        // the raw data.wechat, so the prefix is not copied.
        consult_wechat_tv.text = "${context.getString(R.string.hint_wechat_account)}${data.wechat}"
        pServer = data
        data.popup_title?.let {
            txt_description.text = it
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.consult_copy_tv -> {
                val copy: CharSequence? = pServer?.wechat
                // isEmpty is true both when pServer or wechat is null and when wechat is "".
                // Either way an error toast is shown and the clipboard is untouched.
                if (TextUtils.isEmpty(copy)) {
                    Toast.show(R.string.error_load)
                    return
                }
                // Creates a new text clip to put on the clipboard
                val clip: ClipData = ClipData.newPlainText("Label", copy)
                // Set the clipboard's primary clip.
                clipboardManager.setPrimaryClip(clip)
                Toast.show(R.string.copy_success)
            }
            R.id.img_close -> dismiss()
        }
    }
    /**
     * Supplies the window animation style that BDialog asks for.
     */
    override fun animStyle(): Int {
        return R.style.animation_dialog
    }
}
