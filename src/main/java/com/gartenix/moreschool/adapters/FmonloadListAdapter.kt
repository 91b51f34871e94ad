/*
 * Renders an audio row whose look follows playState. PLAYING highlights the name in blue and
 * animates the wave GIF. FOCUSE keeps the highlight but pauses the wave. Any other state restores
 * dark text and removes the wave. Because the state is only read here, callers must change
 * playState and rebind the row for the indicator to move.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PAudio
import com.gartenix.moreschool.widgets.bitmap.GifView
import com.chad.library.adapter.base.BaseViewHolder

/**
 * FM音频列表
 */
class FmonloadListAdapter(layoutResId: Int) : BAdapter<PAudio, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PAudio) {

        item.run {
            helper.setText(R.id.ifmonloadlist_name_tv, item.audio_name)
            var gifView = helper.getView<GifView>(R.id.ifmonloadlist_wave_gv)
            helper.setText(R.id.ifmonloadlist_duration_tv, item.full_length)
            if (item.playState == PAudio.PLAYING) {
                helper.setTextColor(R.id.ifmonloadlist_name_tv, mContext.resources.getColor(R.color.blue_85B8F6))
                // setVisible only switches between VISIBLE and INVISIBLE, while the idle branch
                // uses GONE. The wave's space collapses only for idle rows.
                helper.setVisible(R.id.ifmonloadlist_wave_gv, true)
                gifView.play()
            } else if (item.playState == PAudio.FOCUSE) {
                helper.setTextColor(R.id.ifmonloadlist_name_tv, mContext.resources.getColor(R.color.blue_85B8F6))
                helper.setVisible(R.id.ifmonloadlist_wave_gv, true)
                gifView.pause()
            } else {
                helper.setTextColor(R.id.ifmonloadlist_name_tv, mContext.resources.getColor(R.color.black_25262E))
                helper.setGone(R.id.ifmonloadlist_wave_gv, false)
                // Pausing in every non-playing branch stops a recycled GifView that was animating
                // for a previously playing row.
                gifView.pause()
            }
        }

    }
}
