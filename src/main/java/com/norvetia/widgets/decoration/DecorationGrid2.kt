/*
 * Sets offsets for a two-column grid with equal outer margins: even positions get full space on
 * the left and half on the right, and odd positions the reverse, so neighbours share one space
 * between them. Each item gets space below, except the last two, which get it only when
 * containFooter is set. The first two items also get top space when containHeader is set.
 */
package com.norvetia.widgets.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R

class DecorationGrid2 constructor(): RecyclerView.ItemDecoration() {
     var space = 0
     var containHeader = true
     var containFooter = true

     constructor(spacing:Int):this(spacing, true, true)

     constructor(containHeader:Boolean):this(0, containHeader, true)

     constructor(spacing:Int,containHeader:Boolean,containFooter:Boolean):this(){
          space = spacing
          this.containHeader = containHeader
          this.containFooter = containFooter
     }

     override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
          if (space == 0) {
               space = parent.context.resources.getDimensionPixelSize(R.dimen.space_10)
          }
          // Positions 0 and 1 always get bottom space, even in a two-item list where they are also
          // the last two.
          if(parent.getChildAdapterPosition(view) == 0||parent.getChildAdapterPosition(view) == 1) {
               if (containHeader) {
                    outRect.run {
                         top = space
                    }
               }
               outRect.run {
                    bottom = space
               }
          }else if(parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 2&&parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1) {
               outRect.run {
                    bottom = space
               }
          }else if(containFooter) {
               outRect.run {
                    bottom = space
               }
          }
          if(parent.getChildAdapterPosition(view) % 2 == 0){
               outRect.run {
                    left = space
               }
               outRect.run {
                    // With space 20 the horizontal gaps read 20, then 10 + 10, then 20, so the
                    // inner and outer gaps match.
                    right = space / 2
               }

          }else{
               outRect.run {
                    left = space / 2
               }
               outRect.run {
                    right = space
               }
          }
     }
}
