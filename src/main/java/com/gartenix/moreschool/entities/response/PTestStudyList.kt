/*
 * A list entry for a multi-type adapter that maps entityType FIRST to view type FIRST and any
 * other value to NORMAL, and can optionally carry a spanSize.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity
import com.chad.library.adapter.base.entity.MultiItemEntity

class PTestStudyList(var entityType:Int):PEntity(), MultiItemEntity {
    var spanSize:Int = 0

    companion object {
        val FIRST = 0
        var NORMAL = 1
            private set
    }
    constructor(entityType:Int,spanSize:Int):this(entityType){
        this.spanSize = spanSize
    }
    override fun getItemType(): Int {
        return if(entityType == FIRST) FIRST else NORMAL
    }
}
