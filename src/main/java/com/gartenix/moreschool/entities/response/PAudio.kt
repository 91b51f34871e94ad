/*
 * Describes one audio item together with its current playback state.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 音频
 */
class PAudio : PEntity() {
    /**
     * NORMAL is read-only, and FOCUSE and PLAYING have private setters, so outside code can only
     * read the three state codes.
     */
    companion object {
        val NORMAL = 0
        var FOCUSE = 1
            private set
        var PLAYING = 2
            private set
    }

    var audio_name: String? = null
    var audio_cover_img: String? = null
    var full_path: String?=null
    var full_length: String? = null
    var created_at: String? = null
    var playState: Int = NORMAL
    var teacher: PTeacherMain? = null
    var resourse_id: Int = 0

}
