package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.network.convert.ResponseCallback

class CourseDetailsDeleteFavoritesCallback(private val details: PCourseDetails, private val activity: CourseLearnActivity) : ResponseCallback<DataEntity<PEntity>>() {

    override fun onSuc(body: DataEntity<PEntity>) {
        try {
            if (body.data == null) return
            // 0 marks the course as not favourited before the view is redrawn.
            details.set_favority(0)
            activity.setRequestType(activity.SPECIFY_2)
            activity.toast(body.msg!!)
            activity.updateView()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

}
