/*
 * Binds a mentor's course cards and uses course_status to pick which of four views appear: a state
 * label with the lesson count, a state label alone, an expiry block, or a price with the lesson
 * count.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 导师课程列表适配器
 */
class MentorCourseListAdapter(layoutResId: Int) :
    BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain) {
        //加载封面图片
        GlideLoadUtil.getInstance().displayCenterCornerImage(
            mContext,
            item.cover_img,
            helper.getView(R.id.imentorcourselist_thumb_iv)
        )
        //设置课程名称
        helper.setText(R.id.imentorcourselist_name_tv, item.good_name)
        //设置课程简介
        helper.setText(R.id.imentorcourselist_content_tv, item.synopsis)
        //设置观看数量
        helper.setText(R.id.imentorcourselist_preview_tv, item.views)
        // Every branch sets all four visibility flags, because views are recycled and any flag
        // left unset would carry over from the last course shown in that view. setGone(id, true)
        // shows a view and false removes it.
        when (item.course_status) {
            // Status 1 shows the purchased label and the lesson count.
            1 -> {
                helper.setGone(R.id.imentorcourselist_expire_linear, false)
                helper.setGone(R.id.imentorcourselist_state_tv, true)
                helper.setGone(R.id.imentorcourselist_function_tv, false)
                helper.setGone(R.id.imentorcourselist_hour_tv, true)
                //设置多少课时
                helper.setText(R.id.imentorcourselist_hour_tv, item.vods.toString() + mContext.getString(R.string.class_count))
                helper.setText(R.id.imentorcourselist_state_tv, R.string.purchased)
            }
            // Status 7 shows only the received label.
            7 -> {
                helper.setGone(R.id.imentorcourselist_expire_linear, false)
                helper.setGone(R.id.imentorcourselist_state_tv, true)
                helper.setGone(R.id.imentorcourselist_function_tv, false)
                helper.setGone(R.id.imentorcourselist_hour_tv, false)
                helper.setText(R.id.imentorcourselist_state_tv, R.string.received)
            }
            // Status 8 shows only the expiry block, whose text comes from item.price.
            8 -> {
                helper.setGone(R.id.imentorcourselist_expire_linear, true)
                helper.setGone(R.id.imentorcourselist_state_tv, false)
                helper.setGone(R.id.imentorcourselist_function_tv, false)
                helper.setGone(R.id.imentorcourselist_hour_tv, false)
                helper.setText(R.id.imentorcourselist_expire_tv, item.price)
            }
            else -> {
                // Any other status ends with the lesson count and the price after the currency
                // string visible. hour_tv is hidden and then shown, so it ends visible.
                helper.setGone(R.id.imentorcourselist_expire_linear, false)
                helper.setGone(R.id.imentorcourselist_state_tv, false)
                helper.setGone(R.id.imentorcourselist_hour_tv, false)
                helper.setGone(R.id.imentorcourselist_hour_tv, true)
                //设置多少课时
                helper.setText(R.id.imentorcourselist_hour_tv, item.vods.toString() + mContext.getString(R.string.class_count))
                helper.setGone(R.id.imentorcourselist_function_tv, true)
                helper.setText(R.id.imentorcourselist_function_tv, mContext.getString(R.string.rmb) + item.price)
            }
        }
    }
}
