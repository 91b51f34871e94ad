/*
 * Shows the user's favorite courses as a list and lets each row open its course or be removed from
 * favorites. requestData fetches a page through getFavorites, which fills the adapter's list and
 * calls updateView with responseType set to NORMAL so the list is shown. A delete tap records the
 * row in positionSelected, and deleteFavorites sends the request. On success it sets responseType
 * to SPECIFY_1, so updateView removes that row instead. responseType and positionSelected are
 * shared between these callbacks and updateView, so each must be set before updateView runs.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.FavoriteListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IPageListFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.functions.user.FavoriteListActivity
import com.gartenix.moreschool.network.convert.ResponseCallback

@ContentView(R.layout.v_list)
class NormalFavoriteListFragment : IPageListFragment() {
    lateinit var adapter: FavoriteListAdapter
    var refreshType: Int = 0
    var focusedId: Int = 0

    override fun syncData(): List<PCourseMain> {
        return adapter.data
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }

    override fun requestData() {
        getFavorites()

    }

    var positionSelected = 0

    private fun getFavorites() {
        request.getFavorites(getRefreshSign(), 0).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                // The empty view is shown when there is no data or list, or when the list is empty
                // and total_page is 0; an empty list with total_page above 0 skips this, appends
                // nothing and still reaches updateView as NORMAL.
                if (body.data == null || body.data!!.list == null || (body.data!!.list!!.isEmpty() && body.data!!.total_page == 0)) {
                    setEmptyView(R.drawable.collect_blank, R.string.prompt_collect_empty)
                    return
                }
                // A refresh sign of 1 clears the rows first, so this page replaces them; any other
                // sign appends to the rows already shown.
                if (getRefreshSign() == 1) {
                    adapter.data.clear()
                }
                adapter.data.addAll(body.data!!.list!!)
                responseType = NORMAL
                updateView()
            }
        })
    }

    /**
     * Any responseType other than NORMAL is handled as a finished delete: the row at
     * positionSelected is removed, and the empty view appears once the last row is gone.
     */
    override fun updateView() {
        super.updateView()
        if (responseType == NORMAL) {
            showListView()
            finishRefresh()
            if (adapter.data.isNotEmpty())
                adapter.notifyDataSetChanged()
        } else {
            adapter.remove(positionSelected)
            if (adapter.data.isEmpty()) setEmptyView(R.drawable.collect_blank, R.string.prompt_collect_empty)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun initListView() {
        adapter = FavoriteListAdapter(R.layout.i_favorite_list)
        listRv?.adapter = adapter
        // Every child click overwrites positionSelected. The delete request takes the item there,
        // and the later row removal looks that item up again.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            positionSelected = position
            when (view.id) {
                R.id.ifavorite_linear -> {
                    if (activity != null) {
                        val pCourseMain = adapter.data[position] as PCourseMain
                        logE(pCourseMain.toString())
                        // sku must be non-null here; a null sku throws before the activity starts.
                        Correspond.startCorrespondingActivity(activity as FavoriteListActivity, pCourseMain.sku_type, pCourseMain.sku!!)
                    }
                }
                R.id.ifavorite_delete_tv -> {
                    deleteFavorites()
                }
            }
        }
    }

    private fun deleteFavorites() {
        val item = adapter.data[positionSelected] as PCourseMain
        request.deleteFavorites(item.sku!!).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if (body.data == null) {
                    return
                }
                // The item is looked up again because a refresh may have cleared or reloaded the
                // list while the request was pending; if the item is gone, nothing is removed.
                val index = adapter.data.indexOf(item)
                if (index < 0) {
                    return
                }
                positionSelected = index
                responseType = SPECIFY_1
                updateView()
            }
        })
    }

    fun syncDataInfo(refreshType: Int, focusedId: Int) {
        this.refreshType = refreshType
        this.focusedId = focusedId
    }

    companion object {
        fun getInstance(type: String): IFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            val fragment = NormalFavoriteListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
