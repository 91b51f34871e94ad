/*
 * Full-width dialog that inflates dialog_daily_book with the animation_dialog style; its single
 * cancel image closes it.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.widgets.basic.BDialog

class DailyBookDialog(context: Context) : BDialog(context) {
    lateinit var cancelIv : ImageView
    override fun layoutId(): Int {
        return R.layout.dialog_daily_book
    }
    override fun widthScale(): Float {
        return 1.0f
    }

    override fun animStyle(): Int {
        return R.style.animation_dialog
    }

    override fun initView() {
        super.initView()
        // The click handler can only be set after the view is found here, so cancelIv is unusable
        // before initView.
        cancelIv = findViewById<ImageView>(R.id.dialog_cancel_iv)
        cancelIv.setOnClickListener {
            dismiss()
        }
    }


}
