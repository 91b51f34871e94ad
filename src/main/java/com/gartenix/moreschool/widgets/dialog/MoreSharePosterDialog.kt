/*
 * Presents a bottom sheet that renders a share poster from the current user's avatar and name plus
 * the title, poster image and link held on an OpenUtil, then lets the user save it to the gallery
 * or send it to WeChat or WeChat Moments. The setters only write into openUtil, so they take
 * effect once openUtil exists and before show() reads them. Each save or share action captures the
 * poster layout as a bitmap through getPosterBitmap and closes the dialog.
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

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.utils.AndroidUtils
import com.gartenix.moreschool.utils.basics.OpenUtil
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.utils.ui.ImageUtil
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.ui.Toast
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.UUID

class MoreSharePosterDialog(context: Context) : BDialog(context) {

    /**
     * Created in initView only when still null, so a caller may supply its own instance first;
     * setters and share actions silently do nothing while it is null.
     */
    var openUtil: OpenUtil? = null
    var isAlreadyBuyCourse = false
    override fun initView() {
        super.initView()
        if (openUtil == null) openUtil = OpenUtil(context)
        isMatchParentHeight = true
        findViewById<LinearLayout>(R.id.dialog_share_file_tv).setOnClickListener { saveShareImage() }
        findViewById<LinearLayout>(R.id.dialog_share_wechat).setOnClickListener {
            dismiss()
            openUtil?.sharePoster(SHARE_MEDIA.WEIXIN, getPosterBitmap())
        }
        findViewById<LinearLayout>(R.id.dialog_share_wechatfriend).setOnClickListener {
            dismiss()
            openUtil?.sharePoster(SHARE_MEDIA.WEIXIN_CIRCLE, getPosterBitmap())
        }
        findViewById<TextView>(R.id.txt_cancel).setOnClickListener { dismiss() }
    }

    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    override fun widthScale(): Float {
        return 1f
    }

    override fun layoutId(): Int {
        return R.layout.more_dialog_share_poster
    }


    /**
     * The random UUID title keeps repeated saves from sharing a name; insertImage returns null on
     * failure, which suppresses the toast, but the dialog is dismissed either way.
     */
    fun saveShareImage() {
        if (MediaStore.Images.Media.insertImage(
            context.contentResolver,
            getPosterBitmap()
            , UUID.randomUUID().toString(), "More"
        ) != null)
            Toast.show(R.string.save_img_in_phone_complete)
        dismiss()
    }

    fun checkPosterIsExist(): Boolean? {
        // Throws NullPointerException when openUtil is null (the parentheses keep the throw out of &&);
        // otherwise it is true only if the poster exists and url is non-blank.
        return (openUtil?.posterImageExist() ?: throw NullPointerException()) && !openUtil?.url.isNullOrBlank()
    }

    /**
     * Destroying the old cache before re-enabling it makes the returned bitmap reflect the
     * layout's current content; that bitmap is owned by the view's cache and is freed by the next
     * call's destroyDrawingCache.
     */
    private fun getPosterBitmap(): Bitmap {
        val findViewById = findViewById<LinearLayout>(R.id.share_img_layout)
        findViewById.destroyDrawingCache()
        findViewById<LinearLayout>(R.id.share_img_layout).isDrawingCacheEnabled = true
        return findViewById<LinearLayout>(R.id.share_img_layout).drawingCache
    }

    /**
     * Anchors the window to the bottom edge; a null lp skips the assignment and reaches super
     * unchanged.
     */
    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        lp?.gravity = Gravity.BOTTOM
        return super.setLayoutParams(lp)
    }

    /**
     * A Dialog does not receive activity results itself, so the host must call this for OpenUtil
     * to see the outcome of its share flows.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        openUtil?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Views are filled after super.show(), reading openUtil and UserInfo at that moment, so values
     * set later stay unseen until show runs again.
     */
    override fun show() {
        super.show()

        ImageUtil.displayCornerImageByWidth(
            context,
            openUtil?.posterImage,
            findViewById<ImageView>(R.id.poster_background),
            AndroidUtils.dpToPx(80, context)
        )

        // The matrix code image is loaded only when a url is set.
        openUtil?.url?.let {
            GlideLoadUtil.getInstance()
                .displayImage(context, openUtil?.url, findViewById<ImageView>(R.id.img_matrix_code))
        }
        val pUserInfo = UserInfo.getInstance().pUserInfo
        pUserInfo?.let { user ->
            GlideLoadUtil.getInstance().displayCircleImage(
                context!!,
                user.head_img,
                findViewById<ImageView>(R.id.img_avatar),
                R.drawable.study_default_img
            )
            // Falls back to the mobile number when the name is null or empty, e.g. name "" shows
            // the mobile instead.
            if (!TextUtils.isEmpty(user.name)) {
                findViewById<TextView>(R.id.txt_nickname)?.text = user.name
            } else {
                findViewById<TextView>(R.id.txt_nickname)?.text = user.mobile
            }
        }
        findViewById<TextView>(R.id.name_tv).text = openUtil?.title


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


    fun setShareHeadImg(headImg: String?) {
        openUtil?.headImg = headImg
    }


    /**
     * Only the url reaches openUtil; checkPosterIsExist also needs it non-blank.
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


}
