/*
 * One tab of the course group bar: the title it shows and whether it is the selected one.
 */
package com.gartenix.moreschool.entities.natives

/**
 * 课程分组标签栏的一项
 */
class CourseGroupTab {
    var title: String? = null
    var isSelect: Boolean = false   //是否选中
}
