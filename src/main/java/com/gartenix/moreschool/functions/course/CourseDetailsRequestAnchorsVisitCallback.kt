/*
 * Callback for the anchor visit request; its success handler does nothing with the body, so the
 * response never changes any state.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

class CourseDetailsRequestAnchorsVisitCallback : ResponseCallback<DataEntity<PEntity>>() {
   override fun onSuc(body: DataEntity<PEntity>) {
       //暂未用到回调
    }
}
