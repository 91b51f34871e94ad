/*
 * Declares one callback, onCourseChoose, for reporting a chosen course.
 */
package com.gartenix.moreschool.widgets.dialog

//微直播选课回调
interface LiveCourseInterface{
    fun onCourseChoose()
}
