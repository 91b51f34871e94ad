package com.gartenix.moreschool.entities.response

/**
 * 课程包列表项：PPack 的字段已包含列表所读的全部字段
 */
typealias PPackMain = PPack
