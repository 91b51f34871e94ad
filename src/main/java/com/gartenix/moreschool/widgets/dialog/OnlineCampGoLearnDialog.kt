/*
 * Declares a dialog with the go-learn layout, animation_dialog style and width scale 0.7; data
 * holds course details for callers, and nothing here reads it.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.widgets.basic.BDialog

class OnlineCampGoLearnDialog(context: Context) : BDialog(context) {
    var data: PCourseDetails? = null

    override fun animStyle() = R.style.animation_dialog
    override fun layoutId() = R.layout.dialog_online_camp_go_learn
    override fun widthScale() = 0.7f
}
