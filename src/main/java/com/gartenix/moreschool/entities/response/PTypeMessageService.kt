/*
 * One letter in the helper chat, drawn on the left or the right according to type.
 */
package com.gartenix.moreschool.entities.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 小助手来信：消息内容在继承的 msg；type 由客户端按 role_id 设为 LEFT / RIGHT
 */
class PTypeMessageService : PEntity(), MultiItemEntity {
    companion object {
        const val LEFT = 0              //对方的消息
        const val RIGHT = 1             //用户自己的消息
        /**
         * COURSE is a mail_type value and RIGHT is a type value; both are 1, so compare each only
         * with its own field.
         */
        const val COURSE = 1            //mail_type：带课程卡片
        const val ROLE_ID_OF_USER = 1   //用户发信的 role_id（RMessage 的默认值）
    }

    var role_id: Int = 0
    var type: Int = LEFT
    var mail_type: Int = 0
    var course: PCourseMain? = null
    var created_at: String? = null

    override fun getItemType(): Int {
        return type
    }
}
