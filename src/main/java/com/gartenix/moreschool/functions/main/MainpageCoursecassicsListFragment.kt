/*
 * Shows a fixed list of PCourseMain items supplied from outside through setData, with
 * pull-to-refresh and load-more turned off. The list may arrive before or after initListView
 * builds the adapter. setData stores it and copies it in only once the adapter exists, while
 * initListView calls requestData to pick up any list stored earlier. Tapping a row passes its sku
 * to Correspond to open the matching screen.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MainpageSubClassListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.PCourseMain

@ContentView(R.layout.v_toolbar_list)
class MainpageCoursecassicsListFragment : IListIDFragment() {

    var type: String? = null
    var adapter: MainpageSubClassListAdapter? = null
    var list: ArrayList<PCourseMain>? = null

    override fun syncData(): List<PCourseMain>? {
        return adapter?.data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was built without arguments; getInstance always sets them.
        type = arguments!!.getString("type")
    }

    override fun initListView() {
        listRl?.setEnableRefresh(false)
        listRl?.setEnableLoadMore(false)
        adapter = MainpageSubClassListAdapter(R.layout.i_mainpage_subclasslist)
        listRv?.adapter = adapter
        // The lambda's adapter parameter shadows the field, and item.sku!! throws for an item
        // without a sku.
        adapter!!.setOnItemClickListener { adapter, _, i ->
            val item = adapter.data[i] as PCourseMain
            Correspond.startCorrespondingActivity(activity as IActivity, 1, item.sku!!)
        }
        requestData()
    }

    fun setData(list: ArrayList<PCourseMain>){
        this.list = list
        // Before initListView has run, the list is only stored; initListView's own requestData
        // call copies it in later.
        adapter?:return
        requestData()
    }

    override fun requestData() {
        // With no list yet, the adapter keeps what it holds and only the view is refreshed.
        if (list != null) {
            val data = adapter!!.data
            // Clearing before addAll replaces the rows instead of appending, so repeated setData
            // calls never duplicate entries.
            if(data!!.isNotEmpty()){
                data!!.clear()
            }
            data!!.addAll(list!!)
        }
        updateView()
    }

    override fun updateView() {
        super.updateView()
        adapter?.notifyDataSetChanged()
    }

    companion object {
        fun getInstance(type: String): IFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = MainpageCoursecassicsListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
