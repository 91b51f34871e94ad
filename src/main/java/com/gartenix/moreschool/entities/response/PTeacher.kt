package com.gartenix.moreschool.entities.response

/**
 * 导师详情：PTeacherMain 加上详情接口才返回的 signature、description、list
 */
typealias PTeacher = PTeacherMain
