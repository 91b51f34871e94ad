/*
 * Holds a single nullable file URL on top of PEntity, with no parceling.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 上传文件
 */
class PUserThumb : PEntity() {
    var file_url: String?=null
}
