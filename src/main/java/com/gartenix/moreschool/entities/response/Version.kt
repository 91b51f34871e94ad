/*
 * Update check result; it is Serializable so it can travel as an extra, and its own fields are all
 * serializable types.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity
import java.io.Serializable

/**
 * 版本检查结果；DownloadService 以 Serializable extra 接收
 */
class Version : PEntity(), Serializable {
    var title: String? = null
    var desc: String? = null
    var link: String? = null        //安装包地址
    var forced_update: Int = 0      //0 可跳过，其他为强制更新
}
