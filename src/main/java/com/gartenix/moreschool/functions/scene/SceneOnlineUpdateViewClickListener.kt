/*
 * Reacts to a click by taking the sku of the details.subset entry at lastDateIndex, passing it
 * with 1 to Correspond.startCorrespondingActivity, and then finishing the owning
 * SceneOnlineDetailsActivity.
 */
package com.gartenix.moreschool.functions.scene

import android.view.View
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.PCourseDetails
import kotlin.jvm.internal.Ref

internal class SceneOnlineUpdateViewClickListener(
    private val details: PCourseDetails,
    private val lastDateIndex: Ref.IntRef,
    private val activity: SceneOnlineDetailsActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Requires subset and that entry's sku to be non-null and the index to be within subset,
        // or this throws.
        val id = details.subset!![lastDateIndex.element].sku!!
        Correspond.startCorrespondingActivity(activity, 1, id)
        activity.finish()
    }
}
