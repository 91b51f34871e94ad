/*
 * Drives a multi-type comment list. THINK rows show a thought card. DISCUSSLIST_FIRST and
 * DISCUSSLIST rows share one layout and show a user comment: avatar, text, like count, time, like
 * state and an optional nested list of follow-up replies rendered by DiscussTowerListAdapter. The
 * reply and like icons are registered as child-click targets, so the owner's child-click listener
 * handles them by view id. The init flag starts true at construction, which lets the first
 * DISCUSSLIST_FIRST bind blink that row's focus marker once.
 */
package com.gartenix.moreschool.adapters

import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PTypeDiscuss
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 评论列表
 */
class DiscussListAdapter(list: List<PTypeDiscuss>) : BMAdapter<PTypeDiscuss, BaseViewHolder>(list) {
    /**
     * Stays true from construction until the first DISCUSSLIST_FIRST row is bound. It guards the
     * blink so that rebinding or scrolling back to that row does not replay it.
     */
    var init = false

    init {
        var screenWidth = screenWith

        // Each view type is mapped to its layout. The two comment types differ only in the
        // one-time blink on the first one.
        addItemType(PTypeDiscuss.THINK, R.layout.v_discuss_think)
        addItemType(PTypeDiscuss.DISCUSSLIST_FIRST, R.layout.i_discusslist_model)
        addItemType(PTypeDiscuss.DISCUSSLIST, R.layout.i_discusslist_model)

        init = true
    }

    override fun convert(helper: BaseViewHolder?, item: PTypeDiscuss?) {

        // helper is forced non-null, and the view type chosen by the base adapter selects the
        // branch. A type not listed here binds nothing.
        val type = helper!!.itemViewType
        if (type == PTypeDiscuss.THINK) {
            item?.run {
                // Practice thoughts get a fixed icon and heading. Any other typeOFThink shows
                // mentorThumb as a circular avatar under the author heading. Both put params in
                // the content text.
                if (item.typeOFThink == PTypeDiscuss.THINK_OF_PRACTICE) {
                    helper.setImageResource(R.id.vidscussthink_thumb_iv, R.drawable.play_idear_icon)
                    helper.setText(R.id.vidscussthink_name_tv, mContext.getString(R.string.think_of))
                    helper.setText(R.id.vidscussthink_content_tv, item.params)
                } else {
                    GlideLoadUtil.getInstance().displayCircleImage(mContext, mentorThumb, helper.getView<ImageView>(R.id.vidscussthink_thumb_iv))
                    helper.setText(R.id.vidscussthink_name_tv, mContext.getString(R.string.authors_point))
                    helper.setText(R.id.vidscussthink_content_tv, item.params)
                }
            }

        } else if (type == PTypeDiscuss.DISCUSSLIST_FIRST || type == PTypeDiscuss.DISCUSSLIST) {
            var childRecyclerView = helper.getView<RecyclerView>(R.id.idiscusslistmodel_userdiscuss_rv)
            // Comment rows require both the item and its pComment; if either is null, this line
            // throws.
            var pComment = item!!.pComment!!
            // The avatar and nickname are cleared first, so a recycled row does not keep the
            // previous user when this comment has no user.
            helper.setImageDrawable(R.id.idiscusslistmodel_userthumb_iv, null)
            helper.setText(R.id.idiscusslistmodel_usernick_tv, "")
            pComment.user?.run {
                GlideLoadUtil.getInstance().displayCircleImage(mContext, head_img, helper.getView<ImageView>(R.id.idiscusslistmodel_userthumb_iv))
                helper.setText(R.id.idiscusslistmodel_usernick_tv, name)
            }
            helper.setText(R.id.idiscusslistmodel_userdiscuss_tv, pComment.content)
            helper.setText(R.id.idiscusslistmodel_number_tv, pComment.likes)
            helper.setText(R.id.idiscusslistmodel_time_tv, pComment.created_at)

            // A null parent_list hides the child list.
            // Only a non-empty list shows it.
            childRecyclerView.visibility = View.GONE
            pComment.parent_list?.run {
                if (this.isNotEmpty()) {
                    childRecyclerView.visibility = View.VISIBLE
                    // A fresh child adapter is built on every bind, and the replies are copied
                    // into it before it is attached. The nested list therefore shows only this
                    // comment's replies.
                    val childAdapter = DiscussTowerListAdapter(R.layout.i_discusslist_tower)
                    childAdapter.data.addAll(pComment.parent_list!!)
                    childRecyclerView.adapter = childAdapter
                } else {
                    childRecyclerView.visibility = View.GONE
                }
            }

            // Only an is_like of exactly 1 shows the selected icon. Zero or any other value shows
            // the normal one.
            if (pComment.is_like == 1) {
                helper.setImageResource(R.id.idiscusslistmodel_like_iv, R.drawable.play_like_btn_selected)
            } else {
                helper.setImageResource(R.id.idiscusslistmodel_like_iv, R.drawable.play_like_btn_normal)
            }

            helper.addOnClickListener(R.id.idiscusslistmodel_discuss_iv)
            helper.addOnClickListener(R.id.idiscusslistmodel_like_iv)

            if (helper.itemViewType == PTypeDiscuss.DISCUSSLIST_FIRST) {

                // Blink the focus marker once on the first comment after the list is created
                if (init) {
                    // The flag is cleared before the delayed post, so a rebind within the 500 ms
                    // delay cannot schedule a second blink.
                    init = false
                    try {
                        val focusView = helper.getView<View>(R.id.idiscusslistmodel_focused_v)
                        // Handler() uses the current thread's Looper, so after 500 ms the runnable
                        // runs on the thread that bound the row. Five alpha values give four 625
                        // ms segments over 2500 ms. That is two fade-in/fade-out cycles ending at
                        // alpha 0, while the view stays VISIBLE.
                        Handler().postDelayed({
                            focusView.visibility = View.VISIBLE
                            val objectAnimator = ObjectAnimator.ofFloat(focusView, "alpha", 0.0f, 1.0f, 0.0f, 1.0f, 0.0f)
                            objectAnimator.duration = 2500
                            objectAnimator.start()
                        }, 500)

                    } catch (e: Exception) {
                    }
                }
            } else if (helper.itemViewType == PTypeDiscuss.DISCUSSLIST) {

            }
        }
    }
}
