/*
 * Sizes and styles a BDialog for the version prompt: its layout, its enter and exit animation, and
 * 80% of the screen width.
 */
package com.gartenix.moreschool.ui

import android.content.Context
import com.gartenix.moreschool.R
import com.gartenix.moreschool.widgets.basic.BDialog

/**
 * New-version prompt: title, release notes and an update button whose listener (set by the caller)
 * starts the APK download. A forced update is built with cancelable = false, so back and outside
 * taps cannot close it, and the caller hides the cancel button.
 */
class VersionUpdateDialog(context: Context, cancelable: Boolean) : BDialog(context) {

    init {
        // Both flags take the same value, so a dialog that cannot be cancelled also ignores taps
        // outside it.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    override fun layoutId() = R.layout.dialog_version_update

    override fun animStyle() = R.style.animation_dialog

    override fun widthScale() = 0.8f
}
