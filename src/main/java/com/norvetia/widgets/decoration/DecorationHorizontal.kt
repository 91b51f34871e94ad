/*
 * Sets gaps for a single-row horizontal list: every item gets space on its right, and the first
 * item also gets space on its left when containHeader is set. The last item's right gap is removed
 * when containFooter is false. If space is zero, it is taken from a dimension resource on first
 * call.
 */
package com.norvetia.widgets.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R

class DecorationHorizontal constructor(): RecyclerView.ItemDecoration() {
     var space = 0
     var containHeader = true
     var containFooter = true

     constructor(spacing:Int):this(spacing, true, true)

     constructor(containHeader:Boolean):this(0, containHeader, true)

     /**
      * This overload passes zero spacing, so the resource default applies.
      */
     constructor(containHeader:Boolean, containFooter:Boolean):this(0, containHeader, containFooter)

     constructor(spacing:Int,containHeader:Boolean,containFooter:Boolean):this(){
          space = spacing
          this.containHeader = containHeader
          this.containFooter = containFooter
     }

     override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
          if (space == 0) {
               space = parent.context.resources.getDimensionPixelSize(R.dimen.space_10)
          }
          if (parent.getChildAdapterPosition(view) == 0) {
               if (containHeader) {
                    outRect.run {
                         left = space
                    }
               }
               outRect.run {
                    right = space
               }
          } else {
               outRect.run {
                    right = space
               }
               // This check runs after right is set and overrides it. Position 0 never reaches it,
               // so a one-item list keeps its right gap.
               if (!containFooter && parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                    outRect.run {
                         right = 0
                    }
               }
          }
     }
}
