/*
 * Shows a full-width options dialog anchored to the bottom of the window, with action buttons and
 * a row of four playback-speed choices. Each action button calls the matching method on the
 * optional LiveMoreInterface and then dismisses the dialog. The speed choices keep a single
 * selection by switching isActivated and text color on all four views, pass the chosen factor to
 * the listener, and then dismiss. Callers can hide the speed row with unableSpeedChange.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.widgets.basic.BDialog

/**
 * liveMoreInterface may be null; every call on it uses a safe call, so with null the buttons only
 * dismiss the dialog and nobody is notified.
 */
class LiveMoreOptionDialog(context: Context, private val liveMoreInterface: LiveMoreInterface?) : BDialog(context) {
    /**
     * The bottom animation style matches the BOTTOM gravity applied in setLayoutParams.
     */
    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    override fun layoutId(): Int {
        return R.layout.dialog_live_option
    }

    /**
     * Returns 1f, the full scale, so the dialog is as wide as the base class allows.
     */
    override fun widthScale(): Float {
        return 1f
    }

    /**
     * Runs super first, then looks up views by id. Each id must exist in dialog_live_option,
     * because a missing view gives a null that fails with NullPointerException at
     * setOnClickListener.
     */
    override fun initView() {
        super.initView()
        // Each action button notifies the listener before it dismisses, so the callback runs while
        // the dialog is still showing.
        findViewById<TextView>(R.id.img_max).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                liveMoreInterface?.onMaxButtonClick()
                dismiss()
            }

        })
        findViewById<TextView>(R.id.img_dlna).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                liveMoreInterface?.onDlnaButtonClick()
                dismiss()
            }

        })
        findViewById<TextView>(R.id.img_quality).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                liveMoreInterface?.onQualityButtonClick()
                dismiss()
            }

        })
        findViewById<TextView>(R.id.img_clear).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                liveMoreInterface?.onClearButtonClick()
                dismiss()
            }

        })
        // Cancel only closes the dialog and sends no callback.
        findViewById<ImageView>(R.id.img_cancel).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
        // Marks 1.0x as the starting selection. Its initial text color comes from the layout, not
        // from this code.
        findViewById<TextView>(R.id.txt_speed_1).isActivated = true
        // Each speed handler sends its factor, then activates its own view in red and resets the
        // other three to white. After any tap, exactly one of the four is activated. For example,
        // tapping txt_speed_3 sends 1.5f and leaves only txt_speed_3 activated.
        findViewById<TextView>(R.id.txt_speed_1).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                liveMoreInterface?.onSpeedChange(1.0f)
                findViewById<TextView>(R.id.txt_speed_1).isActivated = true
                findViewById<TextView>(R.id.txt_speed_1).setTextColor(context.resources.getColor(R.color.red_FF5959))
                findViewById<TextView>(R.id.txt_speed_2).isActivated = false
                findViewById<TextView>(R.id.txt_speed_2).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.txt_speed_3).isActivated = false
                findViewById<TextView>(R.id.txt_speed_3).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.txt_speed_4).isActivated = false
                findViewById<TextView>(R.id.txt_speed_4).setTextColor(context.resources.getColor(R.color.white))
                dismiss()
            }

        })
        // Sends 1.25f and makes txt_speed_2 the only activated choice.
        findViewById<TextView>(R.id.txt_speed_2).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                liveMoreInterface?.onSpeedChange(1.25f)
                findViewById<TextView>(R.id.txt_speed_1).isActivated = false
                findViewById<TextView>(R.id.txt_speed_1).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.txt_speed_2).isActivated = true
                findViewById<TextView>(R.id.txt_speed_2).setTextColor(context.resources.getColor(R.color.red_FF5959))
                findViewById<TextView>(R.id.txt_speed_3).isActivated = false
                findViewById<TextView>(R.id.txt_speed_3).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.txt_speed_4).isActivated = false
                findViewById<TextView>(R.id.txt_speed_4).setTextColor(context.resources.getColor(R.color.white))
                dismiss()
            }

        })
        // Sends 1.5f and makes txt_speed_3 the only activated choice.
        findViewById<TextView>(R.id.txt_speed_3).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                liveMoreInterface?.onSpeedChange(1.5f)
                findViewById<TextView>(R.id.txt_speed_1).isActivated = false
                findViewById<TextView>(R.id.txt_speed_1).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.txt_speed_2).isActivated = false
                findViewById<TextView>(R.id.txt_speed_2).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.txt_speed_3).isActivated = true
                findViewById<TextView>(R.id.txt_speed_3).setTextColor(context.resources.getColor(R.color.red_FF5959))
                findViewById<TextView>(R.id.txt_speed_4).isActivated = false
                findViewById<TextView>(R.id.txt_speed_4).setTextColor(context.resources.getColor(R.color.white))
                dismiss()
            }

        })
        // Sends 2.0f and makes txt_speed_4 the only activated choice.
        findViewById<TextView>(R.id.txt_speed_4).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                liveMoreInterface?.onSpeedChange(2.0f)
                findViewById<TextView>(R.id.txt_speed_1).isActivated = false
                findViewById<TextView>(R.id.txt_speed_1).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.txt_speed_2).isActivated = false
                findViewById<TextView>(R.id.txt_speed_2).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.txt_speed_3).isActivated = false
                findViewById<TextView>(R.id.txt_speed_3).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.txt_speed_4).isActivated = true
                findViewById<TextView>(R.id.txt_speed_4).setTextColor(context.resources.getColor(R.color.red_FF5959))
                dismiss()
            }

        })

    }

    /**
     * Only delegates to the base show and adds no behavior.
     */
    override fun show() {
        super.show()
    }

    /**
     * Sets bottom gravity before handing the params to the base class. A null lp is passed through
     * unchanged, since the safe call skips the assignment.
     */
    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        lp?.gravity = Gravity.BOTTOM
        return super.setLayoutParams(lp)
    }

    /**
     * GONE removes the speed row from the layout so it takes no space. Its click listeners stay
     * attached but cannot be tapped while it is hidden.
     */
    fun unableSpeedChange() {
        findViewById<LinearLayout>(R.id.ll_speed).visibility = View.GONE
    }


}
