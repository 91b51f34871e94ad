/*
 * Saves the pop_img image of a MainActivity's pDialogDetails into AppConfig.BITMAP_DIR, registers
 * it with the media store, and reports FILE_EXIST, DOWN_SUCCESS or DOWNLOAD_FAILED to the
 * activity's hander. The activity is held only weakly. run does nothing if the given IActivity was
 * not a MainActivity, has been collected, or has no pop_img. Glide's blocking submit().get()
 * requires this to run off the main thread.
 */
package com.gartenix.moreschool.network.thread

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.provider.MediaStore
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.utils.basics.FileUtil
import com.gartenix.moreschool.utils.constant.AppConfig
import com.gartenix.moreschool.widgets.bitmap.GlideApp
import java.io.File
import java.lang.ref.WeakReference

/**
 * 弹窗广告下载图片
 */
class BitmapDownThread(act: IActivity) : Thread() {

    var weakReference: WeakReference<MainActivity>? = null

    init {
        if (act is MainActivity) {
            weakReference = WeakReference(act)
        }
    }

    override fun run() {
        if (weakReference != null) {
            val activity = weakReference!!.get()
            if (activity != null) {
                val pDialogDetails = activity.pDialogDetails
                if (pDialogDetails != null && pDialogDetails.pop_img != null) {
                    try {
                        val dir = File(AppConfig.BITMAP_DIR)
                        if (!dir.exists()) {
                            if (!dir.parentFile.exists()) {
                                dir.parentFile.mkdir()

                            }
                            dir.mkdir()
                        }
                        var name = ""
                        val lastIndexOf = pDialogDetails.pop_img!!.lastIndexOf("/")
                        if (lastIndexOf != -1) {
                            // The slash is kept: for example, "img/b.png" gives "/b.png", which
                            // File then joins as a child of BITMAP_DIR.
                            name = pDialogDetails.pop_img!!.substring(lastIndexOf, pDialogDetails.pop_img!!.length)
                        }
                        val file = File(AppConfig.BITMAP_DIR, name)
                        val msg = Message.obtain()
                        // A file with the same name already present counts as downloaded and skips
                        // the fetch.
                        if (file.exists()) {
                            msg.what = MainActivity.FILE_EXIST
                            activity.hander?.sendMessage(msg)
                            return
                        }
                        val futureTarget = GlideApp.with(activity)
                            .asFile()
                            .load(pDialogDetails.pop_img)
                            .submit()
                        // get blocks until Glide has the image as a local file, and that file is
                        // then copied to the target path.
                        val source = futureTarget.get()
                        FileUtil.copy(source, file)
                        MediaStore.Images.Media.insertImage(activity.contentResolver, file.absolutePath, name, null)
                        //通知图库更新
                        val uri = Uri.fromFile(file)
                        // The scan broadcast lets the gallery pick up the newly written file.
                        activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                        msg.what = MainActivity.DOWN_SUCCESS
                        activity.hander?.sendMessage(msg)
                    } catch (e: Exception) {

                        val msg = Message.obtain()
                        msg.what = MainActivity.DOWNLOAD_FAILED
                        // Any exception from creating the directory, fetching, copying or
                        // inserting into the media store is reported as DOWNLOAD_FAILED.
                        activity.hander!!.sendMessage(msg)

                        e.printStackTrace()
                    }

                }
            }

        }
    }
}
