/*
 * Groups search results into six nullable lists, each paired with an Int fold field. course_list
 * and commodity_list both hold PCourseMain, while short_video_list and purchased_list both hold
 * PCourseDetails.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PSearch : PEntity() {
    var course_fold: Int = 0

    var course_list: List<PCourseMain>? = null

    var activity_fold: Int = 0
    var activity_list: List<PSceneMain>? = null

    var tutor_fold: Int = 0
    var tutor_list: List<PTeacherMain>? = null

    var commodity_fold: Int = 0
    var commodity_list: List<PCourseMain>? = null

    var short_video_fold: Int = 0
    var short_video_list: List<PCourseDetails>? = null

    var purchased_fold: Int = 0
    var purchased_list: List<PCourseDetails>? = null

}
