/*
 * Binds PVideo episodes into a course-selection list. The layout depends on resource_type and on
 * whether the course is purchased. The episode index is zero-padded to two digits. Unpurchased
 * courses show a lock or unlock icon per episode. Purchased courses highlight the episode whose
 * isFocuse flag is set.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.utils.ui.DateUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * isPurchased is fixed at construction and chooses between the lock-icon styling and the
 * focus-highlight styling for every row.
 */
class CourseSelectionsListAdapter(layoutResId: Int, private var isPurchased: Boolean) : BAdapter<PVideo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PVideo) {
        val linear = helper.getView<LinearLayout>(R.id.irecentactivitylist_relative)
        val indexTv = helper.getView<TextView>(R.id.index_tv)
        val name = helper.getView<TextView>(R.id.icoursedetailsselections_name_tv)
        val duration = helper.getView<TextView>(R.id.icoursedetailsselections_duration_tv)
        name.setText(item.name)
        // Only resource_types 1 and 2 write the duration text and lock icon. Any other value
        // leaves them as the recycled holder had them.
        when (item.resource_type) {
            1 -> {
                // For an integer duration, 150 gives "2" plus the minute string, since the
                // division truncates.
                val time = (item.duration / 60).toString() + mContext.getString(R.string.minute)
                duration.setText(time)
                if (!isPurchased) {
                    val status = helper.getView<ImageView>(R.id.icoursedetailsselections_status_iv)
                    // is_lock 0 shows the locked icon and any other value shows the unlocked one.
                    // The icon is set only when the course is not purchased.
                    if (item.is_lock == 0) {

                        status.setImageResource(R.drawable.icon_course_item_locked)
                    } else {

                        status.setImageResource(R.drawable.icon_course_item_unlocked)
                    }
                }
            }
            2 -> {
                // Input and output patterns are the same, so start_time passes through
                // DateUtil.formatStr in the same "yyyy-MM-dd HH:mm:ss" form.
                duration.setText(DateUtil.formatStr(item.start_time, "yyyy-MM-dd HH:mm:ss",  "yyyy-MM-dd HH:mm:ss"))
                if (!isPurchased) {
                    val status = helper.getView<ImageView>(R.id.icoursedetailsselections_status_iv)
                    if (item.is_lock == 0) {

                        status.setImageResource(R.drawable.icon_course_item_locked)
                    } else {

                        status.setImageResource(R.drawable.icon_course_item_unlocked)
                    }
                }
            }
        }
        // Single-digit indexes get a leading zero: 7 becomes "07", while 12 stays "12".
        if (item.index < 10) {
            indexTv.setText("0${item.index}")
        } else {
            indexTv.setText(item.index.toString() + "")
        }

        when {
            // Purchased rows always reset both text colors and the background, so a recycled row
            // drops its old highlight. Unpurchased rows set only the text colors.
            isPurchased -> when {
                item.isFocuse -> {
                    name.setTextColor(mContext.getResources().getColor(R.color.orange_F8B310))
                    duration.setTextColor(mContext.getResources().getColor(R.color.orange_F8B310))
                    linear?.setBackgroundResource(R.drawable.bg_cource_selection_checked)
                }
                else -> {
                    name.setTextColor(mContext.getResources().getColor(R.color.gray_8D8F9A))
                    duration.setTextColor(mContext.getResources().getColor(R.color.gray_8D8F9A))
                    linear?.setBackgroundResource(R.drawable.bg_cource_selection_unchecked)
                }
            }
            else -> {
                name.setTextColor(mContext.getResources().getColor(R.color.black_25262E))
                duration.setTextColor(mContext.getResources().getColor(R.color.gray_8D8F9A))
            }
        }
    }

}
