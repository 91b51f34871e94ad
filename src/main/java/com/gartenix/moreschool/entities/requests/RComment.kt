/*
 * Comment request: content plus three integer ids that default to 0.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RComment:REntity() {
    var content:String?=null
    var comment_id:Int=0
    var resource_id:Int=0
    var order_id:Int=0
}
