/*
 * A callback for submitting learning records. Its success hook is overridden and does nothing with
 * the body.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

/**
 * 学习记录回调
 * **/
class SubmitRecordCallback: ResponseCallback<DataEntity<PEntity>>() {
    override fun onSuc(body: DataEntity<PEntity>) {}
}
