/*
 * Binds knowledge-library detail items into video-capable KnowledgeLibraryDetailView rows and
 * keeps at most one row enabled at a time, tracked by currentEnabledItemIndex. On each bind,
 * convert works out the row's data index. If no row is enabled and the device is on Wi-Fi, it
 * picks index 0. It then enables and resumes only the matching row, and only while isVisible is
 * true. Tapping a row's play control scrolls that row to the top through smoothMoveToPosition, and
 * moves the enabled index through updateItem, which rebinds the old and new rows. After onDestroy,
 * every later bind disables and destroys its view instead of filling it.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PKnowledgeLibraryDetail
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.ui.KnowledgeLibraryDetailView
import com.gartenix.moreschool.utils.basics.NetworkUtil
import com.gartenix.moreschool.widgets.HorizonSlideAdapter
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 知识详情页列表适配器
 */
class KnowledgeLibraryDetailListAdapter(layoutResId: Int) : BAdapter<PKnowledgeLibraryDetail, BaseViewHolder>(layoutResId), HorizonSlideAdapter {
    //是否可见
    var isVisible = false
    // 当前在播视频的下标，没有在播视频时为-1
    override var currentEnabledItemIndex = -1
    /**
     * Only overwritten when a row was enabled, so if current was -1 it keeps an older index, and
     * updateItem still rebinds that row.
     */
    var lastEnabledItemIndex = -1 //上一个在播视频的下标
    //是否已销毁
    var isDestroy = false
    //点击处理
    override var clickHandle = false
    private var onItemTypeClickListener: OnItemTypeClickListener? = null

    override fun convert(helper: BaseViewHolder, item: PKnowledgeLibraryDetail) {
        val itemView = helper.itemView as KnowledgeLibraryDetailView
        if (isDestroy) {
            itemView.setIsEnableMode(false)
            itemView.onDestroy()
            return
        }
        // Subtracts the header rows, so layout position 3 with one header gives data index 2; rows
        // inside the header area get -1.
        val position = if (helper.layoutPosition < headerLayoutCount) -1 else helper.layoutPosition - headerLayoutCount
        //是wifi环境，自动播放第一条视频
        if (currentEnabledItemIndex == -1) {
            if (NetworkUtil.isWifi(App.instance)) {
                currentEnabledItemIndex = 0
            }
        }
        itemView.position = position
        // Enabling needs both a match and visibility, while the pause/resume step below needs only
        // a match, so a hidden page pauses the enabled row whenever it rebinds.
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
        item.cover_img?.let {
            val bitmapTransformation = GlideCornerTransform(mContext)
            bitmapTransformation.setExceptCorner(false, false, false, false)
            GlideLoadUtil.getInstance().displayCustomImage(mContext, it, helper.getView<View>(R.id.coursedeatails_thumb_iv) as ImageView, R.drawable.bg_cache_5t, R.drawable.bg_error_5t, bitmapTransformation)
        }
        helper.setText(R.id.txt_name, item.name)
        item.course?.name?.let {
            helper.setText(R.id.txt_source, "课程来源：${it} >")
        }
        item.video?.let {
            // Seconds are turned into milliseconds and shown as minutes:seconds, e.g. 95 becomes
            // 95000 ms and "01:35".
            val duration = it.duration//秒
            val sdf = SimpleDateFormat("mm:ss")
            val dateTime = Date()
            dateTime.time = duration * 1000L
            helper.setText(R.id.txt_duration, sdf.format(dateTime))
        }
        //视频播放点击处理
        (helper.getView<View>(R.id.img_control_play) as ImageView).setOnClickListener {
            // Uses the index captured when this row was bound, not one read at tap time.
            smoothMoveToPosition(recyclerView, position)
            updateItem(position)
            clickHandle = true
        }
    }

    //切换播放状态
    override fun updateItem(pos: Int) {
        // Example: with row 2 enabled, updateItem(5) sets last to 2 and current to 5, then rebinds
        // both rows; updateItem(2) on the same state makes last equal current, so only one rebind
        // runs.
        if (currentEnabledItemIndex != -1) {
            lastEnabledItemIndex = currentEnabledItemIndex
        }
        currentEnabledItemIndex = pos
        if (lastEnabledItemIndex != -1) {
            notifyItemChanged(lastEnabledItemIndex)
        }
        if (lastEnabledItemIndex != currentEnabledItemIndex) {
            notifyItemChanged(currentEnabledItemIndex)
        }
    }

    //将需要滚动到的条目置于屏幕最上方
    override fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1))
        // The visible range comes from the first and last attached children; a target outside it
        // falls back to smoothScrollToPosition without the top alignment.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            val movePosition = position - firstItem
            // Example: first visible 4, last visible 8, target 6 gives child 2, and scrolling by
            // its top puts it at the list's top edge.
            if (movePosition in 0..(mRecyclerView.getChildCount() - 1)) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position)
        }
    }

    fun setOnItemTypeClickListener(onItemTypeClickListener: OnItemTypeClickListener) {
        this.onItemTypeClickListener = onItemTypeClickListener
    }

    /**
     * 更新播放
     */
    fun updateEnableView(): Unit {
        // -1 means no row is enabled, so there is nothing to rebind.
        if (currentEnabledItemIndex != -1) {
            //播放状态更新
            notifyItemChanged(currentEnabledItemIndex)
        }

    }

    //页面被销毁时处理
    fun onDestroy() {
        // Only convert reads this flag, so views are torn down as they are next bound, for example
        // after a notify call.
        isDestroy = true
    }
}
