/*
 * Shows the signed-in user's watch history as a paged list. The base class's refresh flow calls
 * requestData, which passes the page number from getRefreshSign() and 10 to getHistories. On
 * success the rows go into the adapter: page 1 replaces the old rows and later pages are appended.
 * updateView then shows the list and ends the refresh. initListView assigns the lateinit adapter,
 * so it must run before any request callback or item click. Tapping a row opens the activity that
 * Correspond picks from the row's sku_type and sku.
 */
package com.gartenix.moreschool.functions.user

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.WatchHistoryListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IPageListFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 观看历史
 */
@ContentView(R.layout.v_history_list)
class CourseHistoryListFragment : IPageListFragment() {
    companion object{
        /**
         * The fragment gets an empty arguments bundle, so it reads no launch parameters.
         */
        fun getInstance():CourseHistoryListFragment{
            val bundle = Bundle()
            val fragment = CourseHistoryListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun syncData(): MutableList<PCourseMain> {
        // Hands the base class the adapter's live list rather than a copy.
        return adapter.data
    }
    override fun updateView() {
        super.updateView()
        showListView()
        finishRefresh()
        val list = adapter.data
        // An empty list is not redrawn here.
        if (list.isNotEmpty()){
            adapter.notifyDataSetChanged()
        }
    }
    fun setData(){
        onRefresh()
    }
    override fun requestData() {
        getPurchasedList()
    }
    lateinit var adapter: WatchHistoryListAdapter

    private fun getPurchasedList() {
        // When not logged in, no request is sent and finishRefresh is not called on this path.
        if (!checkLogin()) return
        request.getHistories(getRefreshSign(),10).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                // The empty view appears when the list is null, or when it is empty and total_page
                // is 0. An empty list with a nonzero total_page falls through and appends nothing.
                if (body.data?.list==null|| (body.data?.list!!.isEmpty() && body.data?.total_page==0)){
                    setEmptyView(R.drawable.history_blank,R.string.prompt_watch_history_empty)
                    return
                }
                // 第一页时先清空旧数据
                if (getRefreshSign()== 1){
                    adapter.data.clear()
                }
                adapter.data.addAll(body.data?.list!!)
                updateView()
            }
        })
    }
    override fun initView(view: View) {
        super.initView(view)
        // getView() is non-null here because the view has just been passed to initView.
        getView()!!.findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(Color.WHITE)
    }

    override fun initListView() {
        adapter = WatchHistoryListAdapter(R.layout.i_watch_list)
        listRv?.adapter = adapter
        listRv?.isDrawingCacheEnabled=true
        listRv?.drawingCacheQuality= View.DRAWING_CACHE_QUALITY_HIGH
        listRv?.setItemViewCacheSize(10)
        adapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The click's own adapter parameter is used, so each row is cast to PCourseMain,
                // and sku must be non-null.
                Correspond.startCorrespondingActivity(activity as IActivity, (adapter.data[position]as PCourseMain).sku_type,(adapter.data[position]as PCourseMain).sku!!)
            }
        })
    }
}
