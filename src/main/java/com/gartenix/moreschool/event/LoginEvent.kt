/*
 * Carries whether a login succeeded, set once through the constructor.
 */
package com.gartenix.moreschool.event

/**
 *
 * Desc: 登录事件
 *
 */
class LoginEvent {

    /**
     * 登录状态，true 表示登录成功
     */
    var loginStatus: Boolean = false

    constructor(loginStatus: Boolean) {
        this.loginStatus = loginStatus
    }
}
