/*
 * Copies the PUserInfo carried by a response into the shared UserInfo.instance object, so any code
 * that later reads pUserInfo sees the latest value.
 */
package com.gartenix.moreschool.functions.pay

import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PUserInfo
import com.gartenix.moreschool.network.convert.ResponseCallback

class SafePayRequestUserInfoCallback : ResponseCallback<DataEntity<PUserInfo>>() {

    override fun onSuc(body: DataEntity<PUserInfo>) {

        // A null data keeps the previously stored pUserInfo rather than clearing it.
        if (body.data == null) {
            return
        }
        UserInfo.instance.pUserInfo = body.data
    }
}
