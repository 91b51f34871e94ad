/*
 * RSEntity request with course_id and classify, both null by default.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.RSEntity

class RCourseLink : RSEntity(){
    var course_id:Int?=null
    var classify:String?=null
}
