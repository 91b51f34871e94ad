/*
 * Mutable REntity holding a single comment_id, which is zero until assigned.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RLike : REntity() {
    var comment_id: Int = 0
}
