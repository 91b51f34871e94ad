/*
 * Binds upcoming live broadcasts into rows showing a start-time title, cover, name, booking count
 * and main speaker. Each row registers its "more" view for child clicks. The listener set in init
 * reacts to that view by opening LiveBroadcastListActivity with argument 1.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.functions.main.LiveBroadcastListActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LivePageLiveBroadcastListAdapter(layoutResId: Int) : BAdapter<PCourseRecentActivity, BaseViewHolder>(layoutResId) {

    init {
        // mContext is cast to MainActivity, so this adapter must be shown inside MainActivity. Any
        // other host makes the cast fail with a ClassCastException when "more" is tapped.
        setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                when (view.id) {
                    R.id.vmodeltextbar_more_tv -> {
                        LiveBroadcastListActivity.startLiveBroadcastListActivity(mContext as MainActivity, 1)
                    }
                }
            }
        })
    }

    override fun convert(helper: BaseViewHolder, item: PCourseRecentActivity?) {
        item?.let {
            // start_time is shown exactly as received, after the localized title prefix.
            helper.setText(R.id.txt_live_title, "${mContext.getString(R.string.live_time_title)} ${item.start_time}")
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item?.cover_img, helper.getView<ImageView>(R.id.imainpagelivebroadcast_thumb_iv), R.drawable.bg_cache_5t)
            helper.setText(R.id.imainpagemsubclass_name_tv, item.name)
            helper.setText(R.id.imainpagelivebroadcast_bookno_tv, "${item.orders}${mContext.getString(R.string.book_people)}")
            helper.setText(R.id.imainpagemsubclass_mentor_tv, "${mContext.getString(R.string.primary_talker)}${item.teacher_name}")
            // Registering the view here is what makes taps on it reach the child click listener
            // set in init.
            helper.addOnClickListener(R.id.vmodeltextbar_more_tv)
        }
    }
}
