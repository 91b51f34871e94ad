/*
 * Request that carries a single cdkey string, null until set.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RCoupon : REntity(){
    var cdkey:String?=null
}
