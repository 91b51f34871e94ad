/*
 * Bottom-anchored, full-width dialog that lists PVideo items through an AudioAdapter on its
 * RecyclerView. initView finds the list and then calls init, which creates the adapter. setData
 * and getData therefore need initView to have run; before that the adapter is null and their !!
 * throws.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.AudioAdapter
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.widgets.basic.BDialog

class AudioDetailsListDialog(context: Context) :
    BDialog(context) {

    var dialogRv: RecyclerView? = null
    var adapter: AudioAdapter? = null

    var pVideoList: List<PVideo>? = null

    override fun layoutId() = R.layout.dialog_audio_list
    override fun widthScale() = 1f

    override fun animStyle() = R.style.animation_bottom


    override fun initView() {
        super.initView()
        dialogRv = findViewById(R.id.dialog_rv)
        init()
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        lp?.let {
            // Gravity is set before the base class applies the params, so the window sits at the
            // screen bottom.
            it.gravity = Gravity.BOTTOM
        }
        return super.setLayoutParams(lp)
    }

    private fun init() {
        adapter = AudioAdapter(R.layout.i_audio_list)
        dialogRv?.adapter = adapter

    }


    fun setData(pVideoList:List<PVideo>){
        // Appends to the adapter's list rather than replacing it, so a second call keeps the
        // earlier items.
        adapter?.data!!.addAll(pVideoList)
    }
    fun getData():List<PVideo>{
       return adapter?.data!!
    }

}
