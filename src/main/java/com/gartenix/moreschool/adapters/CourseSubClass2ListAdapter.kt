/*
 * Binds a PCourseMain into a second-level subclass course row. The constructor's type value
 * changes the mentor line, the VIP tag and the lesson count. convert sets the cover, name and
 * synopsis, then builds one status string: free, received, limited-time, or the price. It then
 * shows or hides the free, helper, VIP and class-count views to match.
 */
package com.gartenix.moreschool.adapters

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * type is read on every bind. Values 7 and 10 get a one-line mentor text, and 10 also drops the
 * VIP tag and the lesson count.
 */
class CourseSubClass2ListAdapter(layoutResId: Int, var type: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PCourseMain) {
        val imageUrl = item.cover_img
        val imagView = helper.getView<ImageView>(R.id.icoursesubclass2list_thumb_iv)
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, imageUrl, imagView)
        helper.setText(R.id.icoursesubclass2list_name_tv, item.name)
        helper.setText(R.id.icoursesubclass2list_content_tv, item.synopsis)
        val textView = helper.getView<TextView>(R.id.icoursesubclass2list_mentor_tv)

        // Only types 7 and 10 write the mentor text. Other types only set two max lines, so the
        // text stays as the layout or the previous binding left it.
        when (type) {
            7, 10 -> {
                textView?.setMaxLines(1)
                if (!TextUtils.isEmpty(item.teacher_name)) {
                    helper.setText(R.id.icoursesubclass2list_mentor_tv, mContext.getString(R.string.hint_mentor) + item.teacher_name)
                } else {
                    helper.setText(R.id.icoursesubclass2list_mentor_tv, "")
                }
            }
            else -> {
                textView?.setMaxLines(2)
            }
        }
        var statusString: String
        if (item.is_free == 1) {
            helper.setGone(R.id.icoursesubclass2list_free_tv, true)
            helper.setGone(R.id.icoursesubclass2list_help_linear, false)
            statusString = mContext.getString(R.string.free)
        } else {
            helper.setGone(R.id.icoursesubclass2list_free_tv, false)
            helper.setGone(R.id.icoursesubclass2list_help_linear, true)
            // For paid courses, status 7 shows the received string and 9 shows the limited-time
            // prefix plus valid_days plus the day string. For example, valid_days 30 yields prefix
            // + "30" + day. Any other status shows the RMB sign plus the price.
            statusString = when (item.course_status) {
                7 -> mContext.getString(R.string.received) // 已领取
                9 -> mContext.getString(R.string.hint_limited_time) + item.valid_days + mContext.getString(R.string.day) // 限时课程,valid_days 天数
                else -> mContext.getString(R.string.rmb) + item.price
            }
            // The free-for-VIP tag and its divider are shown only for VIP courses when type is not
            // 10.
            if (item.vip_course == 1 && type != 10) {
                helper.setGone(R.id.icoursesubclass2list_dividing_tv, true)
                helper.setGone(R.id.icoursesubclass2list_freeforvip_tv, true)
            } else {
                helper.setGone(R.id.icoursesubclass2list_dividing_tv, false)
                helper.setGone(R.id.icoursesubclass2list_freeforvip_tv, false)
            }
        }
        helper.setText(R.id.icoursesubclass2list_pricehelp_tv, statusString)
        // 类型为 10 时不显示课时数
        if (type == 10) {
            helper.setVisible(R.id.icoursesubclass2list_class_tv, false)
        } else {
            helper.setText(R.id.icoursesubclass2list_class_tv, item.vods + mContext.getString(R.string.class_no))
        }
    }

}
