/*
 * Receives a DataEntity<PEntity> response; when the body carries no data, onSuc returns at once
 * and does nothing else.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

class AddBehaviorsTimeCallback : ResponseCallback<DataEntity<PEntity>>(){
    override fun onSuc(body: DataEntity<PEntity>) {
        if (body.data == null) {
            return
        }
    }
}
