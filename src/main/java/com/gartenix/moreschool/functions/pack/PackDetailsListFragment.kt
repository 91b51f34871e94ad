/*
 * Shows a list of pack courses that is filled only from outside through setData, since requestData
 * fetches nothing. The type argument is stored in onCreate but is not used here. initListView must
 * run before setData, because the adapter is lateinit and setData writes straight into it. Tapping
 * a course whose course_status is not 10 opens MoreCourseLearnActivity with request code 0x00ec,
 * the int 1 and the course sku.
 */
package com.gartenix.moreschool.functions.pack

import android.os.Bundle

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.PackCourseAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_list)
class PackDetailsListFragment : IListIDFragment() {


    companion object {
        /**
         * Puts the type string into the arguments bundle so it survives fragment recreation;
         * onCreate reads it back under the same key.
         */
        fun getInstance(type: String): IFragment {
            val fragment = PackDetailsListFragment()
            fragment.arguments = Bundle().apply {
                putString("type", type)
            }
            return fragment
        }
    }

    var type: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments, so instances should come from
        // getInstance.
        type = arguments!!.getString("type")
    }

    lateinit var adapter: PackCourseAdapter

    override fun initListView() {
        // Refresh and load-more are turned off because requestData loads nothing; the rows change
        // only through setData.
        this.listRl?.setEnableRefresh(false)
        this.listRl?.setEnableLoadMore(false)
        this.listRv?.apply {
            this.addItemDecoration(DecorationPortrait(this@PackDetailsListFragment.context!!.resources.getDimensionPixelOffset(R.dimen.space_8), true))
        }
        adapter = PackCourseAdapter(R.layout.i_packcourse_list)
        this.listRv?.adapter = adapter


        adapter.setOnItemClickListener { adapter, view, position ->
            (adapter.data[position] as PCourseMain).apply {
                // Clicks on items with course_status 10 are ignored; any other status opens the
                // learning screen, and the sku must be non-null.
                if (course_status != 10)
                    startActivityForResult(MoreCourseLearnActivity::class.java, 0x00ec, "int" to 1, "string" to sku!!)
            }
        }
    }

    private var data: List<PCourseMain>? = null

    /**
     * Replaces the whole list by clearing the old rows, adding the new ones and redrawing. A null
     * list throws at addAll.
     */
    fun setData(data: List<PCourseMain>?) {
        this.data = data
        if (adapter.data.isNotEmpty()) adapter.data.clear()
        adapter.data.addAll(data!!)
        updateView()
    }

    override fun requestData() {

    }

    override fun syncData(): MutableList<PCourseMain> = adapter.data

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }
}
