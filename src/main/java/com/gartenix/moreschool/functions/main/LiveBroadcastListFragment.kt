/*
 * Shows one category of live lessons as a list with two sections filled by separate requests:
 * upcoming sessions, loaded once, and a paged review history that grows with each request. The
 * category comes from the "type" argument that getInstance stores and onCreate reads. initListView
 * creates the adapter that both response callbacks fill, and requestData issues the requests.
 * refreshSign holds the next review page number and is shared between the request and its
 * callback.
 */
package com.gartenix.moreschool.functions.main

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.LiveBroadcastListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_list)
class LiveBroadcastListFragment : IListIDFragment() {
    private var type = TYPE_MORE
    lateinit var adapter: LiveBroadcastListAdapter
    /**
     * Hands the base class the paged review list, not the upcoming list.
     */
    protected override fun syncData(): java.util.ArrayList<PCourseRecentActivity>? {
        return adapter.mHistoryLiveData
    }

    override fun requestData() {
        requestLiveBroadcast()
    }

    private fun requestLiveBroadcast() {
        // A zero counter is treated as page 1, so the first review request asks for page 1.
        if (refreshSign == 0) {
            refreshSign++
        }
        // The upcoming list is fetched only while it is empty, so requests for later pages do not
        // reload it.
        if (adapter!!.mRecentLiveData.size == 0) {
            request.liveCourses(1, 10, type, 0)
                .enqueue(object : ResponseCallback<ListEntity<PCourseRecentActivity>>() {
                    override fun onSuc(body: ListEntity<PCourseRecentActivity>) {
                        if (body.data == null) return
                        adapter!!.mRecentLiveData.clear()
                        adapter!!.mRecentLiveData.addAll(body.data!!.list!!)
                        updateLiveBroadcastList()
                    }
                })
        }
        // Requests page refreshSign with five items. The counter advances only in the success
        // callback, so a failed request leaves the next call asking for the same page.
        request.reviewList(
            refreshSign, 5, type
        )
            .enqueue(object : ResponseCallback<ListEntity<PCourseRecentActivity>>() {
                override fun onSuc(body: ListEntity<PCourseRecentActivity>) {
                    if (body.data == null) return
                    // Page 1 replaces the history; pages 2 and up are appended to it.
                    if (refreshSign == 1) {
                        adapter!!.mHistoryLiveData.clear()
                    }
                    adapter!!.mHistoryLiveData.addAll(body.data!!.list!!)
                    updateView()
                    refreshSign++
                }
            })
    }

    private fun updateLiveBroadcastList() {
        adapter!!.notifyDataSetChanged()
    }

    override fun updateView() {
        super.updateView()
        adapter!!.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments!!.getInt("type")
    }

    override fun initListView() {
        adapter = LiveBroadcastListAdapter()
        listRv?.addItemDecoration(DecorationPortrait(true))
        listRv?.adapter = adapter
        adapter!!.setOnItemClickListener(object : LiveBroadcastListAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: RecyclerView.Adapter<*>,
                view: View?,
                position: Int,
                data: PCourseRecentActivity?,
                isRecentLiveData: Boolean
            ) {
                // Upcoming items open by sku with mode 2, and history items by review_sku with
                // mode 1. A null item or key throws on the assertion.
                if (isRecentLiveData) {
                    Correspond.startCorrespondingActivity(activity_2!! as IActivity, 2, data?.sku!!)
                } else {
                    Correspond.startCorrespondingActivity(activity_2!! as IActivity, 1, data?.review_sku!!)
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(Color.WHITE)
    }

    companion object {
        /**
         * Category codes passed as type to both requests; they differ from the activity's 0-based
         * tab indices.
         */
        const val TYPE_MORE = 0x01
        const val TYPE_MEI_HAO = 0x02
        fun getInstance(type: Int): IFragment? {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val courseListFragment = LiveBroadcastListFragment()
            courseListFragment.arguments = bundle
            return courseListFragment
        }
    }
}
