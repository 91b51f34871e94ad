/*
 * Request that must be given click_type. The secondary constructor also fills sku and user_id, and
 * the constants are OUT_SIDE = 1 and IN_SIDE = 2.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RCMessage(var click_type: Int) : REntity(){
    var sku:String?=null
    var user_id:Int=0
    
    constructor(click_type: Int, sku: String, user_id: Int) : this(click_type) {
        this.click_type = click_type
        this.sku = sku
        this.user_id = user_id
    }

    companion object {
        val OUT_SIDE = 1
        val IN_SIDE = 2
    }
}
