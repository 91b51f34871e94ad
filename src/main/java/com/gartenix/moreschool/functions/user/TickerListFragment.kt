/*
 * Lists the logged-in user's event tickets, and a tapped ticket opens its details. The base list
 * fragment calls requestData to fetch tickets for the current refresh sign and fill the adapter
 * created in initListView. syncData returns that same adapter list, and updateView redraws it.
 */
package com.gartenix.moreschool.functions.user

import android.os.Bundle
import android.view.View

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.StudyTicketListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.functions.scene.TicketDetailsActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.norvetia.widgets.decoration.DecorationPortrait

/**
 * Fragment 门票列表
 */
@ContentView(R.layout.v_list)
class TickerListFragment : IListIDFragment(), View.OnClickListener {

    lateinit var adapter: StudyTicketListAdapter

    override fun syncData(): List<PSceneMain> = adapter.data

    override fun requestData() {
        getTicketList()
    }

    private fun getTicketList() {
        if (!checkLogin()) {
            return
        }
        this.request.userActtickets(refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PSceneMain>>() {
            // An empty list with total_page 3 still enters the first branch and adds nothing. A
            // missing data or list, or an empty list with total_page 0, shows the blank ticket
            // image.
            override fun onSuc(body: ListEntity<PSceneMain>) {
                // an empty list without any pages means there are no tickets at all
                if (body.data != null && body.data?.list != null && (body.data?.list!!.isNotEmpty() || body.data?.total_page != 0)) {
                    // Here a refresh sign of 1 replaces the items; other values append to them.
                    if (getRefreshSign() == 1) {
                        adapter.data.clear()
                    }
                    adapter.data.addAll(body.data?.list!!)
                    updateView()
                } else {
                    this@TickerListFragment.setEmptyView(R.drawable.ticket_blank, R.string.prompt_ticket_empty)
                }
            }
        })
    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun initListView() {
        setTitle(R.string.user_ticker)
        adapter = StudyTicketListAdapter(R.layout.i_study_ticket_list)
        listRv?.addItemDecoration(DecorationPortrait(true))
        listRv?.adapter = adapter
        // Passes the tapped ticket's t_id to the details screen under the "int" key.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(TicketDetailsActivity::class.java, "int" to (adapter.data[position] as PSceneMain).t_id)
        }
    }


    /**
     * The listener interface requires this method, but it does nothing here.
     */
    override fun onClick(v: View?) {}

    companion object {
        fun getInstance(): TickerListFragment {
            val fragment = TickerListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
