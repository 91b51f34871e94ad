/*
 * Side panel with four share actions: direct share to SHARE_MEDIA.WEIXIN or WEIXIN_CIRCLE, opening
 * a poster dialog, or copying the link. Every action is reported through shareStatistics with
 * sharing_type 2, 3, 4 or 5 respectively. initView creates the OpenUtil that the setters and
 * actions use. The poster action hands that same instance to SharePosterOnRightDialog, so the
 * poster sees the data already set here.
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
import retrofit2.Call

/**
 * 直接分享
 * */
class ShareOnRightDialog(context: Context) : BDialog(context) {
    companion object {
        /**
         * Reporting is fire-and-forget: goods_type -1 means no goods have been set, so nothing is
         * sent. The response body is not used.
         */
        fun shareStatistics(
            requestInterface: RequestInterface?,
            value: String,
            goods_type: Int,
            sharing_type: Int
        ) {
            if (goods_type == -1) return
            val call: Call<DataEntity<PEntity>>? =
                requestInterface?.shareStatistics(value, goods_type, sharing_type)
            call?.enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    if (body.data == null) {
                    }
                }
            })
        }
    }

    var openUtil: OpenUtil? = null
    /**
     * Each dialog instance creates its own RequestInterface from the app's Retrofit instance.
     */
    val request: RequestInterface = App.getInstance().retrofit.create(RequestInterface::class.java)
    var goods_value = ""
    /**
     * This stays at -1 until a caller sets it, and while it is -1 every shareStatistics call
     * returns early.
     */
    var goods_type = -1
    override fun initView() {
        super.initView()
        isMatchParentHeight = true
        // A new OpenUtil is always created here, replacing any assigned earlier, so share data and
        // listeners must be set after initView.
        openUtil = OpenUtil(context)
        findViewById<TextView>(R.id.img_wechat).setOnClickListener {
            dismiss()
            openUtil?.directShare(SHARE_MEDIA.WEIXIN)
            shareStatistics(request, goods_value, goods_type, 2)
        }
        findViewById<TextView>(R.id.img_wechat_friend_group).setOnClickListener {
            // For the circle share the statistic is sent before dismissing and sharing, while the
            // plain WEIXIN share reports afterwards.
            shareStatistics(request, goods_value, goods_type, 3)
            dismiss()
            openUtil?.directShare(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        findViewById<TextView>(R.id.img_poster).setOnClickListener {
            // The poster option proceeds only when OpenUtil reports a poster image and the URL is
            // not blank; otherwise an error toast is shown.
            if (openUtil?.posterImageExist()!! && !openUtil?.url.isNullOrBlank()) {
                SharePosterOnRightDialog(context).run {
                    // The poster dialog reuses this OpenUtil, so it keeps the title, URL and
                    // poster image set on this dialog.
                    openUtil = this@ShareOnRightDialog.openUtil
                    show()
                }
                shareStatistics(request, goods_value, goods_type, 4)
                dismiss()
            } else {
                Toast.show(R.string.create_poster_error_prompt)
            }
        }

        findViewById<TextView>(R.id.img_link).setOnClickListener {
            // The toast reflects the boolean from setClipboard. The statistic with type 5 is sent
            // whether or not the copy succeeded.
            val setClipboardSuccess = openUtil?.setClipboard(context)
            if (setClipboardSuccess!!) {
                Toast.show(R.string.set_clipboard_success)
            } else {
                Toast.show(R.string.set_clipboard_failed)
            }
            shareStatistics(request, goods_value, goods_type, 5)
            dismiss()
        }
    }

    /**
     * 隐藏标题
     * */
    fun hideTitle() {
        // Like the other hide methods, this looks up the view, so it should be called once the
        // layout has been inflated.
        findViewById<TextView>(R.id.txt_share_to).visibility = View.GONE
    }

    /**
     * 隐藏海报分享功能
     * */
    fun hideImgPoster() {
        findViewById<TextView>(R.id.img_poster).visibility = View.GONE
    }

    /**
     * 隐藏复制链接
     * */
    fun hideShareLink() {
        findViewById<TextView>(R.id.img_link).visibility = View.GONE
    }

    override fun show() {
        super.show()
    }


    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams? {
        // With END gravity and a width scale of 1.5, the panel is placed against the trailing edge
        // and enters with animation_right.
        lp?.gravity = Gravity.END
        return super.setLayoutParams(lp)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        openUtil?.onActivityResult(requestCode, resultCode, data)
    }

    fun setShareTitle(title: String?) {
        openUtil?.title = title
    }

    fun setShareContent(content: String?) {
        openUtil?.content = content
    }

    fun setShareImageUrl(imageUrl: String?) {
        openUtil?.path = imageUrl
    }

    fun setShareUrl(url: String?) {
        val token = SharedPreferencesUtil.getParam("token", "") as String
        openUtil?.url = url
    }

    fun setSharePrice(price: String?) {
        openUtil?.price = price
    }

    fun setPosterImage(code: String?) {
        openUtil?.posterImage = code
    }

    fun setShareHeadImg(headImg: String?) {
        openUtil?.headImg = headImg
    }

    /**
     * The listener is attached to the current OpenUtil; since initView replaces that instance,
     * register the listener after initView.
     */
    fun setShareSuccessedListener(shareSuccessedListener: OpenUtil.ShareSuccessedListener) {
        openUtil?.setShareSuccessedListener(shareSuccessedListener)
    }

    override fun animStyle(): Int {
        return R.style.animation_right
    }

    override fun layoutId(): Int {
        return R.layout.dialog_share_on_right
    }

    override fun widthScale(): Float {
        return 1.5f
    }
}
