/*
 * Fills each PKnowledgeLibrary card through BAdapter's convert callback with a cover image, name,
 * mentor line and an optional video duration. It then sets the card's margins by whether its
 * adapter position is even or odd. Cards in odd positions drop their start margin, and those in
 * even positions keep one. This gives a two-column look from margins alone.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PKnowledgeLibrary
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

class MainpageCourseKnowledgeLibraryListAdapter(layoutResId: Int) : BAdapter<PKnowledgeLibrary, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PKnowledgeLibrary) {
        val transform = GlideCornerTransform(mContext)
        transform.setExceptCorner(false, false, true, true)

        val draweeView = helper.getView<ImageView>(R.id.imainpagefreeforimitedtime_thumb_iv)


        //接口设置的图标
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img,
                draweeView, R.drawable.bg_cache_5t, R.drawable.bg_error_5t)
        helper.setText(R.id.imainpagefreeforimitedtime_name_tv, item.name)
        // The mentor label is the hint_mentor string followed directly by teacher_name.
        helper.setText(R.id.imainpagefreeforimitedtime_monter_tv, mContext.getString(R.string.hint_mentor) + item.teacher_name)

        val pVideo = item.video
        // Without a video the duration text is left untouched.
        if (null != pVideo) {
            val duration = pVideo.duration
            val sdf = SimpleDateFormat("mm:ss")
            val date = Date()
            // The duration is in seconds and becomes milliseconds for the Date. For example, 125
            // becomes 125000 ms and formats as "02:05" under mm:ss.
            date.time = duration.toLong() * 1000
            helper.setText(R.id.txt_duration, sdf.format(date))
        }
        // Even positions get a start margin of space_12 and an end margin of space_11. Odd
        // positions get no start margin and an end margin of space_12, and both get a bottom
        // margin of space_12. Every branch writes all three values so a recycled view does not
        // keep the other parity's margins. The params are reassigned so the view picks up the
        // change.
        if (helper.adapterPosition % 2 == 0) {
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_11)
            layoutParams.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            helper.itemView.layoutParams = layoutParams
        } else {
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginStart = 0
            layoutParams.marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            layoutParams.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
            helper.itemView.layoutParams = layoutParams
        }

    }
}
