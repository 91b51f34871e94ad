/*
 * Shows a refreshable list of online camp courses that is fetched page by page from one of two
 * endpoints, chosen by the "type" argument. getInstance packs the type and the special-area id
 * into the fragment arguments, and initView reads them back. requestData hands off to
 * requestOnlineCamp. Each successful non-empty page advances refreshSign, appends to the adapter's
 * data and goes through updateView to redraw. Tapping an item opens SceneOnlineDetailsActivity for
 * that course's commodity id.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.TabCourseOnlineListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.network.convert.ResponseCallback

import retrofit2.Call

@ContentView(R.layout.v_list)
class OnlineCampListFragment : IListIDFragment(), View.OnClickListener {

    /**
     * Selects the endpoint in requestOnlineCamp: only 25 and 11 are handled, and any other value
     * sends no request.
     */
    private var type = 0
    private val courseOnlineListAdapter = TabCourseOnlineListAdapter(R.layout.i_tab_courseonline)
    /**
     * Read from the "int" argument key and passed as the last argument of
     * getTeacherSpecialResources, so it only matters for type 25.
     */
    private var specialAreaOnlineCampSId: Int = -1

    override fun updateView() {
        super.updateView()
        showListView()
        finishRefresh()
        // Redraws only after requestOnlineCamp has set SPECIFY_1 and the adapter holds at least
        // one item.
        if (requestType == SPECIFY_1) {
            val datas = courseOnlineListAdapter.data
            if (datas.isNotEmpty()) {
                courseOnlineListAdapter.notifyDataSetChanged()
            }
        }
    }

    fun setData() {
        onRefresh()
    }

    override fun requestData() {
        requestOnlineCamp()
    }

    override fun onClick(view: View?) {
        if (!checkGoLogin()) {
            return
        }
        when (view!!.id) {

        }

    }

    override fun initView(view: View) {
        super.initView(view)
        // 0xFFFFFFFF is a Long literal, so toInt() gives -1, which is the opaque-white ARGB int.
        getView()!!.findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(0xFFFFFFFF.toInt())
        type = bundle.getInt("type")
        specialAreaOnlineCampSId = bundle.getInt("int")
    }

    override fun initListView() {
        listRl?.setEnableLoadMore(false)
        listRv?.adapter = courseOnlineListAdapter
        listRv?.setItemViewCacheSize(10)
        listRv?.isDrawingCacheEnabled = true
        listRv?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        courseOnlineListAdapter.setOnItemClickListener { _, _, position ->
            if (position < courseOnlineListAdapter.data.size) {
                val courseData = courseOnlineListAdapter.data[position]
                if (courseData != null) {
                    // The item object in the adapter's list is changed in place, so the sku and
                    // sku_type values stay on it after the details screen opens.
                    courseData.sku_type = 110
                    courseData.sku = courseData.commodity_id.toString() + ""
                    startActivityForResult(SceneOnlineDetailsActivity::class.java, 236, "string" to courseData.sku!!)
                }
            }
        }
    }

    override fun syncData(): MutableList<PCourseMain>? {
        return courseOnlineListAdapter.data
    }

    private fun requestOnlineCamp() {
        // At refreshSign 0 the old items are dropped and the first request sends 1 as its page
        // argument. Each later request sends the next number, so after two loaded pages
        // refreshSign is 3.
        if (refreshSign == 0) {
            courseOnlineListAdapter.data.clear()
            refreshSign++
        }
        var call: Call<ListEntity<PCourseMain>>? = null
        when (type) {
            25 -> {
                call = request.getTeacherSpecialResources(refreshSign, 0, SpecialAreaFragment.ONLINE_CAMP, specialAreaOnlineCampSId)
            }
            11 -> {
                call = request.onlineCamp(refreshSign, 0, 1, 0)
            }


        }
        // For an unhandled type, call stays null and no callback runs, so nothing here finishes
        // the refresh.
        call?.enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {

            override fun onSuc(body: ListEntity<PCourseMain>) {
                // An empty or missing list leaves refreshSign as it is; the refresh stops and the
                // list shows what the adapter holds.
                if (body.data != null && body.data!!.list != null && body.data!!.list!!.size != 0) {
                    refreshSign++
                    courseOnlineListAdapter.data.addAll(body.data?.list!!)
                    requestType = SPECIFY_1
                    updateView()

                } else {
                    courseOnlineListAdapter.notifyDataSetChanged()
                    finishRefresh()
                }
            }
        })
    }

    companion object {
        /**
         * type picks the endpoint, and specialAreaOnlineCampSId is used only when type is 25.
         */
        fun getInstance(type: Int, specialAreaOnlineCampSId: Int): OnlineCampListFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("int", specialAreaOnlineCampSId)
            val fragment = OnlineCampListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
