/*
 * Binds promotion categories into rows that show a circular head image, a name and up to two video
 * titles taken from the first two entries of video_list. The visibility of each video row and of
 * the divider is set on each bind. Taps on the head area and on the two video rows are registered
 * as child clicks for the adapter's listener.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PPopularizeMainly
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 热门推广大类适配器
 */
class MainpagePopularizeMainlyListAdapter(layoutResId: Int) : BAdapter<PPopularizeMainly, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PPopularizeMainly?) {
        if (item != null) {
            GlideLoadUtil.getInstance().displayCircleImage(mContext, item.head_img, helper.getView(R.id.imainpagepopularizemainly_thumb_iv))
            helper.setText(R.id.imainpagepopularizemainly_name_tv, item.name)

            val videoList = item.video_list
            // When video_list is null, neither video row is touched, so both keep the state from
            // the layout or an earlier bind.
            if (videoList != null) {
                // With setGone, true shows the view and false hides it. An empty list hides the
                // first and second video rows.
                if (videoList.isEmpty()) {//视频信息为空
                    helper.setGone(R.id.imainpagepopularizemainly_content1_linear, false)//第一项视频信息
                    helper.setGone(R.id.imainpagepopularizemainly_content2_linear, false)//第二项视频信息
                } else if (videoList.isNotEmpty()) {//视频信息不为空
                    val video = videoList[0]
                    helper.setGone(R.id.imainpagepopularizemainly_content1_linear, true)//第一项视频信息
                    helper.setText(R.id.imainpagepopularizemainly_content1_tv, video.name)
                    // For example, one video shows row one with its name and hides row two, while
                    // three videos fill both rows and the third is not shown.
                    if (videoList.size < 2) {//视频信息小于2
                        helper.setGone(R.id.imainpagepopularizemainly_content2_linear, false)//第二项视频信息
                    } else {//视频信息不小于2
                        val video = videoList[1]
                        helper.setGone(R.id.imainpagepopularizemainly_content2_linear, true)//第二项视频信息
                        helper.setText(R.id.imainpagepopularizemainly_content2_tv, video.name)
                    }
                }
            }
            // The divider line is hidden only under the last row.
            if (helper.adapterPosition == itemCount - 1) {
                helper.setGone(R.id.landscapeline_v, false)
            } else {
                helper.setGone(R.id.landscapeline_v, true)
            }

            //头像信息点击
            helper.addOnClickListener(R.id.imainpagepopularizemainly_head_linear)
            //视频信息点击
            helper.addOnClickListener(R.id.imainpagepopularizemainly_content1_linear)
            //视频信息点击
            helper.addOnClickListener(R.id.imainpagepopularizemainly_content2_linear)
        }
    }
}
