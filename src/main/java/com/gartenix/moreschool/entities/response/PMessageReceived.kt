/*
 * Holds one received notification: role_id and comment_type codes, creation time, content, and the
 * related course, parent comment and opponent user, none of which are parcelled.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * describe: 我收到的推送消息
 */
class PMessageReceived : PEntity() {


/**
 * Named codes 3 to 6 for comment events. The private setters stop code outside this class from
 * changing them.
 */
companion object  {
    var PARISE: Int = 3                  //点赞评论
        private set
    var REPLY_FROM_USER: Int = 4          //用户回复评论
        private set
    var REPLY_FROM_SERVICE: Int = 5        //客服回复评论
        private set
    var DISCUSS_EDIT_BY_SERVICE: Int = 6     //客服修改后发表评论
        private set
}
    var role_id: Int = 0
    var comment_type: Int = 0

    var created_at : String ?=null
    var content: String? = null
    var course: PCourseMain? = null
    var parent_comment: PComment? = null
    var opponent_user: PUserMain? = null

}
