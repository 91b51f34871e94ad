/*
 * Lists PSceneMain items through one StudyTicketListAdapter, which initListView creates and
 * attaches. requestData runs getTicketList, and updateView redraws the adapter's rows after the
 * base update. syncData hands the adapter's list to the base class.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.view.View

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.StudyTicketListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.entities.response.PSceneMain
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_list)
class StudyTicketListFragment : IListIDFragment() {
    companion object {
        /**
         * Packs type into the new fragment's arguments bundle under the key "type".
         */
        fun getInstance(type:String):IFragment{
            val args = Bundle()
            args.putString("type",type)
            val fragment = StudyTicketListFragment()
            fragment.arguments = args
            return fragment
        }
    }
    var type: String? = null
    lateinit var adapter: StudyTicketListAdapter
    /**
     * Returns the adapter's own list, so the base class works on the same rows the adapter shows.
     */
    override fun syncData(): MutableList<PSceneMain> {
        return adapter.data
    }

    override fun requestData() {
        getTicketList()
    }

    private fun getTicketList() {
        // only the login check is performed; no list is requested
        if (!checkLogin()) {
            return
        }
    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Attaches the adapter here, before any request runs, using the i_study_ticket_list row
     * layout.
     */
    override fun initListView() {
        adapter = StudyTicketListAdapter(R.layout.i_study_ticket_list)
        listRv?.addItemDecoration(DecorationPortrait(true))
        listRv?.adapter = adapter
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // item clicks have no action
            }
        }
    }


}
