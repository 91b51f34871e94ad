/*
 * Row of the help page list; the caller passes QUESTION_TYPE or FAQ, which getItemType returns for
 * the adapter to choose the layout.
 */
package com.gartenix.moreschool.entities.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 帮助页的行：问题分类 / 常见问题
 */
class PTypeHelp(var entityType: Int) : PEntity(), MultiItemEntity {
    companion object {
        const val QUESTION_TYPE = 0     //问题分类
        const val FAQ = 1               //常见问题
    }

    override fun getItemType(): Int {
        return entityType
    }
}
