package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PMessageType
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MessageListAdapter(list: MutableList<PMessageType>) : BMAdapter<PMessageType, BaseViewHolder>(list) {

    init {
        addItemType(PMessageType.EMPTY, R.layout.v_empty)
        addItemType(PMessageType.EXIST, R.layout.i_message_list)
    }

    override fun convert(helper: BaseViewHolder, item: PMessageType?) {
        when (helper.itemViewType) {
            PMessageType.EXIST -> {
                // Rows without custom_content or its data are not bound at all.
                item?.also {
                    it.custom_content.also {
                        it?.data?.also {
                            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, it.cover_img, helper.getView<ImageView>(R.id.imessagelist_thumb_iv))
                            helper.setText(R.id.imessagelist_name_tv, it.name)
                            helper.setText(R.id.imessagelist_content_tv, it.synopsis)
                            helper.setText(R.id.imessagelist_time_tv, item.created_at)
                            // Both branches set visibility because holders are reused; setting
                            // only one would leave a stale unread marker on another row.
                            if (item.is_read == PMessageType.UN_READ) {
                                helper.setVisible(R.id.imessagelist_unread_iv, true)
                            } else {
                                helper.setVisible(R.id.imessagelist_unread_iv, false)
                            }
                        }
                    }
                }
            }
            PMessageType.EMPTY -> {
                val view = helper.getView<LinearLayout>(R.id.empty_view)
                // The empty view fills the list height minus 152dp (80 + 72); e.g. a 1200px list
                // at density 2 gives 1200 - 304 = 896px. recyclerView must already be laid out.
                val height = recyclerView.height - ScreenUtil.dip2px(mContext, (80 + 72).toFloat())
                view.visibility = View.VISIBLE
                val layoutParams = view.layoutParams
                layoutParams.height = height
                view.layoutParams = layoutParams
                setEmptyView(helper.getView<TextView>(R.id.empty_tv), R.drawable.message_blank, R.string.message_blank)
            }
        }
    }


    /**
     * True as soon as one message with custom content is unread; false for an empty list. It never
     * returns null.
     */
    fun hadMessageUnread(): Boolean? {
        if (data.size > 0) {
            for (notifyTypeData in data) {
                if (notifyTypeData.custom_content != null && notifyTypeData.is_read == PMessageType.UN_READ) {
                    return true
                }
            }
        }
        return false
    }

    protected fun setEmptyView(emptyTv: TextView, res: Int, text: Int) {
        // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, uses the drawable's current bounds.
        val drawable = mContext.resources.getDrawable(res)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        emptyTv.setCompoundDrawables(null, drawable, null, null)
        emptyTv.text = mContext.getString(text)
    }
}
