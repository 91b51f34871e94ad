/*
 * Generic response body holding one page of items of type T in list, paging counters, and optional
 * extra payloads such as video lists, ads, short videos, a gift detail and share texts. Every
 * field is mutable and has a default, so a field that is never set keeps its initial value.
 */
package com.gartenix.moreschool.entities.basics

import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PGiftDetail
import com.gartenix.moreschool.entities.response.PTalkShowSub

/**
 *description ：响应数据体基本参数
 */
open class PLEntity<T> : BEntity() {
    var sku: String = ""
    var special_id: Int = 1
    /**
     * Defaults to 1, so an unset value reads as a single page.
     */
    var total_page: Int = 1
    var list: ArrayList<T>? = null //集合
    var last_id: Int = 0
    var current_page: Int = 0
    var count: Int = 0
    var sum_comments: Int = 0 //评论总数
    var video_list: ArrayList<PCourseDetails>? = null //集合
    var ads: ArrayList<PCourseMain>? = null //广告
    var short_video_list: ArrayList<PTalkShowSub>? = null
    var details: PGiftDetail? = null //详情
    var title: String? = null
    var head_portrait: String? = null
    var online: String? = null
    var fabulous: String? = null
    var share_title: String? = null
    var share_desc: String? = null
    var share_img: String? = null
    var share_link: String? = null
    var section_label_name: String? = null
    // appmall h5跳转地址
    var mall_url: String? = null
    var banner_url: String? = null

    var topic_img: String? = null
    var last_time:Long = 0

    /**
     * Prints only last_id and list and leaves the other fields out.
     */
    override fun toString(): String {
        return "PLEntity(last_id=$last_id, list=$list)"
    }
}
