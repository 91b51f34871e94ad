/*
 * Reports whether primary external storage is mounted, and gives its absolute path ending with a
 * file separator.
 */
package com.gartenix.moreschool.utils.basics

import android.os.Environment
import java.io.File

object StorageUtil {
    /**
     * 是否存在SDCard
     */
    fun isSDCardEnable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 获取SD卡路径
     */
    fun getSDCardPath(): String {
        return Environment.getExternalStorageDirectory().absolutePath + File.separator
    }
}
