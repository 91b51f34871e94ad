/*
 * Binds each PComment in a list to its row layout: the author's round avatar and name when a user
 * is attached, the comment body in an ExpandableTextView, and the creation time as text.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PComment
import com.gartenix.moreschool.entities.response.PUserMain
import com.gartenix.moreschool.widgets.ExpandableTextView
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SceneOnlineDiscussListAdapter(layoutResId: Int) : BAdapter<PComment, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PComment) {
        val user: PUserMain? = item.user
        // The avatar and name are set only when the comment carries a user.
        if (user != null) {
            GlideLoadUtil.getInstance().displayCircleImage(mContext, user.head_img, helper.getView<View>(R.id.isceneonlinecomment_thumb_iv) as ImageView)
            helper.setText(R.id.isceneonlinecomment_username_tv, user.name)
        }
        val expandableTextView = helper.getView<ExpandableTextView>(R.id.expand_layout)
        expandableTextView.text = item.content.toString()
        // Expand/collapse needs no extra handling
        expandableTextView.setOnExpandStateChangeListener { _, _ -> }
        // created_at is shown in its raw string form, with no date formatting.
        helper.setText(R.id.isceneonlinecomment_time_tv, item.created_at.toString())
    }
}
