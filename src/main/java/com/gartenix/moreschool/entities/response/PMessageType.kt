/*
 * Models one row of a message list for an adapter that supports several item kinds. getItemType
 * returns entityType, which the constructor sets, so the adapter can choose a layout per row.
 * UN_READ and EXIST both equal 0, so is_read and entityType codes must not be mixed up.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * describe:  消息列表
 */
class PMessageType : PEntity , MultiItemEntity{
    companion object {
        val UN_READ = 0         //未读
        var READED = 1          //已读
            private set
        val EXIST = 0       //数据存在
        var EMPTY = 1       //暂无数据
            private set

    }

    override fun getItemType(): Int {
        return entityType
    }

    /**
     * Property initializers, including entityType = EXIST, run before this body, so the value
     * passed here is the one that stays.
     */
    constructor(entityType:Int) {
        this.entityType = entityType
    }

    var id: Int = 0
    /**
     * 0 未读, 1 查看过
     */
    var is_read: Int = 0
    var custom_content: NotifyTypeData? = null
    var created_at: String? = null
    var entityType = EXIST

    override fun toString(): String {
        return "PMessageType(id=$id, is_read=$is_read, custom_content=$custom_content, created_at=$created_at, entityType=$entityType)"
    }


}
