/*
 * Receives a DataEntity<PEntity> response through the ResponseCallback overrides onSuc and onFail,
 * neither of which reads the body or alters any state.
 */
package com.gartenix.moreschool.functions.scene

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

class SceneOnlineRequestAnchorsVisitCallback : ResponseCallback<DataEntity<PEntity>>() {


    override fun onSuc(body: DataEntity<PEntity>) {

    }

    override fun onFail(body: DataEntity<PEntity>) {

    }

}
