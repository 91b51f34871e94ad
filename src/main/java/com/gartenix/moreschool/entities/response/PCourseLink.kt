/*
 * Plain holder for one playable audio item: its path, length as text and in seconds, size, title,
 * status flag and audio id.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PCourseLink : PEntity() {

    var play_length : String? = null
    var play_length_second : String? = null
    var play_path : String? = null
    var play_size : String? = null
    var status : Boolean = false
    var title : String? = null
    var audio_id :String?=null

}
