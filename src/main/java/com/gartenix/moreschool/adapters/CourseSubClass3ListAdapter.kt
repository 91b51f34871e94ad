/*
 * Fills a knowledge-library row with its cover (rounded, center-cropped), its name, a mm:ss
 * duration when a video is attached, and a source label when the item has a course name. Rows for
 * items without a video or course name never have those fields set, so a recycled row keeps
 * whatever text it last showed there.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PKnowledgeLibrary
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date

class CourseSubClass3ListAdapter(layoutResId: Int) : BAdapter<PKnowledgeLibrary,BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PKnowledgeLibrary) {

        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, helper.getView(R.id.icoursesubclass1listthumb_iv))
        helper.setText(R.id.txt_name, item.name)

        item.video?.let { item ->
            var duration=item.duration

            // The video's duration is in seconds. Multiplying by 1000 gives an epoch time whose
            // minute and second fields are formatted, so 125 seconds becomes 02:05.
            val formatter = SimpleDateFormat("mm:ss")
            val curDate = Date()
            curDate.time=duration*1000L
            val str = formatter.format(curDate)
            helper.setText(R.id.txt_duration,str)
        }
        item.course?.name?.let {
            helper.setText(R.id.txt_source,"来源："+it)
        }

    }
}
