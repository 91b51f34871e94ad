/*
 * Callback for a V2TIMMessage operation; onError and onSuccess both ignore their arguments.
 */
package com.gartenix.moreschool.functions.course

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

internal class MessageValueCallback : V2TIMValueCallback<V2TIMMessage> {
    override fun onError(code: Int, desc: String?) {
    }

    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
    }
}
