/*
 * Request fields describing a user account: uoid, profile data, third-party identity and channel.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.PEntity

class RAccount : PEntity(){
    var uoid: String?=null
    var nickname: String?=null
    var head_img: String?=null
    var gender: Int?=null
    var third_party:String?=null
    var wx_openid: String?=null
    var channel:String?=null

    /**
     * Named codes for third_party ("wx", "qq", "sina") and for gender (0 unknown, 1 man, 2 woman).
     */
    companion object {
        val THIRDPART_TYPE_WC = "wx"
        val THIRDPART_TYPE_QQ = "qq"
        val THIRDPART_TYPE_SINA = "sina"
        val GENDER_TYPE_UNKEN = 0
        val GENDER_TYPE_MAN = 1
        val GENDER_TYPE_WOMAN = 2
    }
}
