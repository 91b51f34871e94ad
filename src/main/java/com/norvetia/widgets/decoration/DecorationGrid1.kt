/*
 * Sets offsets for a two-column grid: even adapter positions get space on the right and odd ones
 * on the left, and each item gets three times the space below it. The header and footer flags only
 * change the vertical edges. With a header, the first two items also get top space. Without a
 * header but with a footer, the last two items get a single space below. If space is zero, it is
 * taken from a dimension resource on first use.
 */
package com.norvetia.widgets.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R

class DecorationGrid1 constructor(): RecyclerView.ItemDecoration() {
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
          // The resolved value is written back to the field, so later calls skip the resource
          // lookup.
          if (space == 0) {
               space = parent.context.resources.getDimensionPixelSize(R.dimen.space_10)
          }
          if (containHeader) {
               if(parent.getChildAdapterPosition(view) == 0||parent.getChildAdapterPosition(view) == 1) {
                    outRect.run {
                         top = space
                    }
               }
               outRect.run {
                    bottom = space * 3
               }
          } else if(containFooter){
               // With itemCount 10, positions 8 and 9 get bottom = space and all others get space
               // * 3.
               if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 2) {
                    outRect.run {
                         bottom = space
                    }
               }else if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                    outRect.run {
                         bottom = space
                    }
               }else {
                    outRect.run {
                         bottom = space * 3
                    }
               }
          } else {
               outRect.run {
                    bottom = space * 3
               }
          }
          if(parent.getChildAdapterPosition(view) % 2 == 0){
               outRect.run {
                    right = space
               }
          }else{
               outRect.run {
                    left = space
               }
          }
     }
}
