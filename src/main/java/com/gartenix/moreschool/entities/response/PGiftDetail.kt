/*
 * Holds the details of a gifted course for display and sharing. Unlike the other response types
 * here, it does not implement Parcelable, so it cannot be placed in a Parcel directly.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PGiftDetail : PEntity() {

    var forwarding_id: Int = 0
    var cover_img: String? = null
    var name: String? = null
    var teacher_name: String? = null
    var price: String? = null
    /**
     * 库存
     */
    var total_number: Int = 0
    /**
     * 已送
     */
    var current_number: String? = null
    var transfer_no: String? = null
    var pay_time: String? = null

    /**
     * The share_ fields go together as the title, image, description and link used when the gift
     * is shared.
     */
    var share_title: String? = null
    var share_img: String? = null
    var share_desc: String? = null
    var share_link: String? = null
}
