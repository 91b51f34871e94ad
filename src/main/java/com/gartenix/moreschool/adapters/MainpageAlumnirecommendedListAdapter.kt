/*
 * Shows course entries from mData with position 0 as a header layout and every later position as a
 * normal card. getItemViewType picks the layout, onCreateViewHolder inflates it, and
 * onBindViewHolder fills the image, name, mentor and class count. It also sets left and right
 * padding by the parity of the position. A tap on any row reports this adapter and the row's
 * position to the listener passed to setOnItemClickListener.
 */
package com.gartenix.moreschool.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class MainpageAlumnirecommendedListAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Callers replace or fill this list, and it backs both getItemCount and binding. Nothing here
     * calls notifyDataSetChanged, so whoever changes it must notify the adapter.
     */
    var mData = arrayListOf<PCourseMain>()

    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // Views are inflated with the application context and a null parent, so attributes
            // that depend on the parent are not applied to the root layout params. A view type
            // other than HEADER or NORMAL yields a holder with a null view.
            HEADER -> BaseViewHolder(LayoutInflater.from(App.instance as Context).inflate(R.layout.i_mainpage_wisdom_lesson_header, null))
            NORMAL -> BaseViewHolder(LayoutInflater.from(App.instance as Context).inflate(R.layout.i_mainpage_wisdom_lesson_normal, null))
            else -> BaseViewHolder(null)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(helper: BaseViewHolder, position: Int) {
        // Only the first item is the header
        val main = mData[position]
        when (getItemViewType(position)) {
            // The header binds its image, title and class count through integer resource ids
            // passed directly instead of R.id constants.
            HEADER -> {

                GlideLoadUtil.getInstance().displayCenterCornerImage(App.instance as Context, main.cover_img,
                        helper.getView(2131296994), R.drawable.bg_cache_5t, R.drawable.bg_error_5t)
                helper.setText(2131297028, main.name)
                val teacherName = main.teacher_name
                // When teacher_name is null the mentor text is not set, so the view keeps whatever
                // text the layout or an earlier bind left there.
                if (teacherName != null) {
                    helper.setText(R.id.imainpagemsubclass_mentor_tv, App.instance.getString(R.string.hint_mentor) + teacherName)
                }

                val period = main.vods
                if (period != null) {
                    helper.setText(2131297026, period + App.instance.getString(R.string.class_number))
                }
            }
            NORMAL -> {

                GlideLoadUtil.getInstance().displayCenterCornerImage(App.instance as Context, main.cover_img,
                        helper.getView(R.id.imainpagefreeforimitedtime_thumb_iv), R.drawable.bg_cache_5t, R.drawable.bg_error_5t)
                helper.setText(R.id.imainpagefreeforimitedtime_name_tv, main.name)
                val teacherName = main.teacher_name
                if (teacherName != null) {
                    helper.setText(R.id.imainpagefreeforimitedtime_monter_tv, App.instance.getString(R.string.hint_mentor) + teacherName)
                }

                val parent = helper.getView<ConstraintLayout>(R.id.parent)
                val space6 = App.instance!!.resources.getDimensionPixelSize(R.dimen.space_6)
                val space12 = App.instance!!.resources.getDimensionPixelSize(R.dimen.space_12)
                // The header takes position 0, so position 1 is odd and gets the wide start
                // padding space12 with the narrow end padding space6. Position 2 gets space6 at
                // the start and space12 at the end, and every normal card gets space12 bottom
                // padding.
                if (helper.adapterPosition % 2 == 0) {
                    parent.setPadding(space6, 0, space12, space12)
                } else {
                    parent.setPadding(space12, 0, space6, space12)
                }

            }
        }
        // The listener receives this adapter, a null view and the position read at tap time.
        // Nothing happens if no listener was set.
        helper.itemView.setOnClickListener { if (mOnItemClickListener != null) mOnItemClickListener!!.onItemClick(this, null, helper.adapterPosition) }
    }

    private var mOnItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is a header, so an empty list has no header and a single-item list has
        // only the header.
        return if (position == 0) HEADER else NORMAL
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View?, position: Int)
    }

    /**
     * These are the two view type values returned by getItemViewType and switched on in
     * onCreateViewHolder and onBindViewHolder.
     */
    companion object {
        const val HEADER = 0
        const val NORMAL = 1
    }
}
