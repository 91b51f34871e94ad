/*
 * Offers an action sheet to pick an image from the gallery or take one with the camera, optionally
 * crops it with the system crop activity, compresses it and passes the File to a
 * PickPictureSuccessListener. The host BActivity must forward onActivityResult, because each step
 * returns there under request code 208 (gallery), 210 (camera) or 212 (crop). The camera output
 * path and the crop output Uri stay in fields between launch and result. onSaveInstanceState and
 * onRestoreInstanceState carry those fields across activity recreation.
 */
package com.gartenix.moreschool.utils.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BActivity
import com.gartenix.moreschool.utils.basics.FileProvider7
import com.gartenix.moreschool.utils.basics.StorageUtil
import com.gartenix.moreschool.utils.constant.AppConfig
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import java.io.File
import java.io.IOException

/**
 * 选择图片的帮助类
 */
class UploadImageUtil{

    private lateinit var act: BActivity
    private var imageView: ImageView? = null
    private var defaultImgRes: Int = 0
    private var pickPictureSuccessListener: PickPictureSuccessListener? = null
    /**
     * Set before the camera is launched and read on 210, because the camera writes to EXTRA_OUTPUT
     * rather than returning the image in the result.
     */
    private var filePath: String? = null
    private lateinit var alertView: AlertView
    private var tempPhotoFile: File? = null
    /**
     * Crop output target, set by getTempUir before cropping and read on 212.
     */
    private var tempPhotoUri: Uri? = null
    var isCropEnable = true
    /**
     * Width-to-height ratio of the crop; minSize is the shorter output side in pixels.
     */
    var cropRatio = 1.0
    var minSize = 320

    interface PickPictureSuccessListener {

        fun onSuccess(file: File)
    }

    constructor(act: BActivity) : this(act, null, 0) {
    }

    constructor(act: BActivity, imageView: ImageView?) : this(act, null, 0) {}

    @JvmOverloads
    constructor(act: BActivity, imageView: ImageView?, defaultImgRes: Int, pickPictureSuccessListener: PickPictureSuccessListener? = null) {
        this.act = act
        this.imageView = imageView
        this.defaultImgRes = defaultImgRes
        this.pickPictureSuccessListener = pickPictureSuccessListener
        // With no primary constructor, property initializers such as imagePickListener run before
        // this body, so the listener is already set here.
        alertView = AlertView.Builder()
                .setContext(this.act)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle(act.getString(R.string.pick_head_thumb))
                .setCancelText(act.getString(R.string.cancel))
                .setOthers(arrayOf(act.getString(R.string.pick_from_album), act.getString(R.string.photograph)))
                .setOnItemClickListener(imagePickListener)
                .build()
                .setCancelable(true)

        //清除 VmPolicy，允许直接使用 file:// Uri
        var builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
    }

    /**
     * Positions follow the setOthers array: 0 is the album and 1 is the camera.
     */
    private val imagePickListener = OnItemClickListener { o, position ->
        //取消点击事件直接不用做
        if (position == 0) {
            getkPictureFromLibrary()
        }else if (position == 1){
            getPictureByCamera()
        }
    }

    fun showDialog() {
        alertView.show()
    }

    /**
     * 从图库获取图片
     */
    private fun getkPictureFromLibrary(){
        // Without mounted external storage the pick is refused with a toast.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Toast.makeText(act.applicationContext, R.string.sdcard_un_mount, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        act.startActivityForResult(intent, 208)
    }

