/*
 * One short-video section; readers choose ads or short_video by type, and the list not in use may
 * be null.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 短视频栏目的一段：type 1 为广告轮播（ads），2 为两列短视频列表（short_video）
 */
class PShortVideoItem : PEntity() {
    var id: Int = 0
    var type: Int = 0
    var ads: ArrayList<PBanner>? = null
    var short_video: ArrayList<PCourseDetails>? = null
}
