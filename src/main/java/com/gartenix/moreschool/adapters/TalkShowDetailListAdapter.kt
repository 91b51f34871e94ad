/*
 * Binds talk-show entries to TalkShowDetailView rows and keeps one row, the one at
 * currentEnabledItemIndex, in an enabled state. Each bind compares the row's header-adjusted
 * position with that index and the isVisible flag, then enables and resumes the view or disables
 * and pauses it. Tapping a row's play control scrolls the row into place and may ask the callback
 * to load more. It then moves the index through updateItem, which rebinds the old and new rows. A
 * full-screen event from EventBus is held until the next bind of the enabled row, and onDestroy
 * makes every later bind tear its view down.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PTalkShowSub
import com.gartenix.moreschool.event.FullScreenVideoEvent
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.ui.TalkShowDetailView
import com.gartenix.moreschool.utils.basics.NetworkUtil
import com.gartenix.moreschool.widgets.HorizonSlideAdapter
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TalkShowDetailListAdapter(layoutResId: Int) :
    BAdapter<PTalkShowSub, BaseViewHolder>(layoutResId), HorizonSlideAdapter {
    /**
     * Starts at -2. The Wi-Fi branch in convert acts only on -1, so it runs only after something
     * else sets this index to -1.
     */
    override var currentEnabledItemIndex = -2
    /**
     * Holds the previously enabled row so updateItem can rebind it and release its enabled state.
     */
    var lastEnabledItemIndex = -1
    override var clickHandle: Boolean = false
    internal var onItemTypeClickListener: OnItemTypeClickListener? = null
    var type: Int = 0
    var special_id: Int = 0

    /**
     * Set by onDestroy. Once it is true, convert only disables and destroys each view it binds.
     */
    var isDestroy = false
    /**
     * Holds the latest full-screen event. The next bind of the enabled row, while visible,
     * consumes it and clears it.
     */
    var fullScreenVideoEvent: FullScreenVideoEvent? = null

    init {
        // Each instance registers here on creation and stays registered until onDestroy is called.
        EventBus.getDefault().register(this)
    }

    /**
     * A row is enabled and resumed only when this is true and its position matches the enabled
     * index.
     */
    var isVisible: Boolean = false

    override fun convert(
        helper: BaseViewHolder,
        item: PTalkShowSub
    ) {
        var positiones = -1
        var playerView: TalkShowDetailView = helper.itemView as TalkShowDetailView
        playerView.special_id = special_id
        val pos: Int = helper.adapterPosition
        // Header views take the first adapter positions, so for them positiones stays -1, and data
        // rows count from 0. Example: with one header, adapter position 3 gives 3 - 1 = 2.
        if (pos >= headerLayoutCount) {
            positiones = pos - headerLayoutCount
        }
        if (isDestroy) {
            playerView.setIsEnableMode(false)
            playerView?.onDestroy()
            return
        }
        // On Wi-Fi, the first data row becomes the enabled one without a tap.
        if (currentEnabledItemIndex == -1) {
            if (NetworkUtil.isWifi(App.getInstance())) {
                currentEnabledItemIndex = 0
            }
        }
        playerView.type = type
        playerView.setData(item)
        playerView.position = positiones
        if (positiones == currentEnabledItemIndex && isVisible) {
            playerView.setIsEnableMode(true)
        } else {
            playerView.setIsEnableMode(false)
        }
        // initView runs after the type, data, position and enable mode are set, so it sees this
        // row's values.
        playerView.initView()
        if (positiones == currentEnabledItemIndex) {
            if (isVisible) {
                //改变播放状态
                if (fullScreenVideoEvent != null) {
                    //设置播放进度
                    playerView.playBackTime = fullScreenVideoEvent!!.playBackTime
                    // Cleared after use so the saved playback time applies to one bind only.
                    fullScreenVideoEvent = null
                }
                playerView.onResume()
            } else {
                playerView.onPause()
            }
        }

        item.cover_img?.let { imgUrl ->
            var transform = GlideCornerTransform(mContext)
            transform.setExceptCorner(false, false, false, false)
            GlideLoadUtil.getInstance().displayCustomImage(
                mContext,
                item.cover_img,
                helper.getView(R.id.coursedeatails_thumb_iv),
                R.drawable.bg_cache_5t,
                R.drawable.bg_error_5t,
                transform
            )
        }

        helper.setText(R.id.txt_name, item.name)
        helper.setText(R.id.txt_source, item.synopsis)
        helper.setText(R.id.txt_play_num, item.views.toString() + App.getInstance().getString(R.string.already_watch))

        val lessTv = helper.getView<TextView>(R.id.txt_play_num)
        lessTv.visibility = View.GONE
        helper.getView<ImageView>(R.id.img_control_play).setOnClickListener {

            // 点击事件处理
            smoothMoveToPosition(getRecyclerView(), positiones)
            // If the last attached child is the adapter's last item, the list has reached its end
            // and the callback is asked for more data.
            if (getRecyclerView().getChildLayoutPosition(getRecyclerView().getChildAt(getRecyclerView().childCount - 1)) == getItemCount() - 1) {
                recyclerViewSlideClickCallBack?.needLoadMore()
            }
            updateItem(positiones)
            clickHandle = true
        }
    }

    open interface RecyclerViewSlideClickCallBack {
        fun needLoadMore()
    }

    var recyclerViewSlideClickCallBack: RecyclerViewSlideClickCallBack? = null


    /**
     * Example: with index 2 and a tap on row 5, lastEnabledItemIndex becomes 2 and the current
     * index 5, so rows 2 and 5 are both rebound. Tapping row 5 again sets both to 5, so the row is
     * notified only once.
     */
    override fun updateItem(position: Int) {
        if (currentEnabledItemIndex != -1) {
            lastEnabledItemIndex = currentEnabledItemIndex
        }
        currentEnabledItemIndex = position

        // 通知旧的选中的item changed
        if (lastEnabledItemIndex != -1) {
            notifyItemChanged(lastEnabledItemIndex)
        }

        if (lastEnabledItemIndex != currentEnabledItemIndex) {
            // 通知新的位置改变
            notifyItemChanged(currentEnabledItemIndex)
        }
    }

     /**
      * Uses the layout positions of the first and last attached children to choose a strategy.
      * Outside that range it calls smoothScrollToPosition; inside it, it scrolls by the target
      * child's top so the row lands at the top edge. Example: with rows 3 to 7 visible and target
      * 5, the child index is 2 and the list scrolls by that child's top.
      */
     override fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1))
        if (position < firstItem) {
            //第一种可能:跳转位置在第一个可见位置之前，使用smoothScrollToPosition
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            //第二种可能:跳转位置在第一个可见位置之后，最后一个可见项之前
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                val top = mRecyclerView.getChildAt(movePosition).getTop()
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后，使用smoothScrollToPosition
            mRecyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * Scrolls without animation by the target child's top plus height, leaving the child's top
     * height pixels above the list's top edge. A target that is not attached causes no scroll.
     */
    fun moveToPosition(mRecyclerView: RecyclerView, position: Int, height: Int) {

        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        val movePosition = position - firstItem
        //  滚动条首先要滚动到的位置
        if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
            val top = mRecyclerView.getChildAt(movePosition).top
            //  再让滚动条往上滚动 "高度" 个 childView 像素
            mRecyclerView.scrollBy(0, top + height)
        }
    }

    fun setOnItemTypeClickListener(onItemTypeClickListener: OnItemTypeClickListener) {
        this.onItemTypeClickListener = onItemTypeClickListener
    }

    /**
     * Rebinds the enabled row so that a change to isVisible or type reaches it through convert.
     */
    fun updateEnableView() {
        if (currentEnabledItemIndex != -1) {
            notifyItemChanged(currentEnabledItemIndex)
        }
    }

    /**
     * Unregisters first so no later event is stored, then flags the adapter so every later rebind
     * destroys its player view.
     */
    fun onDestroy() {
        EventBus.getDefault().unregister(this)
        this.isDestroy = true
    }

    /**
     * Runs on the main thread, where binding also runs. It only stores the event, and the playback
     * time is applied on the next bind of the enabled row, for example after updateEnableView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFullScreenVideoEvent(fullScreenVideoEvent: FullScreenVideoEvent) {
        this.fullScreenVideoEvent = fullScreenVideoEvent
    }
}
