/*
 * Request body carrying one short-video action, named by the string type.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

/**
 * 短视频操作（点赞、收藏等）
 */
class RShortVideo : REntity() {
    var type: String? = null    //操作类型
}
