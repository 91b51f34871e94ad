/*
 * Lists the live qualities in a full-width dialog at the bottom of the screen. The adapter is
 * created in initView, so updateVideoQualityList must run after it: that method copies
 * videoQualityList into the adapter and picks a default mark once. After that, the default and the
 * taps share one chooseIndex.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.LiveQualityDialogListAdapter
import com.gartenix.moreschool.widgets.basic.BDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality

/**
 * Portrait counterpart of the quality row in LiveMoreOptionOnRightDialog: a bottom sheet listing
 * the live qualities. A tap reports the quality through qualityInterface, marks it and closes.
 */
class LiveQualityDialog(context: Context, private val qualityInterface: LiveQualityInterface?) : BDialog(context) {
    var videoQualityList: List<VideoQuality>? = null
    var adapter: LiveQualityDialogListAdapter? = null

    override fun layoutId(): Int {
        return R.layout.dialog_live_quality
    }

    override fun widthScale(): Float {
        return 1f
    }

    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    override fun initView() {
        super.initView()
        // Created here, so updateVideoQualityList must not run before initView. Its adapter!!
        // would throw while this is still null.
        adapter = LiveQualityDialogListAdapter(R.layout.i_live_quality_dialog_list)
        val rvQuality = findViewById<RecyclerView>(R.id.rv_quality)
        rvQuality.layoutManager = LinearLayoutManager(context)
        rvQuality.adapter = adapter
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val quality = adapter!!.data[position] as VideoQuality
            qualityInterface?.onQualityChoose(quality)
            // Kept on the adapter, so the mark outlives the dismiss and shows again the next time
            // the dialog opens.
            adapter!!.chooseIndex = position
            adapter?.notifyDataSetChanged()
            dismiss()
        }
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        // Anchors the window to the bottom edge, which matches the bottom animation and the full
        // width from widthScale.
        lp?.gravity = Gravity.BOTTOM
        return super.setLayoutParams(lp)
    }

    // Requires videoQualityList to be set; the first time, "全高清" or else the last entry is marked.
    fun updateVideoQualityList() {
        // Replaces the rows rather than appending to them, so calling this again with a new list
        // leaves no old rows.
        adapter?.data?.clear()
        adapter?.data?.addAll(videoQualityList!!)
        // A default is chosen only while nothing is marked. Once set, chooseIndex carries over to
        // every later list.
        if (adapter!!.chooseIndex == -1) {
            // Every entry is checked, so if two titles match, the later one wins.
            videoQualityList?.forEachIndexed { index, videoQuality ->
                if (videoQuality.title == "全高清") {
                    adapter!!.chooseIndex = index
                }
            }
            if (adapter!!.chooseIndex == -1) {
                // For example, three entries with no match mark index 2. An empty list gives -1,
                // so the default is tried again on the next call.
                adapter!!.chooseIndex = videoQualityList!!.size - 1
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
