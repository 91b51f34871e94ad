/*
 * Holds two integer flags, is_apply and is_sharer; toString prints both.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PSharer : PEntity() {
    var is_apply = 0
    var is_sharer = 0
    override fun toString(): String {
        return "PSharer(is_apply=$is_apply, is_sharer=$is_sharer)"
    }
}
