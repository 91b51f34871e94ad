/*
 * Binds PCourseRecentActivity items into activity rows and keeps a list of every holder it has
 * bound. notifyData() walks that list and rewrites only the countdown text of visible rows,
 * without a full rebind. Each holder is mapped back to its current item through its adapter
 * position minus the header count. Call notifyData only after data is set. Rows whose position no
 * longer maps into mData are skipped.
 */
package com.gartenix.moreschool.adapters

import android.widget.RelativeLayout
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class CourseRecentActivityListAdapter(layoutResId: Int) : BAdapter<PCourseRecentActivity, BaseViewHolder>(layoutResId) {

    /**
     * Holders in the order they were first bound. notifyData maps each one to its item through the
     * holder's current adapter position.
     */
    val mHelperHolderList = ArrayList<BaseViewHolder>()

    /**
     * The holder is added once, so the list grows only with the number of distinct holders
     * RecyclerView creates, not with each bind. A recycled holder keeps its single entry and is
     * remapped through its position.
     */
    override fun convert(helper: BaseViewHolder, item: PCourseRecentActivity) {
        if (!mHelperHolderList.contains(helper)) mHelperHolderList.add(helper)
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, helper.getView(R.id.irecentactivitylist_thumb_iv))
        val relative = helper.getView<RelativeLayout>(R.id.irecentactivitylist_relative)
        val layoutParams = relative.layoutParams
        // The row height follows screen width at a fixed ratio. For example, 1080 px wide gives
        // (1080 / 2.24).toInt() = 482 px.
        layoutParams.height = (screenWith / 2.24).toInt()
        relative.layoutParams = layoutParams

        val mentorHint = helper.getView<TextView>(R.id.irecentactivitylist_help_tv)
        val mentorName = if (item.sku_type == 1) {
            mContext.getString(R.string.hint_mentor) + item.teacher_name
        } else {
            mContext.getString(R.string.hint_mentor) + item.teacher_name
        }
        // sku_type 2 leaves the location text empty and sets the clock icon only when
        // ableCountDown is true. notifyData fills the countdown text in later. Every other
        // sku_type shows the address icon and the city.
        val location = if (item.sku_type == 2) {
            if (item.ableCountDown) {
                val drawable = mContext.getResources().getDrawable(R.drawable.home_time_icon)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                mentorHint!!.setCompoundDrawables(drawable, null, null, null)
            }
            ""
        } else {
            val drawable = mContext.getResources().getDrawable(R.drawable.home_address_icon)
            val city = mContext.getString(R.string.hint_city) + item.city
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            mentorHint!!.setCompoundDrawables(drawable, null, null, null)
            city
        }
        // course_status 6 swaps the help line for the state label. Any other status shows the help
        // line and hides the state label.
        if (item.course_status == 6) {
            helper.setGone(R.id.irecentactivitylist_help_tv, false)
            helper.setGone(R.id.irecentactivitylist_state_tv, true)
        } else {
            helper.setGone(R.id.irecentactivitylist_help_tv, true)
            helper.setGone(R.id.irecentactivitylist_state_tv, false)
        }
        // The live label shows only for sku_type 2 items that also have course_status 8.
        if (item.sku_type == 2 && item.course_status == 8) {
            helper.setGone(R.id.irecentactivitylist_living_tv, true)
        } else {
            helper.setGone(R.id.irecentactivitylist_living_tv, false)
        }
        helper.setText(R.id.irecentactivitylist_name_tv, item.name)
        helper.setText(R.id.irecentactivitylist_monter_tv, mentorName)
        helper.setText(R.id.irecentactivitylist_time_tv, mContext.getString(R.string.hint_start_time) + item.start_time)
        // Written last, so this text is what notifyData later overwrites for countdown items.
        helper.setText(R.id.irecentactivitylist_help_tv, location)
    }

    /**
     * Rewrites the countdown text of stored holders in place, without rebinding. Any exception
     * is printed and ends the pass.
     */
    fun notifyData() {
        try {
            var position: Int
            for (helper in mHelperHolderList) {
                // adapterPosition counts header rows, so they are subtracted to index mData. With
                // one header, adapter position 3 maps to mData[2].
                position = helper.adapterPosition - headerLayoutCount
                // Holders that are detached (position -1), sit on headers, or point past a shrunk
                // list are skipped rather than indexed.
                if (position < 0 || position >= mData.size) continue
                val item = mData[position]
                if (item.sku_type == 2 && item.ableCountDown) {
                    helper.setText(R.id.irecentactivitylist_help_tv, mContext.getString(R.string.hint_distance_starttime) + item.time)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
