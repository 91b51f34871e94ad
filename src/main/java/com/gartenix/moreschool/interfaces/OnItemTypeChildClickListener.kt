/*
 * Item callback that receives an integer type, a BaseQuickAdapter, the View, and parent and child
 * positions.
 */
package com.gartenix.moreschool.interfaces

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

interface OnItemTypeChildClickListener {

    fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>, view: View, parentPosition: Int, childPosition: Int)
}
