/*
 * Renders each nested reply as "name：content" and hides the divider under the last reply. The
 * item, the holder and the reply's user must all be non-null, or the forced unwraps throw.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PComment
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 跟帖列表
 */
class DiscussTowerListAdapter(layoutResId: Int) : BAdapter<PComment, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: PComment?) {
        item!!
        helper!!.run {
            setText(R.id.idiscusslisttower_discuss_tv, item.user!!.name + "：" + item.content)

            // setGone(id, false) hides the divider and true shows it. With three replies,
            // positions 0 and 1 keep the divider and position 2 loses it.
            if (layoutPosition == data.size - 1) {
                setGone(R.id.idiscusslisttower_line_v, false)
            } else {
                setGone(R.id.idiscusslisttower_line_v, true)
            }
        }
    }
}
