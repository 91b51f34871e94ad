/*
 * Lists the short videos of one column in a pull-to-refresh list. requestData fetches a page only
 * when columnId has been set; otherwise nothing is requested. A response without data shows the
 * empty view and turns off load-more. Otherwise the page replaces or extends adapter.dataList, and
 * updateView(refreshSign) redraws the list. The fragment also serves as the adapter's
 * ShortVideoItemInterface and shows or hides a back-to-top button.
 */
package com.gartenix.moreschool.functions.main

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.ShortVideoItemListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IPageRefreshFragment
import com.gartenix.moreschool.entities.response.ListEntityArray
import com.gartenix.moreschool.entities.response.PShortVideoItem
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

import retrofit2.Call

@ContentView(value = R.layout.v_short_video_item_list)
class ShortVideoItemListFragment : IPageRefreshFragment(), ShortVideoItemListAdapter.ShortVideoItemInterface {

    /**
     * Must be set before requestData runs, because getList does nothing while it is null.
     */
    var columnId: Int? = null

    lateinit var adapter: ShortVideoItemListAdapter

    /**
     * Hands back the adapter's live list, so changes made through it show up in the adapter.
     */
    override fun syncData(): ArrayList<PShortVideoItem> {
        return adapter.dataList
    }

    override fun requestData() {
        getList()
    }

    private fun getList() {
        this.columnId?.let {
            getRequest().getShortVideoColumnData(it, "All", refreshSign, 8, 1)
                .enqueue(object : ResponseCallback<ListEntityArray<PShortVideoItem>>() {
                    override fun onSuc(body: ListEntityArray<PShortVideoItem>) {
                        // Null data means there is nothing to show, so the list is replaced by the
                        // empty view and load-more is disabled.
                        if (body.data == null) {
                            setEmptyView(R.drawable.study_video_blank_img, R.string.prompt_course_empty)
                            listRl?.setEnableLoadMore(false)
                            return
                        }
                        // When refreshSign is 1, the existing items are dropped so the new page
                        // replaces them.
                        if (refreshSign == 1) {
                            adapter.dataList.clear()
                        }
                        adapter.dataList.addAll(body.data!!)
                        updateView(refreshSign)

                    }

                    override fun onFailure(call: Call<ListEntityArray<PShortVideoItem>>, t: Throwable) {
                        super.onFailure(call, t)
                    }
                })
        }
    }


    /**
     * Shows the list, ends the refresh animation and redraws every row.
     */
    override fun updateView() {
        super.updateView()
        showListView()
        finishRefresh()
        adapter.notifyDataSetChanged()
    }

    override fun initListView() {
        adapter = ShortVideoItemListAdapter(this)
        adapter.shortVideoItemInterface = this
        this.listRv?.adapter = adapter
        listRl?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // Schedules the refresh indicator to close after 3000 ms, then hands off to the
                // fragment's own onRefresh.
                listRl?.finishRefresh(3000)
                this@ShortVideoItemListFragment.onRefresh()

            }


            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // Closes the load-more indicator after 3000 ms.
                listRl?.finishLoadMore(3000)

            }
        })
    }

    override fun handleBackButton(visible: Int) {
        // Only valid while the fragment's view exists, because view!! throws once the view is
        // gone; visible takes a View visibility constant.
        val ivBackTop = view!!.findViewById<ImageView>(R.id.img_back_top)
        ivBackTop?.visibility = visible
    }
}
