/*
 * Row of the empty study page; getItemType returns the constructor's entityType, and pPackMain
 * starts null and must be set afterwards for a SPECIFY row.
 */
package com.gartenix.moreschool.entities.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 学习页空状态的行：NORMAL 为空提示，SPECIFY 为推荐的课程包
 */
class PTypeStudyEmpty(var entityType: Int) : PEntity(), MultiItemEntity {
    companion object {
        const val NORMAL = 0    //空提示
        const val SPECIFY = 1   //推荐课程包
    }

    var pPackMain: PPack? = null

    override fun getItemType(): Int {
        return entityType
    }
}
