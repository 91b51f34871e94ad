/*
 * Mutable REntity holding sku, vod_id and two play-time integers, which default to null or zero.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RCourseMain : REntity() {
    var sku: String? = null
    var vod_id: Int = 0
    var total_play_time: Int = 0//					Integer    否     	  		总时间（用于进度同步）
    var playback_time: Int = 0
}
