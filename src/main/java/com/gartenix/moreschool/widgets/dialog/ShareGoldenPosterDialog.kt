/*
 * Builds a share poster and lets the user save it to the gallery or send it to SHARE_MEDIA.WEIXIN
 * or WEIXIN_CIRCLE. The poster is filled in show(): a remote background, a QR code of the share
 * URL, the user's avatar and nickname, and the course logo, title, lecturer and golden text. All
 * of these are read from OpenUtil. The setters only write into that OpenUtil and do nothing while
 * it is null, so they must run after it exists and before show(). Each save or share action
 * renders cl_share_img into a fresh bitmap at the moment of the tap.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.utils.CodeUtil
import com.gartenix.moreschool.utils.basics.OpenUtil
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.ui.Toast
import com.azhon.appupdate.utils.DensityUtil
import com.sxu.shadowdrawable.ShadowDrawable
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.UUID

/**
 * Full-width dialog anchored to the bottom that slides in with animation_bottom.
 */
class ShareGoldenPosterDialog(context: Context) : BDialog(context) {
    /**
     * 是否已经购买此课程
     */
    var isAlreadyBuyCourse = false
    /**
     * 是否已经处理好了数据
     */
    private var isLoadFinished = false
    var openUtil: OpenUtil? = null
    override fun initView() {
        super.initView()
        // An OpenUtil is created only when none has been assigned, so an instance handed in
        // earlier keeps its share data.
        if (openUtil == null)
            openUtil = OpenUtil(context);

        isMatchParentHeight = true
        findViewById<LinearLayout>(R.id.dialog_share_file_tv).setOnClickListener {
            // insertImage returns null when the save fails, so the success toast appears only on
            // success. The dialog closes either way. A random UUID is used as the title, so each
            // save becomes a separate gallery entry.
            if (MediaStore.Images.Media.insertImage(
                context.contentResolver,
                posterBitmap,
                UUID.randomUUID().toString(), "More"
            ) != null)
                Toast.show(R.string.save_img_in_phone_complete)
            dismiss()
        }


        // The poster bitmap is still captured from the layout after dismiss() has been called.
        findViewById<LinearLayout>(R.id.dialog_share_wechat).setOnClickListener {
            dismiss()
            openUtil?.sharePoster(
                SHARE_MEDIA.WEIXIN,
                posterBitmap
            )
        }
        findViewById<LinearLayout>(R.id.dialog_share_wechatfriend).setOnClickListener {
            dismiss()
            openUtil?.sharePoster(
                SHARE_MEDIA.WEIXIN_CIRCLE,
                posterBitmap
            )
        }
        findViewById<TextView>(R.id.txt_cancel2).setOnClickListener { dismiss() }
    }

    /**
     * Returns null when no OpenUtil is set; otherwise it returns OpenUtil's own check.
     */
    fun checkPosterIsExist(): Boolean? = openUtil?.posterImageExist()


    /**
     * Each read destroys the old drawing cache before enabling it again, so drawingCache renders
     * the layout's current content rather than an earlier snapshot.
     */
    private val posterBitmap: Bitmap
        get() {
            findViewById<ConstraintLayout>(R.id.cl_share_img).destroyDrawingCache()
            findViewById<ConstraintLayout>(R.id.cl_share_img).isDrawingCacheEnabled = true
            return findViewById<ConstraintLayout>(R.id.cl_share_img).drawingCache
        }

    /**
     * View lookups and image loads run after super.show(), so the setters must already have been
     * applied for their values to appear.
     */
    override fun show() {
        super.show()
        /*设置布局圆角*/
        ShadowDrawable.setShadowDrawable(
            findViewById<ImageView>(R.id.poster_background),
            -0x1,
            ScreenUtil.dip2px(context, 5f),
            context.resources.getColor(R.color.default_shadow_color_2),
            ScreenUtil.dip2px(context, 5f),
            0,
            0
        )
        // The background shows bg_cache_5t while loading and bg_error_5t if the load fails.
        GlideLoadUtil.getInstance().displayCenterCornerImage(
            this.context,
            "https://cos.school-cdn.example/uniapp/image/gold_sentence_poster_bg.png",
            findViewById<ImageView>(R.id.poster_background),
            R.drawable.bg_cache_5t,
            R.drawable.bg_error_5t
        )

        // With no share URL the QR code is null, and setImageBitmap(null) leaves the view empty.
        val bitmap = getUrlImage()
        findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(bitmap)
        /*设置头像 昵称*/
        val pUserInfo = UserInfo.getInstance().pUserInfo
        if (pUserInfo != null) {
            GlideLoadUtil.getInstance().displayCircleImage(
                context!!,
                pUserInfo.head_img,
                findViewById<ImageView>(R.id.img_avatar),
                R.drawable.study_default_img
            )
            // The nickname falls back to the mobile number when the name is null or empty.
            if (!TextUtils.isEmpty(pUserInfo.name)) {
                findViewById<TextView>(R.id.txt_nickname)?.text = pUserInfo.name
            } else {
                findViewById<TextView>(R.id.txt_nickname)?.text = pUserInfo.mobile
            }
        }
        // Course logo, title, lecturer and golden text are filled only when an OpenUtil exists.
        openUtil?.let {
            GlideLoadUtil.getInstance().displayCenterCornerImage(
                context,
                it.posterImage,
                findViewById<ImageView>(R.id.course_logo)
            )
            findViewById<TextView>(R.id.tv_course).text = it.title
            findViewById<TextView>(R.id.tv_lecturer).text = it.name
            findViewById<TextView>(R.id.txt_content).text = it.goldenContent
        }
    }

    private fun getUrlImage(): Bitmap? {
        // The QR code is a 100dp square converted to pixels; at density 3 that is 300 by 300 px.
        val width = DensityUtil.dip2px(context, 100f)
        return if (openUtil?.url != null) {
            val url: String? = openUtil?.url
            CodeUtil.createQRImage(url, width, width, null, null)
        } else {
            null
        }
    }


    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams? {
        lp?.gravity = Gravity.BOTTOM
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

    fun setShareGoldenContent(content: String?) {
        openUtil?.goldenContent = content
    }

    fun setShareImageUrl(imageUrl: String?) {
        openUtil?.path = imageUrl
    }

    fun setShareHeadImg(headImg: String?) {
        openUtil?.headImg = headImg
    }

    fun setShareName(name: String?) {
        openUtil?.name = name
    }

    /**
     * Only the URL is stored in OpenUtil.
     */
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

    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    override fun layoutId(): Int {
        return R.layout.dialog_share_golden_poster
    }

    override fun widthScale(): Float {
        return 1f
    }
}
