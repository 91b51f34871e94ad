/*
 * Sends a tap on a section's banner to MainPageCourseListAdapter's onItemTypeClickListener, using
 * the ad type and adapter held in the Ref holders.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView

import com.gartenix.moreschool.entities.response.PCourseMain
import com.chad.library.adapter.base.BaseViewHolder

import kotlin.jvm.internal.Ref

internal class SpecifySectionClickListener(
        private val main: PCourseMain,
        private val bannerView: ImageView,
        private val adType: Ref.IntRef,
        private val adapterRef: Ref.ObjectRef<*>,
        private val mainAdapter: MainPageCourseListAdapter,
        private val helper: BaseViewHolder,
        private val itemViewType: Int,
        private val list: List<*>) : View.OnClickListener {

    /**
     * The values in adType and adapterRef are read at tap time, so later changes to the refs are
     * seen. The view is null and the position is always 0. The cast throws if adapterRef does not
     * hold a MainpageSpecifySectionAdapter.
     */
    override fun onClick(view: View) {
        if (mainAdapter.onItemTypeClickListener != null) {
            (mainAdapter.onItemTypeClickListener?.onItemClick(adType.element, adapterRef.element as MainpageSpecifySectionAdapter, null, 0))
        }
    }
}
