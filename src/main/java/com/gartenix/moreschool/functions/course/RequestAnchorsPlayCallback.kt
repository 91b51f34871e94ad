/*
 * A callback for the anchors-play request. Only its success hook is overridden, and that hook
 * ignores the body.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

/**
 * requestAnchorsPlay 请求回调，成功时不做处理
 */
class RequestAnchorsPlayCallback: ResponseCallback<DataEntity<PEntity>>() {
    override fun onSuc(body: DataEntity<PEntity>) { }
}
