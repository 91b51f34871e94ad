/*
 * Lays out one RecyclerView list from two lists of live broadcasts: upcoming ones
 * (mRecentLiveData) and past ones (mHistoryLiveData). Each non-empty list gets a text header row
 * above its items, and an empty list is left out along with its header. getItemCount and
 * getItemViewType together decide where the headers fall. onBindViewHolder then turns an adapter
 * position back into an index in one of the two lists. Callers assign the two public lists
 * directly, so they must notify the adapter themselves afterwards. A registered
 * OnItemClickListener receives the list index and which list the row came from.
 */
package com.gartenix.moreschool.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Row layout with both lists filled, e.g. recent size 2 and history size 3: position 0 is the
 * upcoming header, 1–2 are recent items, 3 is the recent-broadcast header and 4–6 are history
 * items.
 */
class LiveBroadcastListAdapter() : RecyclerView.Adapter<BaseViewHolder>() {

    companion object {
        const val HEADER_LIVE_IN_COMING = 0
        const val HEADER_RECENT_LIVE_BROADCAST = 1
        const val NORMAL = 2
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    var mRecentLiveData: ArrayList<PCourseRecentActivity> = arrayListOf()
    var mHistoryLiveData: ArrayList<PCourseRecentActivity> = arrayListOf()


    /**
     * Returns HEADER_LIVE_IN_COMING at position 0 when recent data exists. Otherwise position 0 is
     * HEADER_RECENT_LIVE_BROADCAST when only history exists. The second header goes at recent size
     * + 1, but only when recent data exists, and every other position is NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        var index = position
        return if (index == 0 && mRecentLiveData.size != 0) {
            HEADER_LIVE_IN_COMING
        } else if (index == 0 && mHistoryLiveData.size != 0) {
            HEADER_RECENT_LIVE_BROADCAST
        } else if (index > 0 && index == mRecentLiveData.size + 1 && mRecentLiveData.size != 0) {
            HEADER_RECENT_LIVE_BROADCAST
        } else {
            NORMAL
        }
    }


    /**
     * Both header types inflate the same header layout, and onBindViewHolder sets their different
     * texts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            HEADER_LIVE_IN_COMING -> {
                BaseViewHolder(LayoutInflater.from(App.instance).inflate(R.layout.i_list_item_header, parent, false))
            }
            HEADER_RECENT_LIVE_BROADCAST -> {
                BaseViewHolder(LayoutInflater.from(App.instance).inflate(R.layout.i_list_item_header, parent, false))
            }
            else -> {
                BaseViewHolder(LayoutInflater.from(App.instance).inflate(R.layout.i_list_item_live_broadcast, parent, false))
            }
        }
    }


    /**
     * Adds one header slot to each non-empty list, so recent 2 and history 3 give (2+1)+(3+1)=7
     * rows. Two empty lists give 0.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (mRecentLiveData.size == 0 && mHistoryLiveData.size == 0) {
            return 0
        }
        if (mRecentLiveData.size > 0) {
            count += mRecentLiveData.size + 1
        }
        if (mHistoryLiveData.size > 0) {
            count += mHistoryLiveData.size + 1
        }
        return count
    }


    override fun onBindViewHolder(helper: BaseViewHolder, position: Int) {
        // index starts as the adapter position and is rewritten below into an index within the
        // chosen list. bookOrWatch true means the recent (booking) list and false means the
        // history (watching) list.
        var index = position
        var bookOrWatch = true

        when (getItemViewType(index)) {
            HEADER_LIVE_IN_COMING -> {
                helper.setText(R.id.txt, App.instance.getString(R.string.header_live_in_coming))
            }
            HEADER_RECENT_LIVE_BROADCAST -> {
                helper.setText(R.id.txt, App.instance.getString(R.string.header_recent_live_broadcast))
            }
            NORMAL -> {
                var item: PCourseRecentActivity? = null

                // With both lists filled, positions after the second header (at
                // mRecentLiveData.size + 1) are history rows, shifted back past both headers.
                // Earlier positions are recent rows, shifted back past the first header.
                if (mRecentLiveData.size > 0 && mHistoryLiveData.size > 0) {
                    if (index >= mRecentLiveData.size + 1) {
                        // Subtracts both headers: with recent size 2, position 4 becomes history
                        // index 0.
                        index = position - mRecentLiveData.size - 2
                        bookOrWatch = false
                    } else {
                        index = position - 1
                    }
                } else if (mRecentLiveData.size == 0) {
                    bookOrWatch = false
                    index = index - 1
                } else if (mHistoryLiveData.size == 0) {
                    index = index - 1
                }
                // Recent rows show the booking count (orders), while history rows show the view
                // count (clicks).
                if (bookOrWatch) { // 预定
                    if (index < mRecentLiveData.size) {
                        item = mRecentLiveData[index]
                    }
                    helper.setText(R.id.imainpagelivebroadcast_bookstatus_tv, "${item?.orders}${App.instance.getString(R.string.book_people)}")
                } else { //观看
                    if (index < mHistoryLiveData.size) {
                        item = mHistoryLiveData[index]
                    }
                    helper.setText(R.id.imainpagelivebroadcast_bookstatus_tv, "${item?.clicks}${App.instance.getString(R.string.watch_number)}")
                }

                // item stays null if the computed index is past the end of its list; the safe
                // calls then give null values to the views instead of throwing.
                helper.setText(R.id.imainpagemsubclass_name_tv, item?.name)
                helper.setText(R.id.imainpagemsubclass_mentor_tv, "${App.instance.getString(R.string.hint_mentor)}${item?.teacher_name}")
                helper.setText(R.id.imainpagemsubclass_desc_tv, item?.synopsis.toString())
                helper.setText(R.id.imainpagelivebroadcast_begintime_tv, "${DateUtil.formatStr(item?.start_time, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss")}")
                var imageIcon = helper.getView<ImageView>(R.id.imainpagelivebroadcast_thumb_iv)
                GlideLoadUtil.getInstance().displayCenterCornerImage(App.instance, item?.cover_img, imageIcon, R.drawable.bg_cache_5t)

                // The click handler is only attached once an item was found. It reports the list
                // index rather than the adapter position, with bookOrWatch telling the listener
                // which list the index refers to.
                if (item != null) {
                    helper.itemView.setOnClickListener {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onItemClick(this, null, index, item, bookOrWatch)
                        }
                    }
                }
            }
        }
    }


    private fun getIndex(position: Int): Int {
        if (mRecentLiveData.size > 0 && mHistoryLiveData.size > 0) {
            if (position != 1 && position > 2) {
                return position - 2
            }
        } else if (mHistoryLiveData.size > 0 || mRecentLiveData.size > 0) {
            return position
        }
        return 0
    }


    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View?, position: Int, data: PCourseRecentActivity?, isRecentLiveData: Boolean)
    }

}
