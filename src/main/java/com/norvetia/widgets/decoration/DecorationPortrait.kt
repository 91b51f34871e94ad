/*
 * Sets gaps for a single-column vertical list: each item gets space below it, and the first item
 * also gets space above when containHeader is set. The last item gets space below only when
 * containFooter is set. Unlike the other decorations here, containHeader defaults to false.
 */
package com.norvetia.widgets.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R

class DecorationPortrait constructor() : RecyclerView.ItemDecoration() {
    var space = 0
    var containHeader = false
    var containFooter = true

    /**
     * The shorter constructors pass zero spacing or default flags down to the full one, and zero
     * spacing means the dimension resource is used.
     */
    constructor(spacing: Int) : this(spacing, false)

    constructor(containHeader: Boolean) : this(0, containHeader)

    constructor(spacing: Int, containHeader: Boolean) : this(spacing, containHeader, true)

    constructor(spacing: Int, containHeader: Boolean, containFooter: Boolean) : this() {
        space = spacing
        this.containHeader = containHeader
        this.containFooter = containFooter
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (space == 0) {
            space = parent.context.resources.getDimensionPixelSize(R.dimen.space_10)
        }
        // Position 0 always gets bottom space, so a one-item list ignores containFooter.
        if (parent.getChildAdapterPosition(view) == 0) {
            if (containHeader) {
                outRect.run {
                    top = space
                }
            }
            outRect.run {
                bottom = space
            }
        } else {
            if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                if (containFooter) {
                    outRect.run {
                        bottom = space
                    }
                }
            } else{
                outRect.run {
                    bottom = space
                }
            }
        }

    }
}
