/*
 * Holds a login response: an is_binding int flag plus register_id and token strings. toString
 * prints all three.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class POLogin : PEntity() {
    /**
     * is_binding : 0
     * register_id :
     * token :
     */

    var is_binding: Int = 0
    var register_id: String? = null
    var token: String? = null

    override fun toString(): String {
        return "POLogin(is_binding=$is_binding, register_id=$register_id, token=$token)"
    }
}
