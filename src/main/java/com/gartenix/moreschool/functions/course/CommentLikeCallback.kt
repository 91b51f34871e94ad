/*
 * Handles a DataEntity<PEntity> response in onSuc: the body's data is checked first, and a null
 * value makes the method return immediately.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

class CommentLikeCallback : ResponseCallback<DataEntity<PEntity>>() {
    override fun onSuc(body: DataEntity<PEntity>) {
//        1.数据判断
        if (body.data == null) {
            return
        }
    }
}
