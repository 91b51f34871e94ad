/*
 * Full-width prompt dialog that inflates the bank card unbind layout, uses the bottom animation
 * style and is pinned to the screen bottom by setting gravity on the window params before the base
 * class handles them.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.widgets.basic.BDialog

class BankcardUnbindPromptDialog(context: Context) :
    BDialog(context) {

    override fun layoutId() = R.layout.dialog_bankcard_unbind
    override fun widthScale() = 1f

    override fun animStyle() = R.style.animation_bottom


    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        lp?.let {
            it.gravity = Gravity.BOTTOM
        }
        return super.setLayoutParams(lp)
    }

}
