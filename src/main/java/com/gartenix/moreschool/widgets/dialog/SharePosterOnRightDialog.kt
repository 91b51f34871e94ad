/*
 * Shows a share poster in a dialog pinned to the right edge: a background image, the user's avatar
 * and name, a description line and a QR code made from the share URL. Callers fill the share
 * fields through setters that write into openUtil, then call show(), which loads the images and
 * builds the QR code off the main thread. When loading ends, isLoadFinished turns on saving. The
 * poster view cl_share_img is captured as a drawing-cache bitmap, then saved to MediaStore or
 * passed to OpenUtil.sharePoster for WeChat.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BActivity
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SharePosterOnRightDialog(context: Context) : BDialog(context) {

    /**
     * Picks the description text in show(): true gives the already-bought text, false the normal
     * one.
     */
    var isAlreadyBuyCourse = false

    /**
     * Becomes true only when the QR coroutine in show() finishes, so the save button does nothing
     * while the poster lacks its QR code.
     */
    private var isLoadFinished: Boolean = false

    /**
     * Creates openUtil only if none was assigned before, so an OpenUtil set from outside is kept.
     */
    override fun initView() {
        super.initView()
        if (null == openUtil) {
            openUtil = OpenUtil(context)
        }
        isMatchParentHeight = true
        progressDialog = ProgressDialog(context)
        progressDialog?.setTitle(R.string.loading)
        findViewById<LinearLayout>(R.id.dialog_share_file_tv).setOnClickListener{
            //保存二维码图片到系统相册
            if (isLoadFinished) {
                if (progressDialog!!.isShowing)
                    progressDialog?.show()
                if (MediaStore.Images.Media.insertImage(
                    context.contentResolver, getPosterBitmap(),
                    UUID.randomUUID().toString(), "More"
                ) != null)
                    // insertImage returns null when the insert fails; then no toast appears, but
                    // the dialog still dismisses.
                    Toast.show(R.string.save_img_in_phone_complete)
                dismiss()
            }
        }

        // WEIXIN shares to a chat, and WEIXIN_CIRCLE below shares to the friends feed.
        findViewById<LinearLayout>(R.id.dialog_share_wechat).setOnClickListener{
            dismiss()
            openUtil?.sharePoster(SHARE_MEDIA.WEIXIN, getPosterBitmap())
        }
        findViewById<LinearLayout>(R.id.dialog_share_wechatfriend).setOnClickListener{
            dismiss()
            openUtil?.sharePoster(SHARE_MEDIA.WEIXIN_CIRCLE, getPosterBitmap())
        }
    }

    fun checkPosterIsExist(): Boolean? {
        return if (openUtil?.posterImageExist()!! && !openUtil?.url.isNullOrBlank()) true else false
    }

    /**
     * Destroying the old cache first makes the enabled cache rebuild from the view's current
     * content, including the QR code set after loading.
     */
    private fun getPosterBitmap(): Bitmap {
        findViewById<ConstraintLayout>( R.id.cl_share_img)?.destroyDrawingCache()
        findViewById<ConstraintLayout>(R.id.cl_share_img)?.isDrawingCacheEnabled = true
        return findViewById<ConstraintLayout>(R.id.cl_share_img).drawingCache
    }

    /**
     * The progress dialog opened here is closed only by the coroutine below once QR generation
     * ends.
     */
    override fun show() {
        super.show()
        progressDialog?.show()

        // Both 5dp values are converted to pixels for the screen density before they reach
        // ShadowDrawable.
        ShadowDrawable.setShadowDrawable(
            findViewById(R.id.poster_background),
            Color.WHITE,
            ScreenUtil.dip2px(context, 5f),
            context.resources.getColor(R.color.default_shadow_color_2),
            ScreenUtil.dip2px(context, 5f),
            0, 0
        )
        // bg_cache_5t is shown while loading and bg_error_5t if the load fails.
        GlideLoadUtil.getInstance().displayCenterCornerImage(
            context,
            openUtil?.posterImage,
            findViewById(R.id.poster_background),
            R.drawable.bg_cache_5t,
            R.drawable.bg_error_5t
        )
        // Only a BActivity supplies the coroutine context. For any other context no QR code is
        // made and isLoadFinished stays false, so saving stays off.
        if (context is BActivity) {
            GlobalScope.launch((context as BActivity).coroutineContext) {
                // Encoding runs on the IO dispatcher, and await resumes on the activity's context,
                // where the views are updated.
                val deferred = GlobalScope.async(Dispatchers.IO) {
                    getUrlImage()
                }
                deferred.invokeOnCompletion {
                }
                val matrixCode = deferred.await()
                // A null result means there was no URL; loading still ends, and the ImageView
                // keeps its layout content.
                if (null != matrixCode) {
                    val imageView = findViewById<ImageView>(R.id.img_matrix_code)
                    imageView.setImageBitmap(matrixCode)
                }
                //取消加载圈
                isLoadFinished = true
                progressDialog?.dismiss()
            }

        }
        val userInfo = UserInfo.getInstance().pUserInfo
        if (null != userInfo) {
            GlideLoadUtil.getInstance().displayCircleImage(
                context, userInfo.head_img,
                findViewById(R.id.img_avatar), R.drawable.study_default_img
            )
            // An empty name falls back to the mobile number.
            if (!TextUtils.isEmpty(userInfo.name)) {
                findViewById<TextView>(R.id.txt_nickname)?.text = userInfo.name
            } else {
                findViewById<TextView>(R.id.txt_nickname)?.text = userInfo.mobile
            }
        }
        if (isAlreadyBuyCourse)
            findViewById<TextView>(R.id.txt_poster_description).text =
                context.getString(R.string.poster_share_description_already_buy)
        else
            findViewById<TextView>(R.id.txt_poster_description).text =
                context.getString(R.string.poster_share_description_normal)
    }

    /**
     * 获取二维码图片
     */
    private suspend fun getUrlImage(): Bitmap? {
        // Returns null when openUtil or its url is null. The side is 80dp in pixels, so at density
        // 3 this gives a 240x240 bitmap.
        var qrImage: Bitmap? = null
        val qrSize = DensityUtil.dip2px(context, 80f)
        if (openUtil != null) {
            if (null != openUtil?.url) {
                //生成二维码
                qrImage = CodeUtil.createQRImage(openUtil?.url, qrSize, qrSize, null, null)
            }
        }
        return qrImage
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        // END pins the window to the right edge, which matches the animation_right slide style.
        lp?.gravity = Gravity.END
        return super.setLayoutParams(lp)
    }

    override fun animStyle(): Int {
        return R.style.animation_right
    }

    override fun layoutId(): Int {
        return R.layout.dialog_share_poster_on_right
    }


    override fun widthScale(): Float {
        return 1.1f
    }

    var openUtil: OpenUtil? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * The host activity must forward its results here for OpenUtil to receive them.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        openUtil?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each setter does nothing while openUtil is null, so call them after initView has run.
     */
    fun setShareTitle(title: String?) {
        openUtil?.title = (title)
    }

    fun setShareContent(content: String?) {
        openUtil?.content = (content)
    }

    fun setShareImageUrl(imgUrl: String?) {
        openUtil?.path = (imgUrl)
    }

    fun setShareHeadImg(imgUrl: String?) {
        openUtil?.headImg = (imgUrl)
    }

    fun setShareUrl(url: String?) {
        SharedPreferencesUtil.getParam(
            "token",
            ""
        ) as String
        // This URL is encoded into the QR code by getUrlImage and checked for blankness by
        // checkPosterIsExist, so it must be set before show().
        openUtil?.url = (url)

    }

    fun setSharePrice(price: String?) {
        openUtil?.price = (price)
    }
    /**
     * This value is the image that show() loads as the poster background.
     */
    fun setPosterImage(code:String?){
        openUtil?.posterImage = code
    }
}
