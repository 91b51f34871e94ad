/*
 * Binds a course row with name, synopsis, a month label and a date taken from start_time, both
 * tinted by quarter, plus the teacher's avatar and name. The month is parsed from the text between
 * the first and last hyphens, so start_time must be shaped like yyyy-MM-dd HH:mm:ss.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class PackCourseAdapter constructor(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    /**
     * Index 0 is January, so month n reads entry n - 1.
     */
    val monthEnArray: Array<String>

    init {
        monthEnArray = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec")
    }

    override fun convert(helper: BaseViewHolder?, item: PCourseMain?) {
        if (item != null) {
            // The course name goes into the mentor field first. Further down it is replaced by the
            // teacher's name when teacher is non-null.
            helper!!.setText(R.id.i_packcourselist_mentorname_tv, item.name)
            helper.setText(R.id.i_packcourselist_name_tv, item.name)
            helper.setText(R.id.i_packcourselist_content_tv, item.synopsis)

            // Status 10 gets the gray rounded background and shows the remark icon. Any other
            // status sets the background to color 0 and removes the icon from layout.
            if (item.course_status == 10) {
                helper.setBackgroundRes(R.id.i_packcourselist_date_relative, R.drawable.bg_gray_1a000000_5r)
                helper.setVisible(R.id.i_packcourselist_remark_iv, true)
            } else {
                helper.setBackgroundColor(R.id.i_packcourselist_date_relative, 0)
                helper.setGone(R.id.i_packcourselist_remark_iv, false)
            }
            var start_time = item.start_time
            if (start_time != null) {
                try {
                    var index1 = start_time.indexOf("-")
                    var index2 = start_time.lastIndexOf("-")
                    // For text shaped yyyy-03-dd hh:mm:ss, the first hyphen is at index 4 and the
                    // last at 7, so substring(5, 7) yields "03", which parses to 3.
                    var month = start_time.substring(index1 + 1, index2)
                    var month_int = Integer.parseInt(month)
                    var color = 0;
                    // Months 1–3 are green, 4–6 red and 7–9 orange. Every other value is blue,
                    // including 0 and values above 12.
                    when (month_int) {
                        in 1..3 -> color = mContext.resources.getColor(R.color.green_9AB8E986)
                        in 4..6 -> color = mContext.resources.getColor(R.color.red_4DB8E986)
                        in 7..9 -> color = mContext.resources.getColor(R.color.orange_66F8B06A)
                        else -> {
                            color = mContext.resources.getColor(R.color.blue_6685B8F6)
                        }
                    }
                    var date = DateUtil.formatStr(item.start_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

                    // A month outside 1..12 makes this lookup throw. The catch then leaves the
                    // month and date texts and colors unset for this row.
                    helper.setText(R.id.i_packcourselist_month_tv, monthEnArray[month_int - 1])
                    helper.setText(R.id.i_packcourselist_date_tv, date)

                    helper.setTextColor(R.id.i_packcourselist_month_tv, color)
                    helper.setTextColor(R.id.i_packcourselist_date_tv, color)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            var teacher = item.teacher
            if (teacher != null) {
                GlideLoadUtil.instance.displayCircleImage(mContext, teacher.head_img, helper.getView<ImageView>(R.id.i_packcourselist_mentorthumb_iv))
                helper.setText(R.id.i_packcourselist_mentorname_tv, teacher.name)
            }

        }
    }
}
