/*
 * Pages through the pack list returned by request.packages, with refreshSign sent as the paging
 * value. When refreshSign is 0 the existing rows are cleared first, and otherwise the page is
 * appended. The response's last_id is then passed to the base class's updateView. Tapping a pack
 * opens PackDetailsActivity under request code 0x00ec, with the pack's sku as the "string" extra.
 */
package com.gartenix.moreschool.functions.pack

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.PackListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PPack
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_toolbar_list)
class PackListActivity : IListActivity() {
    lateinit var adapter: PackListAdapter

    override fun initListView() {
        setTitle(R.string.pack_center)
        listRv.addItemDecoration(DecorationPortrait(true))
        adapter = PackListAdapter(R.layout.i_pack_list)
        listRv.adapter = adapter

        adapter.setOnItemClickListener { adapter, _, position ->
            (adapter.data[position] as PPack).sku!!.apply {
                startActivityForResult(PackDetailsActivity::class.java, 0x00ec,
                        "string" to this)
            }
        }
    }

    override fun requestData() {
        request.packages(refreshSign)
                .enqueue(object : ResponseCallback<ListEntity<PPack>>() {
                    override fun onSuc(body: ListEntity<PPack>) {
                        // A response without data is dropped without touching the rows or calling
                        // updateView.
                        if (body.data == null) return
                        // A value of 0 replaces the shown rows, so the first page does not stack
                        // onto stale ones; any other value appends.
                        if (refreshSign == 0)
                            adapter.data.clear()
                        adapter.data.addAll(body.data!!.list!!)
                        updateView(body.data!!.last_id)
                    }
                })
    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun syncData(): MutableList<PPack> = adapter.data
}
