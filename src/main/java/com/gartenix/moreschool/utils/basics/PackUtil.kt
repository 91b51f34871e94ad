/*
 * Keeps a Context that init must set before packageCode or packageName is called, because reading
 * the lateinit property before then throws UninitializedPropertyAccessException. Both methods ask
 * PackageManager for this app's own package info with flags 0. If the lookup fails they print the
 * error and return a fallback. getAppIcon uses the Context passed to it, so it does not need init.
 */
package com.gartenix.moreschool.utils.basics

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

object PackUtil {
    lateinit var context: Context

    /**
     * 初始化
     *
     * @param mContext 上下文
     */
    fun init(mContext: Context) {
        context = mContext
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    fun packageCode(): Int {
        val manager = context.getPackageManager()
        var code = 0
        try {
            val info = manager.getPackageInfo(context.getPackageName(), 0)
            // The result stays 0 when the package lookup throws NameNotFoundException.
            code = info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return code
    }

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    fun packageName(): String {
        val manager = context.getPackageManager()
        var name: String
        try {
            val info = manager.getPackageInfo(context.getPackageName(), 0)
            name = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Fallback version name when the app's own package is not found.
            name = "1.0.0"
        }

        return name
    }

    /**
     * 获取app的icon
     *
     * @param context 上下文
     * @return android.graphics.drawable.Drawable
     */
    fun getAppIcon(context: Context): Drawable? {
        val packageManager = context.getPackageManager()
        var applicationIcon: Drawable? = null
        try {
            // On NameNotFoundException the method returns null, so callers must handle a missing
            // icon.
            applicationIcon = packageManager.getApplicationIcon(context.getPackageName())
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return applicationIcon
    }
}
