/*
 * One request body serves login, binding and number change; a field the call doesn't need is
 * simply left null.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

/**
 * 手机号登录 / 绑定 / 更换手机号
 */
class RULogin : REntity() {
    var nationcode: String? = null      //国家区号
    var mobile: String? = null          //手机号
    var code: String? = null            //验证码
    var channel: String? = null         //渠道
    var register_id: String? = null     //第三方登录后待绑定的注册id
}
