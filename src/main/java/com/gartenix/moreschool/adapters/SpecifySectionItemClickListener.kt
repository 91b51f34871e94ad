/*
 * Sends item taps from an inner BaseQuickAdapter to MainPageCourseListAdapter's
 * onItemTypeClickListener, tagged with the outer holder's view type.
 */
package com.gartenix.moreschool.adapters

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlin.jvm.internal.Ref

internal class SpecifySectionItemClickListener(
        private val adapterRef: Ref.ObjectRef<*>,
        private val mainAdapter: MainPageCourseListAdapter,
        private val helper: BaseViewHolder,
        private val itemViewType: Int,
        private val list: List<*>) : BaseQuickAdapter.OnItemClickListener {

    /**
     * The adapter passed in is ignored, and the MainpageSpecifySectionAdapter from adapterRef is
     * reported instead. The call passes the outer holder's itemViewType, the tapped view and the
     * inner index i.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (mainAdapter.onItemTypeClickListener != null) {
            (mainAdapter.onItemTypeClickListener?.onItemClick(helper.itemViewType, adapterRef.element as MainpageSpecifySectionAdapter, view, i))
        }
    }
}
