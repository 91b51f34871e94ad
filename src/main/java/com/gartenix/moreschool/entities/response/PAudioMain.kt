/*
 * Groups a product's identity, cover and sharing details with the audio items it contains, and
 * audio_list stays null until something assigns it.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PAudioMain : PEntity() {
    var good_id: Int = 0
    var sku_type: Int = 0
    var sku: String? = null
    var name: String? = null
    var cover_img: String? = null
    var share_img: String? = null
    var share_link: String?=null
    var share_title: String?=null
    var share_desc: String?=null
    var audio_list: ArrayList<PAudio>? = null
}
