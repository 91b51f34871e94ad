/*
 * Holds one comment the user posted, with its author, parent comment and course. The companion
 * gives DISCUSS as 1 and REPLY as 2, which any code can read but only this class can set.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * describe: 我的评论列表
 */
class PMessageSent : PEntity() {
    var id: Int = 0
    var content: String? = null
    var created_at: String? = null
    var user: PUserMain? = null
    var parent_comment: PComment? = null
    var course: PCourseMain? = null
    var comment_type: Int = 0

    companion object {
        var DISCUSS = 1 //我的讨论评论列表
            private set
        var REPLY = 2   //我的讨论评论的回复列表
            private set
    }

}
