/*
 * One nullable property per editable profile item.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

/**
 * 编辑用户信息；为 null 的项不发送（Gson 不写 null）
 */
class RUserInfo : REntity() {
    var head_img: String? = null        //头像
    var name: String? = null            //昵称
    var signature: String? = null       //签名
    /**
     * Int? rather than Int, so an edit that leaves gender alone sends nothing instead of 0.
     */
    var gender: Int? = null             //性别 0保密 1男 2女
    var education: String? = null       //学历
    var industry_name: String? = null   //行业
    var occupation: String? = null      //职业
}
