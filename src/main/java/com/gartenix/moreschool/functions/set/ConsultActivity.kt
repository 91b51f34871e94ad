/*
 * Shows a contact card loaded by the customservice request: avatar, name, WeChat and phone lines,
 * and a square QR image. It also offers buttons that copy the WeChat account and open a
 * ShareDialog. create queues the request and then builds the clipboard manager and dialog. When a
 * non-null PServer arrives it is kept in data, and updateView fills the views from it and gives
 * its qr_code to the dialog. initView binds the views that initConsultView resizes and updateView
 * writes to.
 */
package com.gartenix.moreschool.functions.set

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PServer
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.ShareDialog

@ContentView(R.layout.activity_consult)
class ConsultActivity : IWitheActivity(), View.OnClickListener {
    lateinit var thumbIv: ImageView
    lateinit var qrIv: ImageView
    lateinit var nameTv: TextView
    lateinit var wechatTv: TextView
    lateinit var copyTv: TextView
    lateinit var telTv: TextView
    lateinit var shareTv: TextView
    lateinit var clipboardManager: ClipboardManager
    lateinit var shareDialog: ShareDialog

    /**
     * Stays null until a response with non-null data arrives; a response with null data keeps any
     * earlier value.
     */
    var data: PServer? = null


    override fun getProgressData() {
        super.getProgressData()
        getRequest().customservice().enqueue(object : ResponseCallback<DataEntity<PServer>>() {
            override fun onSuc(body: DataEntity<PServer>) {
                if (body.data == null) return
                data = body.data
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        if (data != null) {
            GlideLoadUtil.getInstance().displayCenterCornerImage(this@ConsultActivity, data!!.head_img, thumbIv)
            GlideLoadUtil.getInstance().displayCenterImage(this@ConsultActivity, data!!.qr_code, qrIv)
            nameTv.text = data!!.name
            // Joins the hint, " + " and the account, so a hint H and account abc give "H + abc".
            wechatTv.text = getString(R.string.hint_wechat_account) + " + " + data!!.wechat
            telTv.text = getString(R.string.hint_server_num) + " + " + data!!.mobile
            shareDialog.setShareImageUrl(data!!.qr_code)
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        // The request is only queued here; its callback reaches updateView, which reads the
        // shareDialog that initConsultView creates on the next line.
        getProgressData()
        initConsultView()
    }

    private fun initConsultView() {
        setTitle(R.string.contact_service)
        val layoutParams = qrIv.layoutParams
        // Screen width minus twice dip2px(50f): a 1080-pixel screen where dip2px returns 150 gives
        // 1080 − 300 = 780, and the height copies it so the QR image stays square.
        layoutParams.width = ScreenUtil.getScreenWidth(this@ConsultActivity) - ScreenUtil.dip2px(this@ConsultActivity, 50f) * 2
        layoutParams.height = layoutParams.width
        qrIv.layoutParams = layoutParams
        //获取剪贴板管理器：
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        shareDialog = ShareDialog(this@ConsultActivity)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.consult_copy_tv -> {
                val wechat = data?.wechat
                // Null data or an empty account shows the load-error toast instead of copying.
                if (wechat.isNullOrEmpty()){
                    toast(R.string.error_load)
                    return
                }
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("Label", wechat)
                // 将ClipData内容放到系统剪贴板里。
                clipboardManager.setPrimaryClip(mClipData)
                toast(R.string.copy_success)
            }
            // The dialog shares the qr_code URL only once updateView has passed it in.
            R.id.consult_share_tv -> shareDialog.show()
        }
    }

    override fun initView() {
        thumbIv = findViewById(R.id.consult_thumb_iv)
        nameTv = findViewById(R.id.consult_name_tv)
        wechatTv = findViewById(R.id.consult_wechat_tv)
        copyTv = findViewById(R.id.consult_copy_tv)
        telTv = findViewById(R.id.consult_tel_tv)
        qrIv = findViewById(R.id.consult_qr_iv)
        shareTv = findViewById(R.id.consult_share_tv)
        copyTv.setOnClickListener(this)
        shareTv.setOnClickListener(this)
    }

}
