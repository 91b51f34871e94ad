/*
 * Represents one comment notification, linking the commenter, the replied-to user and the related
 * comments, and is_read defaults to 0, the same value as UN_READ.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PCMessage : PEntity() {
    var id: Int = 0
    var sku: String? = null
    var is_read: Int = 0
    var created_at: String? = null
    var user: PUserMain? = null// 评论人用户信息
    var self: PUserMain? = null// 被回复我的人用户信息
    var comment: PComment? = null// 评论内容
    var user_comment: PComment? = null// 一级评论用户内容
    var self_comment: PComment? = null// 二级评论我的信息

    companion object {
        const val UN_READ = 0
        const val READED = 1
    }
}
