/*
 * Receives BitmapDownThread's result messages on the looper of the thread that created it and
 * turns them into feedback on a weakly held MainActivity. It shows a toast for an existing file, a
 * success or a failure, and it dismisses the advertising dialog only on success.
 */
package com.gartenix.moreschool.network.thread

import android.os.Handler
import android.os.Message
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.functions.main.MainActivity
import java.lang.ref.WeakReference

class BitmapObserverHandler(act: IActivity) : Handler() {

    var weakReference: WeakReference<MainActivity>? = null

    init {
        if (act is MainActivity) {
            weakReference = WeakReference(act)
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (weakReference != null) {
            val activity = weakReference!!.get()
            if (activity != null) {
                if (msg.what == MainActivity.FILE_EXIST) {
                    activity.toast(R.string.bitmap_exist)
                } else if (msg.what == MainActivity.DOWN_SUCCESS) {
                    if (activity.posterAdvertisingDialog != null) {
                        activity.posterAdvertisingDialog!!.dismiss()
                    }
                    activity.toast(R.string.bitmap_download_success)
                } else if (msg.what == MainActivity.DOWNLOAD_FAILED) {
                    activity.toast(R.string.bitmap_download_failded)
                }
                // Every message that reaches here, even one with an unrecognised what, clears
                // downloading and hides the progress view.
                activity.downloading = false
                activity.dismissProgress()
            }
        }
    }
}
