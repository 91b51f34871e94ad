/*
 * Callback for the record submission request; its success handler is empty, so the response body
 * is dropped.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

class CourseDetailsSubmitRecordCallback : ResponseCallback<DataEntity<PEntity>>() {

    override fun onSuc(body: DataEntity<PEntity>) {
    }

}
