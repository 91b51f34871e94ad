package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

class SubmitRecordCallback : ResponseCallback<DataEntity<PEntity>>() {

    /**
     * The response is ignored, so submitting a record gives no UI feedback.
     */
    override fun onSuc(body: DataEntity<PEntity>) {
    }
}
