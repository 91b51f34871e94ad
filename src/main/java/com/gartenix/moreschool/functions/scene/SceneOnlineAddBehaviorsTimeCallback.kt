/*
 * Receives a DataEntity<PEntity> response through the ResponseCallback override onSuc, which
 * inspects the body's data but stores or changes nothing.
 */
package com.gartenix.moreschool.functions.scene

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

class SceneOnlineAddBehaviorsTimeCallback : ResponseCallback<DataEntity<PEntity>>() {


    override fun onSuc(body: DataEntity<PEntity>) {
        if (body.data == null) {

        }
    }

}
