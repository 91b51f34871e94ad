/*
 * Item callback that receives an integer type, a nullable BaseQuickAdapter and View, and one
 * position.
 */
package com.gartenix.moreschool.interfaces

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

interface OnItemTypeClickListener {
    fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
}
