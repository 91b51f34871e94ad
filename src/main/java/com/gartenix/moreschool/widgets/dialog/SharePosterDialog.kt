/*
 * Shows a full-width dialog, anchored to the bottom, that builds a share poster and offers three
 * actions: save it to the gallery, or pass it to OpenUtil.sharePoster with the WEIXIN or
 * WEIXIN_CIRCLE target. The poster holds a background image, a QR code of the share URL, the
 * user's avatar and name, and a description text. The setters store values on openUtil and do
 * nothing while it is null. show() reads those values, so the setters must run before show(). The
 * bitmap is captured from the laid-out poster view only when an action is clicked.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.PUserInfo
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
import kotlinx.android.synthetic.main.dialog_share_poster.*

import java.util.UUID

class SharePosterDialog constructor(context: Context) : BDialog(context) {

    /**
     * A caller may assign this before initView. Otherwise initView creates one. Every share setter
     * writes into it.
     */
    var openUtil: OpenUtil? = null
    /**
     * Chooses which description string show() puts on the poster.
     */
    var isAlreadyBuyCourse = false

    private var isLoadFinished = false
    override fun initView() {
        super.initView()
        // Keeps an instance the caller assigned instead of replacing it.
        if (openUtil == null)
            openUtil = OpenUtil(context)
        isMatchParentHeight = true
        dialog_share_file_tv.setOnClickListener {
            // insertImage returns null when the gallery insert fails, so the toast appears only on
            // success. The dialog is dismissed either way.
            if (MediaStore.Images.Media.insertImage(context.contentResolver, getPosterBitmap(), UUID.randomUUID().toString(), "More") != null)
                Toast.show(R.string.save_img_in_phone_complete)
            dismiss()
        }

        dialog_share_wechat.setOnClickListener {
            dismiss()
            openUtil?.sharePoster(SHARE_MEDIA.WEIXIN, getPosterBitmap())
        }

        dialog_share_wechatfriend.setOnClickListener {
            dismiss()
            openUtil?.sharePoster(SHARE_MEDIA.WEIXIN_CIRCLE, getPosterBitmap())
        }

        txt_cancel2.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Returns null when openUtil is unset; otherwise returns OpenUtil's own answer.
     */
    fun checkPosterIsExist(): Boolean? {
        return openUtil?.posterImageExist()
    }

    // Renders the poster layout into a bitmap through its drawing cache
    private fun getPosterBitmap(): Bitmap {
        // Dropping the old cache first makes the next drawingCache read reflect the poster as it
        // is now, not an earlier render.
        cl_share_img.destroyDrawingCache()
        cl_share_img.isDrawingCacheEnabled = true
        val bitmap = cl_share_img.drawingCache

        return bitmap
    }

    override fun show() {
        super.show()
        ShadowDrawable.setShadowDrawable(poster_background, Color.WHITE, ScreenUtil.dip2px(context, 5f), context.resources.getColor(R.color.default_shadow_color_2), ScreenUtil.dip2px(context, 5f), 0, 0);
        // Loads the image set through setPosterImage, with placeholder and error drawables.
        GlideLoadUtil.getInstance().displayCenterCornerImage(context, openUtil?.posterImage, poster_background, R.drawable.bg_cache_5t, R.drawable.bg_error_5t)

        // Receives null when no share URL is set, which leaves the code view without a bitmap.
        img_matrix_code.setImageBitmap(getUrlImage())
        val userInfo: PUserInfo? = UserInfo.getInstance().pUserInfo
        if (userInfo != null) {
            GlideLoadUtil.getInstance().displayCircleImage(context!!,userInfo.head_img,img_avatar,R.drawable.study_default_img)

            // Falls back to the mobile number when the name is null or empty.
            if (!TextUtils.isEmpty(userInfo.name))
                txt_nickname?.setText(userInfo.name)
            else
                txt_nickname?.setText(userInfo.mobile)
        }
        if (isAlreadyBuyCourse) {
            txt_poster_description.text = context.getString(R.string.poster_share_description_already_buy)
        } else {
            txt_poster_description.text = context.getString(R.string.poster_share_description_normal)
        }
    }

    private fun getUrlImage(): Bitmap? {
        var sIamge: Bitmap? = null
        val bitmap: Bitmap? = null
        // The QR side is 80dp in pixels, so at density 3 it is about 240px square.
        val widthAndHeight: Int = DensityUtil.dip2px(context, 80f)
        // Without an OpenUtil or URL the method returns null and no QR code is generated.
        if (openUtil != null && openUtil!!.url != null)
            sIamge = CodeUtil.createQRImage(openUtil?.url, widthAndHeight, widthAndHeight, bitmap, null)
        return sIamge
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        // A null lp is passed through to the base class unchanged.
        lp?.gravity = Gravity.BOTTOM
        return super.setLayoutParams(lp)
    }

    override fun layoutId(): Int {
        return R.layout.dialog_share_poster
    }

    /**
     * A scale of 1 makes the dialog span the full window width.
     */
    override fun widthScale(): Float {
        return 1f
    }

    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    /**
     * Forward the host's activity results here so OpenUtil can finish its share flow. They are
     * ignored without an OpenUtil.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (openUtil != null)
            openUtil!!.onActivityResult(requestCode, resultCode, data)
    }

    fun setShareTitle(title: String?) {
        if (openUtil != null)
            openUtil!!.title = title
    }

    fun setShareContent(content: String?) {
        if (openUtil != null)
            openUtil!!.content = content
    }

    fun setShareImageUrl(imageUrl: String?) {
        if (openUtil != null)
            openUtil!!.path = imageUrl
    }

    fun setShareHeadImg(headImg: String?) {
        if (openUtil != null)
            openUtil!!.headImg = headImg
    }

    fun setShareUrl(url: String?) {
        val userId = SharedPreferencesUtil.getParam("token", "") as String
        if (openUtil != null)
            // The stored URL becomes the QR code content the next time show() runs.
            openUtil!!.url = url
    }

    fun setSharePrice(price: String?) {
        if (openUtil != null)
            openUtil!!.price = price
    }

    fun setPosterImage(code: String?) {
        if (openUtil != null) {
            // show() uses this value as the image source for poster_background.
            openUtil!!.posterImage = code
        }
    }
}
