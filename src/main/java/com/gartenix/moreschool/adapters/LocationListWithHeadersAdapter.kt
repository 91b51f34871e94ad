/*
 * Binds a list of Location rows to a RecyclerView and supplies sticky section headers through the
 * StickyRecyclerHeadersAdapter contract. The header library calls getHeaderId to group rows. It
 * calls onCreateHeaderViewHolder and onBindHeaderViewHolder only when that id changes between
 * neighbouring rows. Row taps are sent to the function in onItemClickListener, which can be set
 * directly or through setOnRecyclerViewItemClickListener.
 */
package com.gartenix.moreschool.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.natives.Location
import com.chad.library.adapter.base.BaseViewHolder
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class LocationListWithHeadersAdapter(var context: Context) : LocationListAdapter<BaseViewHolder>(), StickyRecyclerHeadersAdapter<BaseViewHolder> {

    val letterForcouse: Location? = null

    private var itemTypesForViewInItem: IntArray? = null

    var onItemClickListener: ((View, Int) -> Unit)? = null

    override fun onCreateHeaderViewHolder(parent: ViewGroup): BaseViewHolder? {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.i_location_header, parent, false)
        return BaseViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.i_location, parent, false)
        return BaseViewHolder(view)
    }

    /**
     * Rows whose belong strings are equal share one header id, so they sit under one sticky
     * header. A null belong throws here because of the !! operator.
     */
    override fun getHeaderId(position: Int): Long {
        return getItem(position).belong!!.hashCode().toLong()
    }

    override fun onBindHeaderViewHolder(h: BaseViewHolder, position: Int) {
        val tv = h.getView<TextView>(R.id.home_location_header_tv)
        tv.text = getItem(position).belong
    }

    override fun onBindViewHolder(h: BaseViewHolder, position: Int) {
        val tv_name = h.getView<TextView>(R.id.home_location_name_tv)
        val tv_code = h.getView<TextView>(R.id.home_location_code_tv)

        tv_name.text = getItem(position).name
        // The code is shown with a leading plus, so a code of 86 displays as "+86".
        tv_code.text = "+" + getItem(position).code

        // Rows flagged isEnd get a plain white background and all others get the bd_gray_ebebeb_b
        // drawable. Both branches set the background, so a recycled holder never keeps the
        // previous row's look.
        if (getItem(position).isEnd) {
            h.itemView.setBackgroundColor(context.resources.getColor(R.color.white))
        } else {
            h.itemView.setBackgroundResource(R.drawable.bd_gray_ebebeb_b)
        }
        if (isNeedSetClickListener(position)) {
            // The listener is looked up and adapterPosition is read when the tap happens, not when
            // the row is bound. A listener set after binding still fires, and the position stays
            // correct if rows move.
            h.itemView.setOnClickListener { v ->
                onItemClickListener?.let { it(v, h.adapterPosition) }
            }
        }
    }

    fun setOnRecyclerViewItemClickListener(onRecyclerViewItemClickListener: ((View, Int) -> Unit)?) {
        this.onItemClickListener = onRecyclerViewItemClickListener
    }

    /**
     * Returns true when itemTypesForViewInItem is null or has no elements, and only then does a
     * row get a whole-row click listener.
     */
    private fun isNeedSetClickListener(position: Int): Boolean {
        return itemTypesForViewInItem == null || itemTypesForViewInItem != null && itemTypesForViewInItem!!.size == 0
    }

}
