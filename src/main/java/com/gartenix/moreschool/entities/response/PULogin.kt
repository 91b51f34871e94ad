package com.gartenix.moreschool.entities.response

/**
 * 手机号登录 / 绑定结果：与第三方登录结果 POLogin 相同（token）
 */
typealias PULogin = POLogin
