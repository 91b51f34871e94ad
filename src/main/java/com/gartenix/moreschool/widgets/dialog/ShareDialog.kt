/*
 * Builds a full-width share sheet anchored to the bottom of the screen. It passes each tapped
 * channel to an OpenUtil instance and reports the choice to the server. The OpenUtil is created in
 * initView, and the public setters copy title, content, URL, image and mini program data into it,
 * so they only take effect after initView has run. Each channel button closes the dialog, calls
 * the matching OpenUtil action and reports through the companion shareStatistics with goods_value
 * and goods_type. show refreshes the reward row from the values stored by setCps before calling
 * the base class.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.utils.basics.OpenUtil
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.ui.Toast
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareDialog(context: Context) : BDialog(context) {
    lateinit var cpsLayout: View
    lateinit var cpsMoney: TextView
    lateinit var isPay: TextView
    /**
     * Stays null until initView runs; every use goes through ?., so setters called earlier do
     * nothing.
     */
    var openUtil: OpenUtil? = null
    /**
     * Assigned in the init block below; one Retrofit proxy is shared by all the button handlers.
     */
    val request: RequestInterface

    var cps_is_pay: Int = 0
    var cps_reward: Float = 0.0f
    /**
     * While this keeps its default of -1, shareStatistics returns without sending a request.
     */
    var goods_type: Int = -1

    /**
     * These values are read only in show, so call this before show for the reward row to reflect
     * them.
     */
    fun setCps(cps_is_pay: Int, cps_reward: Float) {
        this.cps_is_pay = cps_is_pay
        this.cps_reward = cps_reward
    }

    override fun layoutId(): Int {
        return R.layout.dialog_share
    }

    override fun widthScale(): Float {
        return 1.0f
    }

    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    override fun initView() {
        super.initView()

        cpsLayout = findViewById(R.id.cps_layout)
        cpsMoney = findViewById(R.id.cps_money)
        isPay = findViewById(R.id.is_pay)
        openUtil = OpenUtil(context)

        // Each channel passes its own sharing_type to shareStatistics: 2 here, 3 for the circle, 4
        // for the poster and 5 for the link.
        findViewById<TextView>(R.id.img_wechat).setOnClickListener {
            dismiss()
            openUtil?.directShare(SHARE_MEDIA.WEIXIN)
            shareStatistics(request, goods_value, goods_type, 2)
        }
        findViewById<TextView>(R.id.img_wechat_friend_group).setOnClickListener {
            shareStatistics(request, goods_value, goods_type, 3)
            dismiss()
            openUtil?.directShare(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        // If no poster image exists, this shows a toast and returns without dismissing or
        // reporting. Otherwise it opens SharePosterDialog with this same OpenUtil, so the share
        // data already set carries over.
        findViewById<TextView>(R.id.img_poster).setOnClickListener {
            val b = openUtil?.posterImageExist()
            if (b == null) {
                throw NullPointerException()
            } else if (!b) {
                Toast.show(R.string.create_poster_error_prompt)
                return@setOnClickListener
            }
            val dialog = SharePosterDialog(context)
            dialog.openUtil = openUtil
            dialog.show()

            shareStatistics(request, goods_value, goods_type, 4)
            dismiss()
        }
        // The report is sent whether or not the clipboard write succeeded.
        findViewById<TextView>(R.id.img_link).setOnClickListener {
            val b = openUtil?.setClipboard(context)
            if (b == null) {
                throw NullPointerException()
            } else if (b) {
                Toast.show(R.string.set_clipboard_success)
            } else
                Toast.show(R.string.set_clipboard_failed)

            shareStatistics(request, goods_value, goods_type, 5)
            dismiss()
        }
        findViewById<TextView>(R.id.txt_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun hideTitle() {
        findViewById<TextView>(R.id.txt_share_to).visibility = View.GONE
    }

    fun hideImgPoster() {
        findViewById<TextView>(R.id.img_poster).visibility = View.GONE
    }

    fun hideShareLink() {
        findViewById<TextView>(R.id.img_link).visibility = View.GONE
    }

    fun showShareMinProgram(show: Boolean) {
        if (show) {
            findViewById<TextView>(R.id.min_program).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.min_program).visibility = View.GONE
        }
    }

    override fun show() {
        // With cps_reward 2.5, the row shows "2.5". With 0 or a negative value, the whole row is
        // hidden and cps_is_pay is ignored.
        if (cps_reward > 0) {
            cpsMoney.text = "" + cps_reward
            cpsLayout.visibility = View.VISIBLE

            if (cps_is_pay == 1) {
                findViewById<TextView>(R.id.is_pay).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.is_pay).visibility = View.GONE
            }
        } else {
            cpsLayout.visibility = View.GONE
        }
        super.show()
    }

    /**
     * Bottom gravity together with widthScale 1.0 makes the dialog a bottom sheet. A null lp is
     * passed on unchanged.
     */
    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        lp?.gravity = Gravity.BOTTOM
        return super.setLayoutParams(lp)
    }

    /**
     * The host activity must forward its onActivityResult here so the share result reaches
     * OpenUtil.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        openUtil?.onActivityResult(requestCode, resultCode, data)
    }


    companion object {
        /**
         * Lives in the companion so code without a dialog instance can also report a share. A null
         * requestInterface means no call is made.
         */
        fun shareStatistics(requestInterface: RequestInterface?, value: String, goods_type: Int, sharing_type: Int) {
            if (goods_type == -1) {
                return
            }
            val call = requestInterface?.shareStatistics(value, goods_type, sharing_type)
            // The callback reads the response but takes no action on it.
            call?.enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    if (body.data == null) {

                    }
                }
            })
        }
    }

    init {
        request = App.getInstance().getRetrofit().create(RequestInterface::class.java)
    }


    fun setShareTitle(title: String?) {
        openUtil?.title = title
    }

    fun setShareContent(content: String?) {
        openUtil?.content = content
    }

    /**
     * 分享的图片
     *
     * @param imageUrl
     */
    fun setShareImageUrl(imageUrl: String?) {
        openUtil?.path = imageUrl
    }

    /**
     * 分享的小程序链接
     *
     * @param minPath
     */
    fun setShareMinPath(minPath: String?) {
        openUtil?.minPath = minPath
    }

    /**
     * 分享的小程序username
     *
     * @param minUsername
     */
    fun setShareMinUsername(minUsername: String?) {
        openUtil?.minUsername = minUsername
    }

    /**
     * Sent as the value argument of every statistics request; it defaults to the empty string.
     */
    var goods_value: String = ""

    /**
     * 分享的网址
     *
     * @param url
     */
    fun setShareUrl(url: String?) {
        val s = SharedPreferencesUtil.getParam("token", "") as String
        openUtil?.url = url;
    }

    /**
     * 分享的价格
     * @param price
     */
    fun setSharePrice(price: String?) {
        openUtil?.price = price
    }

    /**
     * 分享的图片
     * @param code
     */
    fun setPosterImage(code: String?) {
        openUtil?.posterImage = code
    }

    /**
     * 分享的头像
     * @param headImg
     */
    fun setShareHeadImg(headImg:String?) {
        openUtil?.headImg = headImg
    }

    /**
     * Like the other setters, this has effect only once initView has created openUtil.
     */
    fun setShareSuccessedListener(shareSuccessedListener: OpenUtil.ShareSuccessedListener) {
        openUtil?.setShareSuccessedListener(shareSuccessedListener)
    }


}
