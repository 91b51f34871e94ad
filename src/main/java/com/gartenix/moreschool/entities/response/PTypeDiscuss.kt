/*
 * Row of the comment list; getItemType returns type, so the constructor chosen decides the layout.
 * A String builds a think header, an Int alone builds a row without a comment, and a PComment,
 * with or without a type, builds a comment row.
 */
package com.gartenix.moreschool.entities.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 评论列表的行：THINK 为思考题头（params 为题目），DISCUSSLIST(_FIRST) 为一条评论（pComment）
 */
class PTypeDiscuss : PEntity, MultiItemEntity {
    companion object {
        const val THINK = 0                 //思考题头
        const val DISCUSS = 1               //发表评论入口
        const val DISCUSSLIST = 2           //评论
        const val DISCUSSLIST_FIRST = 3     //第一条评论
        const val THINK_OF_PRACTICE = 4     //思考题头的一种：练习思考（固定图标）
    }

    var type: Int = DISCUSSLIST
    var pComment: PComment? = null
    /**
     * Never null, so a row can hand it on as an Intent extra.
     */
    @JvmField
    var params: String? = ""
    var typeOFThink: Int = THINK    //思考题头的样式
    var mentorThumb: String? = null //导师头像

    constructor(thinkTips: String) {
        type = THINK
        params = thinkTips
    }

    /**
     * type keeps its default DISCUSSLIST; for the first comment use the two-argument form with
     * DISCUSSLIST_FIRST.
     */
    constructor(pComment: PComment) {
        this.pComment = pComment
    }

    /**
     * pComment stays null here; type DISCUSS, for example, gives the post-a-comment entry.
     */
    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, pComment: PComment) {
        this.type = type
        this.pComment = pComment
    }

    // Kotlin callers use both params and getParams().
    fun getParams(): String? = params

    override fun getItemType(): Int {
        return type
    }
}
