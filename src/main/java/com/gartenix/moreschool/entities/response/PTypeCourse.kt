/*
 * Carries no data of its own; getItemType returns the constructor's entityType, and the adapter
 * picks the row layout from it.
 */
package com.gartenix.moreschool.entities.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 首页 / 生活页 / 专区列表的行标记：entityType 即行类型
 */
class PTypeCourse(var entityType: Int) : PEntity(), MultiItemEntity {

    override fun getItemType(): Int {
        return entityType
    }
}
