/*
 * Full-width dialog that only inflates the audio playback control layout and slides in with the
 * bottom animation style.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context

import com.gartenix.moreschool.R
import com.gartenix.moreschool.widgets.basic.BDialog

class AudioPlayDialog(context: Context) :
    BDialog(context) {

    override fun layoutId() = R.layout.v_audio_play_controll

    override fun widthScale() = 1f

    override fun animStyle() = R.style.animation_bottom

}
