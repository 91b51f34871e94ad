/*
 * Request with behavior, behavior_object and a time that defaults to 0, plus three page-name
 * constants.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RAnchorTime:REntity() {
    var behavior:String?=null
    var behavior_object:String?=null
    var time:Long=0
    companion object {
        val VODPAGE = "vod_page"
        val ONLINECAMPPAGE = "onlinecamp_page"
        val ACTIVITYPAGE = "activity_page"
    }
}
