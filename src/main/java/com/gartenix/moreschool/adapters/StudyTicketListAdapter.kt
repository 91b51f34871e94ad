/*
 * Binds scene tickets into rows that show the title, the teacher, the start time and the address,
 * with label strings before the teacher and the address.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PSceneMain
import com.chad.library.adapter.base.BaseViewHolder

class StudyTicketListAdapter(layoutResId: Int) : BAdapter<PSceneMain, BaseViewHolder>(layoutResId) {

    /**
     * The item is declared non-null here, so there is no null guard as in the other adapters; the
     * start time is shown without a label.
     */
    override fun convert(helper: BaseViewHolder, item: PSceneMain) {
        helper.setText(R.id.istudyticketlist_name_tv,item.title)
        helper.setText(R.id.istudyticketlist_mentor_tv,mContext.getString(R.string.hint_mentor)+item.teacher)
        helper.setText(R.id.istudyticketlist_time_tv,item.start_time)
        helper.setText(R.id.istudyticketlist_adress_tv,mContext.getString(R.string.hint_adress_indetails)+item.address)
    }

}
