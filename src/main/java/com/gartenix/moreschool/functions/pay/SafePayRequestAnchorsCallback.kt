/*
 * Receives a DataEntity<PEntity> response through the ResponseCallback overrides onSuc and onFail,
 * and neither override reads the body or changes any state.
 */
package com.gartenix.moreschool.functions.pay

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

class SafePayRequestAnchorsCallback : ResponseCallback<DataEntity<PEntity>>() {
    override fun onSuc(body: DataEntity<PEntity>) {

    }

    override fun onFail(body: DataEntity<PEntity>) {

    }

}
