/*
 * Builds a full-height dialog pinned to the right edge. It offers a casting button, a horizontal
 * list of video qualities and four playback speed buttons. Each tap reports the choice through the
 * nullable callbacks passed to the constructor and then dismisses the dialog. Callers set
 * videoQualityList and call updateVideoQualityList only after initView has created the adapter,
 * since that method dereferences both with !!. The adapter's chooseIndex marks the selected
 * quality and survives later list updates.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.LiveQualityDialogListAdapter
import com.gartenix.moreschool.widgets.basic.BDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality
import kotlinx.android.synthetic.main.dialog_live_option_on_right.*

class LiveMoreOptionOnRightDialog(context: Context, private val liveMoreInterface: LiveMoreInterface?, private val qualityInterface: LiveQualityInterface?) : BDialog(context) {
    // Must be non-null whenever updateVideoQualityList runs, because that method copies it into
    // the adapter with !!.
    var videoQualityList: List<VideoQuality>? = null
    // Null until initView runs; updateVideoQualityList and the click handler rely on it being set
    // by then.
    var adapter: LiveQualityDialogListAdapter? = null

    override fun layoutId(): Int {
        return R.layout.dialog_live_option_on_right
    }

    override fun widthScale(): Float {
        return 1f
    }

    override fun animStyle(): Int {
        return R.style.animation_right
    }

    override fun initView() {
        super.initView()
        isMatchParentHeight = true
        findViewById<TextView>(R.id.img_dlna).setOnClickListener { view ->
            liveMoreInterface?.onDlnaButtonClick()
            dismiss()
        }

        adapter = LiveQualityDialogListAdapter(R.layout.i_live_quality_dialog_list)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_quality.layoutManager = manager
        rv_quality.adapter = adapter
        // The position indexes the adapter's data, which updateVideoQualityList fills from
        // videoQualityList. The listener hears the choice first, then chooseIndex moves so the
        // redrawn list marks the new item.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val quality = adapter!!.data[position] as VideoQuality
            qualityInterface?.onQualityChoose(quality)
            adapter!!.chooseIndex = position
            adapter?.notifyDataSetChanged()
            dismiss()
        }

        // Speed 1.0 starts activated as the default. Each speed handler below activates its own
        // button, colours it red_FF5959 and resets the other three to white, so exactly one button
        // is marked after any click.
        txt_speed_1.isActivated = true
        findViewById<TextView>(R.id.txt_speed_1).setOnClickListener {
            liveMoreInterface?.onSpeedChange(1.0f)
            txt_speed_1.isActivated = true
            txt_speed_1.setTextColor(context.resources.getColor(R.color.red_FF5959))
            txt_speed_2.isActivated = false
            txt_speed_2.setTextColor(context.resources.getColor(R.color.white))
            txt_speed_3.isActivated = false
            txt_speed_3.setTextColor(context.resources.getColor(R.color.white))
            txt_speed_4.isActivated = false
            txt_speed_4.setTextColor(context.resources.getColor(R.color.white))
            dismiss()
        }
        findViewById<TextView>(R.id.txt_speed_2).setOnClickListener {
            liveMoreInterface?.onSpeedChange(1.25f)
            txt_speed_1.isActivated = false
            txt_speed_1.setTextColor(context.resources.getColor(R.color.white))
            txt_speed_2.isActivated = true
            txt_speed_2.setTextColor(context.resources.getColor(R.color.red_FF5959))
            txt_speed_3.isActivated = false
            txt_speed_3.setTextColor(context.resources.getColor(R.color.white))
            txt_speed_4.isActivated = false
            txt_speed_4.setTextColor(context.resources.getColor(R.color.white))
            dismiss()
        }
        findViewById<TextView>(R.id.txt_speed_3).setOnClickListener {
            liveMoreInterface?.onSpeedChange(1.5f)
            txt_speed_1.isActivated = false
            txt_speed_1.setTextColor(context.resources.getColor(R.color.white))
            txt_speed_2.isActivated = false
            txt_speed_2.setTextColor(context.resources.getColor(R.color.white))
            txt_speed_3.isActivated = true
            txt_speed_3.setTextColor(context.resources.getColor(R.color.red_FF5959))
            txt_speed_4.isActivated = false
            txt_speed_4.setTextColor(context.resources.getColor(R.color.white))
            dismiss()
        }
        findViewById<TextView>(R.id.txt_speed_4).setOnClickListener {
            liveMoreInterface?.onSpeedChange(2.0f)
            txt_speed_1.isActivated = false
            txt_speed_1.setTextColor(context.resources.getColor(R.color.white))
            txt_speed_2.isActivated = false
            txt_speed_2.setTextColor(context.resources.getColor(R.color.white))
            txt_speed_3.isActivated = false
            txt_speed_3.setTextColor(context.resources.getColor(R.color.white))
            txt_speed_4.isActivated = true
            txt_speed_4.setTextColor(context.resources.getColor(R.color.red_FF5959))
            dismiss()
        }
    }

    override fun show() {
        super.show()
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        // Gravity.END pins the window to the trailing edge before the base class applies its own
        // adjustments and returns the parameters.
        lp?.gravity = Gravity.END
        return super.setLayoutParams(lp)
    }

    // Hides both the speed label and the row of speed buttons; the buttons keep their listeners.
    fun unableSpeedChange() {
        txt_speed.visibility = View.GONE
        ll_speed.visibility = View.GONE
    }

    // Clears the adapter's data and refills it with the current list, then picks a default
    // selection if none exists.
    fun updateVideoQualityList() {
        adapter?.data?.clear()
        adapter?.data?.addAll(videoQualityList!!)
        // A chooseIndex of -1 means nothing is chosen yet; any earlier choice is kept as is. The
        // loop overwrites on each match, so the last entry with that title wins. For example,
        // titles [A, 全高清, B] give index 1.
        if (adapter!!.chooseIndex == -1) {
            videoQualityList?.forEachIndexed { index, videoQuality ->
                if (videoQuality.title == "全高清") {
                    adapter!!.chooseIndex = index
                }
            }

            // With no matching title, a three-entry list gives chooseIndex 2. An empty list leaves
            // it at -1.
            if (adapter!!.chooseIndex == -1) {
                // 无全高清时选择列表最后一个清晰度
                val size = videoQualityList?.size!!
                adapter!!.chooseIndex = size - 1
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
