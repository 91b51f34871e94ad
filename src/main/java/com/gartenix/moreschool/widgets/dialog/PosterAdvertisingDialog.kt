/*
 * Shows a centred poster dialog and sends every tap through one onClick. The poster, cancel and
 * week-cancel views report to a PosterAdClickListener, and the two share icons hand off to an
 * OpenUtil. Every tap except download then closes the dialog. initView creates the OpenUtil, looks
 * up the views, sizes the poster from the screen width and registers the dialog as their click
 * listener. The share setters and onActivityResult only pass values on to that OpenUtil, so they
 * take effect only after initView has run; before that the ?. calls drop them.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.interfaces.PosterAdClickListener
import com.gartenix.moreschool.utils.basics.OpenUtil
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.basic.BDialog
import com.umeng.socialize.bean.SHARE_MEDIA

class PosterAdvertisingDialog(context: Context) : BDialog(context), View.OnClickListener {

    lateinit var posterIv: ImageView
    lateinit var weekcancelTv: TextView
    lateinit var cancelIv: ImageView
    lateinit var friendcircleIv: ImageView
    lateinit var downloadIv: ImageView
    lateinit var friendIv: ImageView
    /**
     * Optional: with no listener set, taps on the poster, cancel and week-cancel views still
     * dismiss the dialog but report nothing.
     */
    private var posterAdClickListener: PosterAdClickListener? = null

    fun setPosterAdClickListener(posterAdClickListener: PosterAdClickListener) {
        this.posterAdClickListener = posterAdClickListener
    }

    override fun onClick(v: View?) {
        // 点击下载时不关闭弹窗
        if (v!!.id == R.id.dialog_download_iv) {
            posterAdClickListener?.onDownload()
            return
        }
        when (v.id) {
            R.id.dialog_cancel_iv -> posterAdClickListener?.onCancel()
            R.id.dialog_poster_iv -> posterAdClickListener?.onPosterClick()
            R.id.dialog_weekcancel_tv -> posterAdClickListener?.onWeekCancel()
            // The share starts before dismiss runs, using the OpenUtil created in initView.
            R.id.dialog_friend_iv -> openUtil?.directShare(SHARE_MEDIA.WEIXIN)
            R.id.dialog_friendcircle_iv -> openUtil?.directShare(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        // Reached for every other id, including any id that matches no branch.
        dismiss()
    }

    override fun initView() {
        super.initView()
        openUtil = OpenUtil(context)
        weekcancelTv = findViewById(R.id.dialog_weekcancel_tv)
        cancelIv = findViewById(R.id.dialog_cancel_iv)
        posterIv = findViewById(R.id.dialog_poster_iv)
        friendcircleIv = findViewById(R.id.dialog_friendcircle_iv)
        downloadIv = findViewById(R.id.dialog_download_iv)
        friendIv = findViewById(R.id.dialog_friend_iv)

        val linearParams = posterIv.layoutParams as LinearLayout.LayoutParams //取海报控件当前的布局参数
        // Full screen width minus 26dp on each side, e.g. 1080px at density 3 gives 1080 - 78*2 =
        // 924.
        linearParams.width =
            ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 26f) * 2
        linearParams.height =
            linearParams.width / 2 * 3// 高为宽的3/2
        posterIv.layoutParams = linearParams


        weekcancelTv.setOnClickListener(this)
        cancelIv.setOnClickListener(this)
        posterIv.setOnClickListener(this)
        friendcircleIv.setOnClickListener(this)
        downloadIv.setOnClickListener(this)
        friendIv.setOnClickListener(this)
    }

    fun loadImage(imageUrl: String?) {
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        // A null lp is passed to the superclass unchanged.
        lp?.gravity = Gravity.CENTER
        return super.setLayoutParams(lp)
    }

    override fun animStyle(): Int {
        return R.style.animation_dialog
    }

    override fun layoutId(): Int {
        return R.layout.dialog_poster_ad
    }

    override fun widthScale(): Float {
        return 1f
    }

    var openUtil: OpenUtil? = null

    /**
     * 处理分享结果
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // A Dialog has no onActivityResult of its own, so the host activity has to forward its
        // result here for OpenUtil to see the outcome of the share.
        openUtil?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 设置分享标题
     */
    fun setShareTitle(shareTitle: String?) {
        openUtil?.title = shareTitle
    }

    /**
     * 设置分享内容
     */
    fun setShareContent(shareContent: String?) {
        openUtil?.content = shareContent
    }

    /**
     * 设置图片地址
     */
    fun setShareImageUrl(resource: String?) {
        openUtil?.path = resource
    }

    /**
     * 设置链接地址
     */
    fun setShareUrl(shareUrl: String?) {
        val token = SharedPreferencesUtil.getParam(
            "token",
            ""
        ) as String
        openUtil?.url = shareUrl
    }

    /**
     * 设置回调
     */
    fun setShareSuccessedListener(shareSuccessedListener: OpenUtil.ShareSuccessedListener) {
        openUtil?.setShareSuccessedListener(shareSuccessedListener)
    }
}
