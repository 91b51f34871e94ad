package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 未读评论 / 点赞数（commentUnreadCount、likeUnreadCount 的结果；调用方只看 code）
 */
class PUnReadNo : PEntity()
