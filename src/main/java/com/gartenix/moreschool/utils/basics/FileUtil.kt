/*
 * Copies one file's bytes into another through a 1024-byte buffer, and turns a channel string into
 * an empty string when it equals the normal-channel string resource. Both helpers are stateless
 * and share nothing.
 */
package com.gartenix.moreschool.utils.basics

import android.content.Context
import com.gartenix.moreschool.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {
    /**
     * 文件复制
     */
    fun copy(source: File, target: File) {
        // The streams are nullable and declared outside the try so that finally can close
        // whichever ones were opened; if the source fails to open, the target file is never
        // created.
        var input: FileInputStream? = null
        var out: FileOutputStream? = null
        try {
            input = FileInputStream(source)
            out = FileOutputStream(target)
            val buff = ByteArray(1024)
            var len = input.read(buff)
            // read returns -1 at end of stream, which ends the loop; each pass writes only the len
            // bytes actually read.
            while (len > 0) {
                out.write(buff, 0, len)
                len = input.read(buff)
            }
        } catch (ex: Exception) {
            // Errors are printed and not rethrown, so the caller gets no result, and the target
            // may already hold part of the data.
            ex.printStackTrace()
        } finally {
            try {
                if (input != null) {
                    input.close()
                }
                if (out != null) {
                    out.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    fun getChannelFormat(context: Context, channel: String): String {
        // Any channel other than the R.string.UMENG_CHANNEL_NORMAL string is returned unchanged.
        return if (channel == context.getString(R.string.UMENG_CHANNEL_NORMAL)) "" else channel

    }
}
