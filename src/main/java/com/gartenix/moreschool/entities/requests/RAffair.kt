/*
 * Request that carries only out_trade_no on top of REntity.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RAffair : REntity(){
    var out_trade_no:String?=null
}
