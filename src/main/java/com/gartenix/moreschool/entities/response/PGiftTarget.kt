/*
 * Holds a gift target's nickname, creation time and head image as nullable strings.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PGiftTarget : PEntity(){
    var nickname: String? = null
    var created_at: String? = null
    var head_img: String? = null
}
