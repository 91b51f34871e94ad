/*
 * Lists cast targets in a dialog. An item of type 1 is a gray placeholder hint row. An item of
 * type 2 is a black row showing the device's friendlyName. Null items and any other type leave the
 * row unchanged.
 */
package com.gartenix.moreschool.adapters

import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.widgets.dialog.DLNADialog.DLNADataBound
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 投屏对话框列表
 */
class DlNADialogListAdapter(layoutResId: Int) : BAdapter<DLNADataBound, BaseViewHolder>(layoutResId) {

    /**
     * Starts at -1, which matches no row; convert does not consult it.
     */
    var positionSelected = -1

    override fun convert(helper: BaseViewHolder, item: DLNADataBound?) {
        item?.run {
            val textView = helper.getView<TextView>(R.id.i_dlna_name_tv)
            when (item.type) {
                // no device: show the hint
                1 -> {
                    textView.text = mContext?.getText(R.string.dlna_dialog_hint)
                    textView.setTextColor(mContext.resources.getColor(R.color.gray))
                }
                // device found: show its name
                2 -> {
                    // If the device or its friendlyName is null, the text is not set, so a
                    // recycled row keeps its old text even though its color turns black.
                    item.device?.friendlyName?.let {
                        textView.text = it
                    }
                    textView.setTextColor(mContext.resources.getColor(R.color.black))
                }
            }
        }
    }
}
