/*
 * Holds a single nullable nickname as a response entity.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PBindWechat : PEntity() {
    var nickname:String?=null
}
