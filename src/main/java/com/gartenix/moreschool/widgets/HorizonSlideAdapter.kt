/*
 * Interface only: one read-only Int, one mutable Boolean and two operations keyed by an item
 * position; implementing adapters supply all behaviour.
 */
package com.gartenix.moreschool.widgets

import androidx.recyclerview.widget.RecyclerView

/**
 * What KnowledgeLibraryHorizonSlideRecycleView calls on its adapter, so the knowledge-library and
 * the talk-show list adapters can both drive it.
 */
interface HorizonSlideAdapter {
    val currentEnabledItemIndex: Int
    var clickHandle: Boolean
    fun updateItem(position: Int)
    fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int)
}
