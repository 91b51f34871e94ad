/*
 * Row of the mentor page list that holds only its row type, HONOR, SYNOPSIS or LIST, which
 * getItemType returns so the adapter picks the layout.
 */
package com.gartenix.moreschool.entities.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 导师详情页的行：头衔 / 简介 / 课程列表
 */
class PTypeMentor(var entityType: Int) : PEntity(), MultiItemEntity {
    companion object {
        const val HONOR = 0     //头像、名字、头衔
        const val SYNOPSIS = 1  //简介
        const val LIST = 2      //课程列表
    }

    override fun getItemType(): Int {
        return entityType
    }
}
