/*
 * Binds audio rows on the main page. convert fills each row's teacher image and name, and shows a
 * running GIF, a paused GIF or neither according to the item's playState. The ViewHolder caches
 * the row's views and offers scrollStart and scrollCompleted, which a caller invokes around a
 * scroll to reset and then restore each row's look. scrollCompleted reads the adapter's data list
 * by position, so it must run while that position is valid. Tapping a row smooth-scrolls the list
 * to it.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PAudio
import com.gartenix.moreschool.widgets.bitmap.GifView
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MainpageFmonloadListAdapter(layoutResId:Int): BAdapter<PAudio, MainpageFmonloadListAdapter.ViewHolder>(layoutResId) {
    override fun convert(helper: ViewHolder, item: PAudio) {
        // A new corner transform is built on every bind and passed to the image loader together
        // with the bg_cache placeholder and the bg_error fallback.
        val cornerTransform = GlideCornerTransform(mContext)
        cornerTransform.setExceptCorner(false,false,true,true)
        // teacher is forced non-null here, so an item without a teacher throws a
        // NullPointerException during binding.
        GlideLoadUtil.getInstance().displayCustomImage(mContext,item.teacher!!.head_img,helper.getView(R.id.imainpage_fmonload_thumb_iv),R.drawable.bg_cache,R.drawable.bg_error,cornerTransform)
        val giftImg = helper.getView<GifView>(R.id.imainpage_playstatus_gv)
        helper.setText(R.id.imainpage_fmonload_name_tv,item.audio_name)
        // In BaseViewHolder, setGone(id, false) makes the view GONE and setVisible(id, true) makes
        // it VISIBLE. PLAYING and FOCUSE both show the status row and hide the play text, and
        // differ only in whether the GIF animates.
        if(item.playState == PAudio.PLAYING){
            helper.setVisible(R.id.imainpage_playing_linear,true)
            helper.setGone(R.id.imainpage_play_tv,false)
            giftImg.play()
        }else if(item.playState==PAudio.FOCUSE){
            helper.setVisible(R.id.imainpage_playing_linear,true)
            helper.setGone(R.id.imainpage_play_tv,false)
            giftImg.pause()
        }else{
            // Any other state hides the status row and stops the GIF, and leaves the play text's
            // visibility as this row last had it.
            helper.setGone(R.id.imainpage_playing_linear,false)
            giftImg.pause()
        }
    }

    /**
     * Inner so it can reach the adapter's mContext, data and recyclerView; its views are looked up
     * once here instead of on every bind.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

        private val thumbIv: ImageView = getView<ImageView>(R.id.imainpage_fmonload_thumb_iv)
        val nameTv: TextView = getView<TextView>(R.id.imainpage_fmonload_name_tv)
        val playStatusLinear: LinearLayout = getView<LinearLayout>(R.id.imainpage_playing_linear)
        val playTv: TextView = getView<TextView>(R.id.imainpage_play_tv)
        private val playGv: GifView = getView<GifView>(R.id.imainpage_playstatus_gv)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Returns the row to its idle look. Each animation targets scale 1 over 200 ms, and the
         * end actions shrink the name to 13sp in gray_666666 and set the status row and the play
         * text GONE.
         */
        fun scrollStart() {
            thumbIv!!.animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction {
            }.start()
            nameTv.animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction {
                nameTv.textSize = 13f
                nameTv.setTextColor(mContext.resources.getColor(R.color.gray_666666))
            }.start()

            playStatusLinear.animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction {
                playStatusLinear.visibility = View.GONE
            }.start()
            playStatusLinear.animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction {
                playTv.visibility = View.GONE
            }.start()
        }

        /**
         * Restores the status views for the row's current playState once scrolling stops. Unlike
         * convert, the idle case shows the play text. adapterPosition must index this adapter's
         * data, or the list lookup throws.
         */
        fun scrollCompleted(adapterPosition: Int) {
            val layoutTotalHeight = (thumbIv!!.parent as View).height

            val offsetHeight = nameTv!!.height
            val offsetHeight2 = thumbIv!!.height

            // The pivot sits at the top center, so any scaling of the thumbnail keeps its top edge
            // fixed.
            thumbIv!!.pivotX = thumbIv!!.width * 0.5f
            thumbIv!!.pivotY = 0f
            if(this@MainpageFmonloadListAdapter.data[adapterPosition].playState==PAudio.PLAYING){
                playStatusLinear.visibility = View.VISIBLE
                playTv.visibility = View.GONE
                playGv.play()
            }else if(this@MainpageFmonloadListAdapter.data[adapterPosition].playState==PAudio.FOCUSE){
                playStatusLinear.visibility = View.VISIBLE
                playTv.visibility = View.GONE
                playGv.pause()
            }else{
                playTv.visibility = View.VISIBLE
                playStatusLinear.visibility = View.GONE
                playGv.pause()
            }

            // When the 200 ms scale ends, the name switches to the darker gray_515151.
            thumbIv!!.animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction {
                nameTv.setTextColor(mContext.resources.getColor(R.color.gray_515151))
            }.start()
        }

        override fun onClick(v: View) {
            // Scrolls the list so that the tapped row comes into view.
            recyclerView.smoothScrollToPosition(adapterPosition)
        }
    }
}