    /**
     * 通过相机获取图片
     */
    private fun getPictureByCamera(){
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A millisecond timestamp names each capture, so every shot gets its own file;
        // FileProvider7 supplies the Uri handed to the camera.
        filePath = AppConfig.BITMAP_DIR + System.currentTimeMillis() + ".jpg"
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(act, File(filePath!!)))
        act.startActivityForResult(intent, 210)
    }

    private fun getTempUir(): Uri? {
        tempPhotoUri = Uri.fromFile(getTempFile());
        return tempPhotoUri
    }

    /**
     * Resolves the Uri to a path and compresses it through BitmapUitl, then notifies the listener
     * only if the compressed file exists. The local filePath hides the field.
     */
    private fun setPictureToView(uri: Uri) {
        var filePath: String? = BitmapUitl.getPathByUri4kitkat(act, uri);
        filePath = BitmapUitl.getCompressFile(act, filePath!!);
        var compressedPhotoFile = File(filePath);
        if (compressedPhotoFile.exists()) {
            pickPictureSuccessListener?.onSuccess(compressedPhotoFile)
        }
    }


    fun onActivityResult(reqeustCode: Int, resultCode: Int, data: Intent?){
        if (reqeustCode == 208) {//图库返回
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (isCropEnable) {
                    // The crop reads the picked Uri and writes to the temp file's Uri, which
                    // getTempUir stores for the 212 result.
                    startPhotoZoom(data.data, act, cropRatio, minSize, getTempUir()!!)
                } else {
                    setPictureToView(data.data)
                }
            }
        } else if (reqeustCode == 210) {//相机返回
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(filePath)) {
                val uri = Uri.fromFile(File(filePath))
                if (isCropEnable) {
                    startPhotoZoom(uri, act, cropRatio, minSize, getTempUir()!!)
                } else {
                    setPictureToView(uri)
                }
            }
        } else if (reqeustCode == 212 && resultCode == Activity.RESULT_OK) { // 裁剪返回
            // tempPhotoUri comes from getTempUir before the crop, or from the saved state if the
            // activity was recreated in between.
            setPictureToView(tempPhotoUri!!)
        }
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?){
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath")
            tempPhotoUri = savedInstanceState.getParcelable<Uri>("tempPhotoUri")
        }
    }

    /**
     * These keys must match the ones read in onRestoreInstanceState.
     */
    fun onSaveInstanceState(savedInstanceState: Bundle){
        savedInstanceState.putString("filePath", filePath)
        savedInstanceState.putParcelable("tempPhotoUri", tempPhotoUri)
    }

    fun setPickPictureSuccessListener(pickPictureSuccessListener: PickPictureSuccessListener) {
        this.pickPictureSuccessListener = pickPictureSuccessListener
    }

    companion object {

        private const val CROP = "crop"
        private const val CIRCLE_CROP = "circleCrop"
        private const val ASPECTX = "aspectX"
        private const val ASPECTY = "aspectY"
        private const val OUTPUTX = "outputX"
        private const val OUTPUTY = "outputY"
        private const val NO_FACE_DETECTION = "noFaceDetection"
        private const val SCALE = "scale"
        private const val RETURN_DATA = "return-data"
        private const val OUTPUT_FORMAT = "outputFormat"

        /**
         * Aspect is passed as integers scaled by 10000, so a ratio of 1.5 gives 15000:10000. The
         * output keeps the shorter side at minSize: ratio 1.5 with 320 gives 480x320, and ratio
         * 0.5 gives 320x640. return-data false together with EXTRA_OUTPUT sends the result to
         * tempUri.
         */
        fun startPhotoZoom(uri: Uri, act: BActivity, cropRatio: Double, minSize: Int, tempUri: Uri) {
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(uri, "image/*")
            intent.putExtra(CROP, "true")
            intent.putExtra(CIRCLE_CROP, "true")
            intent.putExtra(ASPECTX, (10000 * cropRatio).toInt())
            intent.putExtra(ASPECTY, 10000)
            intent.putExtra(OUTPUTX, if (cropRatio > 1.0) (minSize * cropRatio).toInt() else minSize)
            intent.putExtra(OUTPUTY, if (cropRatio > 1.0) minSize else (minSize / cropRatio).toInt())
            intent.putExtra(NO_FACE_DETECTION, true) // no face detection
            intent.putExtra(SCALE, true)
            intent.putExtra(RETURN_DATA, false)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri)
            intent.putExtra(OUTPUT_FORMAT, Bitmap.CompressFormat.JPEG.toString())
            act.startActivityForResult(intent, 212)
        }

        /**
         * Always the same temp.jpg, so each crop overwrites the last. An IOException is only
         * printed and the File is still returned; null means StorageUtil reports no SD card.
         */
        fun getTempFile(): File? {
            // 在图片目录下创建裁剪用的临时文件
            if (StorageUtil.isSDCardEnable()) {
                val photoFile = File(AppConfig.BITMAP_DIR, "temp.jpg")
                try {
                    if (!photoFile.exists()) {
                        if (!photoFile.parentFile.exists()) {
                            photoFile.parentFile.mkdirs()
                        }
                        photoFile.createNewFile()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                return photoFile
            }
            return null
        }
    }


}
