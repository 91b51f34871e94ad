package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PSceneSKU : PEntity() {
    /**
     * t_id	Int	主键
     */
    var t_id: Int = 0

    /**
     * 标题
     */
    var title: String? = null
    /**
     * 老师
     */
    var teacher: String? = null
    /**
     * star_time	String	开始时间
     */
    var star_time: String? = null
    /**
     * address	String	地址
     */
    var address: String? = null
    /**
     * is_use	Int	1=已使用
     */
    var is_use: Int = 0

    /**
     * Values for is_use: 0 means not used, 1 means used, matching the field comment.
     */
    companion object {
        val HASNT_USRED = 0
        val HAS_USRED = 1
    }
}
