/*
 * Serves as the handler for a request returning DataEntity<PEntity>; its onSuc override receives
 * the body and leaves it untouched.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

class RequestAnchorsVisitCallback: ResponseCallback<DataEntity<PEntity>>() {
    override fun onSuc(body: DataEntity<PEntity>) {
    }
}
