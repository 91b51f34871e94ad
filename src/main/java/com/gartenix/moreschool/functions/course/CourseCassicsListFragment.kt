/*
 * Shows a paged list of classic course entries of one type and opens the matching screen when an
 * entry is tapped. getInstance puts the type into the arguments and onCreate reads it back, so
 * requestData always has a type to ask for. initListView builds the adapter. requestData then
 * fills the adapter's list from the server and hands the response's last_id to updateView. The
 * adapter's data list is the one shared store: syncData exposes it, and the no-argument updateView
 * redraws it.
 */
package com.gartenix.moreschool.functions.course

import android.os.Bundle
import android.view.View

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseSubClass1ListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter

@ContentView(R.layout.v_list)
class CourseCassicsListFragment : IListIDFragment() {

    lateinit var adapter: CourseSubClass1ListAdapter
    var type: String? = null

    /**
     * Returns the adapter's own list rather than a copy, so callers read the same items that are
     * on screen.
     */
    override fun syncData() = adapter.data

    override fun requestData() {
        request.courseClassicsSub(type!!, refreshSign)
            .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                override fun onSuc(body: ListEntity<PCourseMain>) {
                    // A response without data leaves the list exactly as it was.
                    if (body.data == null) return
                    // A refreshSign of 0 means a fresh load, so old rows are dropped first; any
                    // other value appends the new page below the rows already shown.
                    if (refreshSign == 0) {
                        adapter.data.clear()
                    }
                    adapter.data.addAll(body.data!!.list!!)
                    // The last_id from the response is passed to the updateView overload that
                    // takes it.
                    updateView(body.data!!.last_id)
                }
            })
    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments; getInstance is the path that
        // supplies the "type" key that requestData force-unwraps.
        type = arguments!!.getString("type")
    }

    override fun initListView() {
        adapter = CourseSubClass1ListAdapter(R.layout.i_course_subclass1_list)
        listRv?.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The clicked row's PCourseMain must carry a sku. Its sku goes to Correspond with
                // the value 1 to pick the screen to open.
                val sku = (adapter.data[position] as PCourseMain).sku!!
                Correspond.startCorrespondingActivity(activity as IActivity, 1, sku)
            }
        })
    }

    companion object {
        /**
         * Builds the fragment with its type already in the arguments, ready for onCreate to read.
         */
        fun getInstance(type: String): IFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            val courseClassicsListFragment = CourseCassicsListFragment()
            courseClassicsListFragment.arguments = bundle
            return courseClassicsListFragment
        }
    }

}
