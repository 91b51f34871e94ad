/*
 * Minimal dialog that only gives BDialog its dialog_simple layout, the animation_dialog style and
 * a 0.8 width scale.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context

import com.gartenix.moreschool.R
import com.gartenix.moreschool.widgets.basic.BDialog

class SimpleDialog(context: Context) : BDialog(context) {

    override fun animStyle()= R.style.animation_dialog

    override fun layoutId() = R.layout.dialog_simple

    override fun widthScale() = 0.8f
}
