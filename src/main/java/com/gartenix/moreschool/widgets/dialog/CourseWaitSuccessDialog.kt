/*
 * Dialog at 80% of screen width that shows a course's price text, cover image, kefu QR code and
 * wechat name, with a copy button and a continue button. initView fetches the clipboard service,
 * so it must run before any copy. updateData stores the PCourseDetails that onClick later reads,
 * fills the views and attaches this dialog as click listener; the continue tap is passed to the
 * owner through CourseWaitSuccessDialogInterface.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil

class CourseWaitSuccessDialog(context: Context) :
    BDialog(context), View.OnClickListener {
    var data: PCourseDetails? = null

    /**
     * Assigned in initView; a copy tap before that throws UninitializedPropertyAccessException.
     */
    lateinit var clipboardManager: ClipboardManager
    var courseWaitSuccessDialogInterface: CourseWaitSuccessDialogInterface? = null
    override fun layoutId() = R.layout.dialog_course_wait_success
    override fun widthScale() = 0.8f

    override fun animStyle() = R.style.animation_dialog


    override fun initView() {
        super.initView()
        clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    }

    fun updateData(data: PCourseDetails?) {
        this.data = data
        //填充内容
        val priceTextView = view.findViewById<TextView>(R.id.txt_des)
        // The resource is used as a format string and the price is substituted into it.
        var price = context.resources.getString(R.string.wait_course_success_dialog_des)
        price = String.format(price, data?.price)
        priceTextView.text = price
        GlideLoadUtil.getInstance()
            .displayCenterImage(
                context,
                data?.cover_img,
                view.findViewById<ImageView>(R.id.img_head)
            )
        val kefuImageView = view.findViewById<ImageView>(R.id.img_kefu)
        GlideLoadUtil.getInstance()
            .displayCenterImage(
                context,
                data?.kefu?.qr_code,
                kefuImageView
            )
        val weixinNameTextView = view.findViewById<TextView>(R.id.txt_weixin_name)
        // A null wechat value is rendered as the word null by the string template.
        weixinNameTextView.text = "${context.getString(R.string.hint_wechat_account)} + ${data?.kefu?.wechat}"
        // Listeners are attached on every updateData call; only these two views are attached here.
        view.findViewById<TextView>(R.id.copy_wechat_tv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.txt_enter).setOnClickListener(this)
//        显示还是隐藏客服
        if (data == null || data.kefu == null) {
            val kefuGroup = view.findViewById<Group>(R.id.g_kefu)
            kefuGroup.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {

        // v!! makes a null view throw before any branch is checked.
        when (v!!.id) {
            R.id.img_close -> {
                dismiss()
            }
            R.id.copy_wechat_tv -> {
//                复制微信
                val wechat =data?.kefu?.wechat
                // TextUtils.isEmpty treats both null and an empty string as missing, so the error
                // toast shows instead of copying.
                if (TextUtils.isEmpty(wechat)) {
                    com.gartenix.moreschool.widgets.ui.Toast.show(R.string.error_load)
                } else {
                    // "Label" is only the clip's description; the copied text is the wechat value.
                    val clipData = ClipData.newPlainText("Label", wechat)
                    clipboardManager.setPrimaryClip(clipData)
                    com.gartenix.moreschool.widgets.ui.Toast.show(R.string.copy_success)
                }
            }
            R.id.txt_enter -> {
//                前往课程
                courseWaitSuccessDialogInterface?.goCourseLearnActivity()
            }
        }

    }

    /**
     * Implemented by the owner to open the course screen when the continue view is tapped.
     */
    interface CourseWaitSuccessDialogInterface {
        fun goCourseLearnActivity()
    }


}
