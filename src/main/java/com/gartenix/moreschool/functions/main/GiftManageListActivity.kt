/*
 * Shows a paged list of gift transfer records and opens the detail screen for a tapped record. The
 * IPageListActivity base calls requestData, which asks forwardingList for page getRefreshSign()
 * with 10 rows. Sign 1 clears the adapter before new rows are added; other pages append. The base
 * class reads the list through syncData. Pressing back sets result code 241 before the screen
 * closes.
 */
package com.gartenix.moreschool.functions.main

import android.app.Activity
import android.content.Intent

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.GiftManageListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IPageListActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PGiftDetail
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_toolbar_list)
class GiftManageListActivity : IPageListActivity() {

    lateinit var adapter: GiftManageListAdapter

    companion object {
        @JvmStatic
        fun startGiftManageListActivity(context: Activity) {
            context.startActivity(Intent(context, GiftManageListActivity::class.java))

        }
    }

    /**
     * Returns the adapter's live list, so the base class sees exactly the rows on screen.
     */
    override fun syncData(): MutableList<*> {
        return adapter.data
    }

    override fun requestData() {
        getDataList()
    }

    private fun getDataList() {
        // Without a login, no request is sent and the list stays as it is.
        if (!checkLogin()) return
        getRequest().forwardingList(getRefreshSign(), 10).enqueue(object : ResponseCallback<ListEntity<PGiftDetail>>() {
            override fun onSuc(body: ListEntity<PGiftDetail>) {
                // Because && binds tighter than ||, an empty list shows the empty view only when
                // total_page is 0. With total_page 2 and an empty list, the code falls through and
                // adds nothing.
                if (body.data == null || body.data?.list == null || body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) {
                    setEmptyView(R.drawable.ticket_blank, R.string.prompt_gift_empty)
                    return
                }
                // Refresh sign 1 is treated as the first page, so old rows are dropped; later
                // pages append.
                if (getRefreshSign() == 1) adapter.data.clear()
                adapter.data.addAll(body.data?.list!!)
                updateView()
            }
        })

    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun initListView() {
        setTitle(R.string.gift_manage_list_title)
        adapter = GiftManageListAdapter(R.layout.i_gift_detail)
        listRv.addItemDecoration(DecorationPortrait(true))
        listRv.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            var item: PGiftDetail = adapter.data[position] as PGiftDetail

            // The record's forwarding_id becomes the detail screen's "int" extra.
            GiftDetailActivity.startGifManageActivity(this@GiftManageListActivity, item.forwarding_id)

        }


    }


    override fun onBackPressed() {
        // Set before super, so the caller receives 241 when this screen finishes.
        setResult(241)
        super.onBackPressed()
    }
}
