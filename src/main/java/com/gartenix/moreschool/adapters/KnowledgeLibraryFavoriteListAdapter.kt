/*
 * Binds favorite videos into KnowledgeLibraryDetailView rows and keeps at most one enabled row,
 * held in currentEnabledItemIndex. There is no Wi-Fi auto-pick and no scrolling. A tap on a row's
 * play control sets the index directly and rebinds the whole list. A view records its data index
 * only the first time it is bound while its position is still -1, and is marked
 * isUnableFirstAutoPlay then; a tap clears that mark. After onDestroy, binds disable and destroy
 * views instead of filling them.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PKnowledgeLibraryDetail
import com.gartenix.moreschool.ui.KnowledgeLibraryDetailView
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 知识详情-收藏视频列表适配器
 */
class KnowledgeLibraryFavoriteListAdapter(layoutResId: Int) : BAdapter<PKnowledgeLibraryDetail, BaseViewHolder>(layoutResId) {

    /**
     * 是否可见
     */
    var isVisible = false
    //是否已销毁
    var isDestroy = false
    // 当前在播视频的下标，没有在播视频时为-1
    var currentEnabledItemIndex: Int = -1
    override fun convert(helper: BaseViewHolder, item: PKnowledgeLibraryDetail) {
        val itemView = helper.itemView as KnowledgeLibraryDetailView
        if (isDestroy) {
            itemView.setIsEnableMode(false)
            itemView.onDestroy()
            return
        }
        val position = if (helper.layoutPosition < headerLayoutCount) -1 else helper.layoutPosition - headerLayoutCount
        // Only a view still at -1 takes the index and the isUnableFirstAutoPlay mark; later binds
        // of the same view leave both as they are.
        if (itemView.position == -1) {
            itemView.position = position
            itemView.isUnableFirstAutoPlay = true
        }
        // Enabling needs a match and visibility, but the step below pauses the matching row
        // whenever the page is hidden.
        if (position == currentEnabledItemIndex && isVisible) {
            itemView.setIsEnableMode(true)
        } else {
            itemView.setIsEnableMode(false)
        }
        itemView.initView(item)
        if (position == currentEnabledItemIndex) {
            if (isVisible) {
                itemView.onResume()
            } else {
                itemView.onPause()
            }
        }
        val bitmapTransformation = GlideCornerTransform(mContext)
        bitmapTransformation.setExceptCorner(false, false, true, true)
        GlideLoadUtil.getInstance().displayCustomImage(mContext, item.cover_img, helper.getView<View>(R.id.coursedeatails_thumb_iv) as ImageView, R.drawable.bg_cache_5t, R.drawable.bg_error_5t, bitmapTransformation)
        helper.setText(R.id.txt_name, item.name)
        item.video?.let {
            // Seconds are shown as minutes:seconds, e.g. 61 gives 61000 ms and "01:01".
            val duration = it.duration
            val sdf = SimpleDateFormat("mm:ss")
            val dateTime = Date()
            dateTime.time = duration * 1000L
            helper.setText(R.id.txt_duration, sdf.format(dateTime))
        }
        if (item.course != null && item.course?.name != null) {
            helper.setText(R.id.txt_source, "课程来源：${item.course?.name} >")
        }
        (helper.getView<View>(R.id.img_control_play) as ImageView).setOnClickListener {
            // Rebinding every row switches the previously enabled row off, without having to
            // remember which row it was.
            currentEnabledItemIndex = position
            itemView.isUnableFirstAutoPlay = false
            notifyDataSetChanged()
        }
    }

    /**
     * 更新播放
     */
    fun updateEnableView() {
        // -1 means nothing is enabled, so no rebind is needed.
        if (currentEnabledItemIndex != -1) {
            notifyItemChanged(currentEnabledItemIndex)
        }
    }

    fun onDestroy() {
        isDestroy = true
    }

}
