/*
 * Holds the image view of one short-video banner page. The inflated root must be a
 * ConstraintLayout, or the cast in init throws.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R

class ShortVideoBannerImageHolder(view: View): RecyclerView.ViewHolder(view) {
    var imageView: ImageView

    init {
        imageView=(view as ConstraintLayout).findViewById(R.id.img)
    }
}
