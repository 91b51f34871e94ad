/*
 * Mutable REntity with a role_id that defaults to 1 and a nullable msg.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RMessage : REntity() {

    var role_id: Int = 1//角色id默认值1表示我的孩子
   var msg: String? = null//消息内容
}
