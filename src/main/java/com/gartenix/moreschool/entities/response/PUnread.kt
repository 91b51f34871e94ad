/*
 * Count of unread letters; it stays 0 when the body has none.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 未读来信数
 */
class PUnread : PEntity() {
    var unread_letters: Int = 0
}
