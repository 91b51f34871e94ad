/*
 * Moves the main_line indicator across its parent in step with how far the list has scrolled
 * horizontally. The indicator's offset is endX divided by (range - rvWidth), multiplied by the
 * free width in the parent.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Moves the indicator line along its parent in proportion to the horizontal scroll of the list.
 */
internal class SpecialAreaScrollListener(
        private val rv: RecyclerView,
        private val helper: BaseViewHolder) : RecyclerView.OnScrollListener() {
    val line=helper.getView<View>(R.id.main_line)
    /**
     * Both range and rvWidth can be 0 if the listener is built before layout, so onScrolled
     * measures them again until they are non-zero.
     */
    var range =rv.computeHorizontalScrollRange()
    var rvWidth:Int=rv.width
    var endX:Float=0f

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (range == 0) {
            range =rv.computeHorizontalScrollRange()
        }
        if (rvWidth ==0) {
            rvWidth = rv.width
        }
        val maxWidth=(range-rvWidth).toFloat()
        // endX adds up every dx since the listener was attached, so it tracks the scroll offset
        // only if the list started at its left edge.
        endX += dx.toFloat()
        // For example, a range of 1000 and a width of 400 give maxWidth 600. An endX of 300 gives
        // 0.5, and a parent of 200 with a line of 40 gives a translation of 80. A maxWidth of zero
        // or less keeps the line at 0 and avoids dividing by zero.
        val distance=if (maxWidth > 0f) endX/maxWidth else 0f
        val relativeWidth=line.parent as ViewGroup
        val layoutWidth= relativeWidth.width-  line.width
        line.translationX=layoutWidth*distance
    }

}
