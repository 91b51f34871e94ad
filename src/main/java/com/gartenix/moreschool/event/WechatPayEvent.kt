/*
 * Carries a payment result code, one of the companion constants, or -1 when built with the
 * no-argument constructor.
 */
package com.gartenix.moreschool.event

/**
 *
 * Desc: 微信支付事件
 *
 */
class WechatPayEvent {

    companion object {
        /**
         *支付成功
         */
        val PAY_SUCCESS = 1
        /**
         *支付失败
         */
        val PAY_FAILED = 2
        /**
         *支付取消
         */
        val PAY_CANCEL = 3
    }

    var action = -1

    constructor() {}

    constructor(action: Int) {
        this.action = action
    }
}
