/*
 * Models one study-list entry for a multi-item adapter: getItemType returns the type field, so
 * NORMAL or SPECIFY picks the row layout, and clone returns a shallow field copy through
 * Object.clone.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity
import com.chad.library.adapter.base.entity.MultiItemEntity

class PStudy: PEntity(), MultiItemEntity, Cloneable {
    companion object {
        val NORMAL = 0
        val SPECIFY = 1
        val REMARK_NORMAL = 0
        val REMARK_HIGH_LIGHT = 1
        val ISNT_STARTED = 0
        val  ALREADY_STARTED = 1
    }
    var type = NORMAL
    /**
     * New entries default to the highlighted remark style rather than REMARK_NORMAL.
     */
    var remark_time = REMARK_HIGH_LIGHT

    var is_start = ISNT_STARTED

    var sku: String? = null
    var name: String? = null
    var cover_img: String? = null
    var teacher_name: String? = null
    var vods: String? = null
    var sum_courses: String? = null
    var end_time: String? = null
    var id: Int = 0
    var remain_time: String? = null
    var sku_type: Int = 0

    override fun getItemType(): Int {
        return type
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
