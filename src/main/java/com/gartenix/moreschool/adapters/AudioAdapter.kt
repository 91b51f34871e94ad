/*
 * Binds one audio entry to its list row: name and duration text, plus a wave animation whose
 * colour and visibility follow the entry's lock and play state. convert checks is_lock first and
 * reads playState only for unlocked entries, so a locked entry stays grey with the wave hidden
 * whatever its play state. Every branch sets both text colours and the wave visibility, so a
 * recycled row keeps no look from the item it showed before.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PAudio
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.widgets.bitmap.GifView
import com.chad.library.adapter.base.BaseViewHolder

class AudioAdapter(layoutResId: Int) : BAdapter<PVideo, BaseViewHolder>(layoutResId) {

    /**
     * A null item leaves the recycled row's views exactly as the previous binding left them.
     */
    override fun convert(helper: BaseViewHolder, item: PVideo?) {
        if (item != null) {
            val wave_gv = helper.getView<GifView>(R.id.iaudiolist_wave_gv)
            val name_tv = helper.getView<TextView>(R.id.iaudiolist_name_tv)
            val duration_tv = helper.getView<TextView>(R.id.iaudiolist_duration_tv)

            name_tv.text = item.name
            duration_tv.text = item.full_length

            if (item.is_lock == PVideo.ISLOCK) { // 1.未解锁 文字灰色


                name_tv.setTextColor(mContext.resources.getColor(R.color.gray_C6C7D0))
                duration_tv.setTextColor(mContext.resources.getColor(R.color.gray_C6C7D0))
                wave_gv.visibility = View.GONE

            } else { // 2.已解锁
                wave_gv.visibility = View.VISIBLE

                // Items are PVideo but playState is compared with PAudio constants, so both types
                // must use the same numbering for play states.
                if (item.playState == PAudio.PLAYING) { // 2.1.播放 文字橙色 播放gif


                    name_tv.setTextColor(mContext.resources.getColor(R.color.orange_F8B310))
                    duration_tv.setTextColor(mContext.resources.getColor(R.color.orange_F8B310))
                    wave_gv.visibility = View.VISIBLE
                    // Only this branch starts the animation; the focused branch below calls
                    // pause() on the same view instead.
                    wave_gv.play()

                } else if (item.playState == PAudio.FOCUSE) { // 2.2.已经点击播放 但被其他音频停止 显示第一帧


                    name_tv.setTextColor(mContext.resources.getColor(R.color.orange_F8B310))
                    duration_tv.setTextColor(mContext.resources.getColor(R.color.orange_F8B310))
                    wave_gv.visibility = View.VISIBLE
                    wave_gv.pause()

                } else {
                    // Any other play state gets the darker grey text and a hidden wave; pause() is
                    // still called so a row reused from a playing item does not keep the effect of
                    // an earlier play().
                    name_tv.setTextColor(mContext.resources.getColor(R.color.gray_727481))
                    duration_tv.setTextColor(mContext.resources.getColor(R.color.gray_727481))
                    wave_gv.visibility = View.GONE
                    wave_gv.pause()
                }

            }


        }
    }
}
