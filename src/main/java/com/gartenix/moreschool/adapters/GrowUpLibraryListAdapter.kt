/*
 * Shows a course list under two header rows: the first course sits under a "新上书架" header and the
 * rest under a "更多书籍" header. getItemViewType picks the row kind from the adapter position alone.
 * onCreateViewHolder inflates a header or content layout for that kind, and onBindViewHolder maps
 * the position back to an mData index before filling the row. Callers fill mData and register an
 * OnItemClickListener; clicks report the mData index, not the adapter position.
 */
package com.gartenix.moreschool.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class GrowUpLibraryListAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * The backing list is public and nothing here notifies the adapter, so callers must refresh
     * the adapter after changing it.
     */
    var mData = arrayListOf<PCourseMain>()

    companion object {
        const val HEADER_NEW_BOOK = 0
        const val HEADER_MORE_BOOK = 1
        const val NORMAL = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var view: View? = null
        when(viewType){
            HEADER_NEW_BOOK, HEADER_MORE_BOOK ->{
                // Both header kinds share one layout; only the text set in onBindViewHolder
                // differs.
                view = LayoutInflater.from(App.getInstance()).inflate(R.layout.i_list_item_header, parent, false)
            }else ->{
                view = LayoutInflater.from(App.getInstance()).inflate(R.layout.i_list_item_content, parent, false)
            }
        }
        return BaseViewHolder(view!!)
    }

    /**( 0: 新上书架 ) + (mData[0]) + ( 1: 更多书籍 ) + (其余 mData), if mData.size = 0, then (itemCount = 0)**/
    override fun getItemCount(): Int {
        // An empty list yields no rows at all, so the headers never appear on their own.
        if(mData.size == 0){
            return 0
        } else{
            return mData.size + 2
        }
    }

    override fun onBindViewHolder(helper: BaseViewHolder, position: Int) {
        // Position 1 maps to index 0 and a position n > 2 maps to n - 2, so position 3 gives index
        // 1. Header positions 0 and 2 also resolve to 0, but their item is not used.
        var originPos = if (position ==1) 0 else if (position > 2) position-2 else 0
        // Positions past the end of the list return without binding anything.
        if(originPos >= mData.size){
            return
        }
        val item = mData[originPos]
        when(getItemViewType(position)){
            HEADER_NEW_BOOK ->{
                helper.setText(R.id.txt, App.getInstance().getString(R.string.new_book_shelve))
            }
            HEADER_MORE_BOOK ->{
                helper.setText(R.id.txt, App.getInstance().getString(R.string.more_book))
            }
            NORMAL ->{
                helper.setText(R.id.iteach_sign_up_title_tv, item.name)
                val videoDuration = item.total_duration
                var durationSummary = ""
                // Durations are in seconds. Over an hour, hours and minutes are shown and seconds
                // are dropped: 3725 gives h = 1 and m = 125 / 60 = 2, so "1小时2分". Exactly 3600
                // falls to the next branch and shows "60分0秒".
                if(videoDuration > 3600){
                    val h = videoDuration/60/60
                    val m = videoDuration%(h*60*60)/60
                    durationSummary = "${h}小时${m}分"
                }else if(videoDuration > 60){
                    // 125 gives m = 2 and s = 125 % 120 = 5, so "2分5秒". Exactly 60 falls through
                    // to the last branch and shows "60秒".
                    val m = videoDuration/60
                    val s = videoDuration%(m*60)
                    durationSummary = "${m}分${s}秒"
                }else{
                    durationSummary = "${videoDuration}秒"
                }
                helper.setText(R.id.imainpagemsubclass_mentor_tv, durationSummary)
                val visitorsNum = item.visitors
                helper.setText(R.id.iteach_sign_up_times_tv, "$visitorsNum"+App.getInstance().getString(R.string.people_read))
                // setGone(id, true) makes the label visible, so only vip_course == 1 shows it and
                // every other value hides it.
                if(item.vip_course == 1){
                    helper.setGone(R.id.txt_is_vip_free, true)
                }else{
                    helper.setGone(R.id.txt_is_vip_free, false)
                }
                val imageView = helper.getView<ImageView>(R.id.course_icon_iv)
                GlideLoadUtil.getInstance().displayCenterCornerImage(App.getInstance(), item.cover_img, imageView, R.drawable.bg_cache_5t)
                // The click listener is reattached on every bind and passes originPos with a null
                // view.
                helper.itemView.setOnClickListener {
                    if(mOnItemClickListener != null) mOnItemClickListener?.onItemClick(this, null, originPos)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        var type = NORMAL
        when(position){
            // Only positions 0 and 2 are headers; every other position is a content row.
            0 -> type = HEADER_NEW_BOOK
            2 -> type = HEADER_MORE_BOOK
        }
        return type
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }


}
