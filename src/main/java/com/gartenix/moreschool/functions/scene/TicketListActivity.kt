/*
 * Shows the user's tickets as a paged list. requestData fetches one batch of PSceneMain entries,
 * which either go into the adapter's list or trigger an empty placeholder. initListView creates
 * the adapter that syncData and the callback both read, and tapping a row opens that ticket's
 * details.
 */
package com.gartenix.moreschool.functions.scene

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.StudyTicketListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IPageListActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_toolbar_list)
class TicketListActivity : IPageListActivity() {

    lateinit var adapter: StudyTicketListAdapter

    /**
     * Hands back adapter.data, the same list the request callback clears and appends to.
     */
    override fun syncData(): MutableList<PSceneMain> {
        return adapter.data
    }

    override fun requestData() {
        getTicketList()
    }

    private fun getTicketList() {
        // No request is made when checkLogin fails, so the list keeps whatever it already shows.
        if (!checkLogin()) return
        getRequest().userActtickets(refreshSign,0)
                .enqueue(object : ResponseCallback<ListEntity<PSceneMain>>() {
                    override fun onSuc(body: ListEntity<PSceneMain>) {
                        val data = body.data

                        data?.list?.let { it ->
                            if (it.isNullOrEmpty() && data.total_page == 0) {
                                setEmptyView(R.drawable.ticket_blank, R.string.prompt_ticket_empty)
                                return
                            }

                            // A refreshSign of 1 replaces the current items instead of appending.
                            // For example, 30 loaded items become just the new batch.
                            if (refreshSign == 1)
                                adapter.data.clear()

                            adapter.data.addAll(it)
                            updateView()
                            return
                        }
                        // Reached when data or its list is null, which is treated like having no
                        // tickets.
                        setEmptyView(R.drawable.ticket_blank, R.string.prompt_ticket_empty)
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
        listRv.addItemDecoration(DecorationPortrait(true))
        listRv.adapter = adapter

        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            var pSceneMain = adapter.data[position] as PSceneMain
            startActivity(TicketDetailsActivity::class.java, "int" to pSceneMain.t_id)
        }
    }
}
