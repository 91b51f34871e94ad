/*
 * Holds the page root as a ViewGroup, so inflating a non-ViewGroup root fails the cast.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class MainpageLiveBroadcastListHolder(view: View) : RecyclerView.ViewHolder(view) {
    var view: ViewGroup = view as ViewGroup
}
