/*
 * Singleton child-view click handler for BaseQuickAdapter lists that switches on the clicked
 * view's id; with only an else branch, no click triggers any action.
 */
package com.gartenix.moreschool.functions.course

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal object ItemChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        when (view.id) {

            else -> {
            }
        }
    }
}
