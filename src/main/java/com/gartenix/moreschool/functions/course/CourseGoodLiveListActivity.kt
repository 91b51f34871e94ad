/*
 * Shows a paged list of featured live courses. requestData fetches a page of 10 and either
 * replaces or extends the adapter's data, depending on the refresh sign. A tap opens the course's
 * content page in WebActivity.
 */
package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseGoodLiveListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IPageListActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PGLCourse
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_toolbar_list)
class CourseGoodLiveListActivity : IPageListActivity() {

    lateinit var adapter: CourseGoodLiveListAdapter
    var pGLCourse: PGLCourse? = null

    override fun syncData(): MutableList<*> {
        return adapter.data
    }

    override fun requestData() {
        requestGoodLiveCourse()
    }

    private fun requestGoodLiveCourse() {
        // The refresh sign is sent as the paging argument; a value of 0 marks a fresh load.
        getRequest().goodliveCourse(getRefreshSign(), 10).enqueue(object : ResponseCallback<ListEntity<PGLCourse>>() {
            override fun onSuc(body: ListEntity<PGLCourse>) {
                // A response with no data leaves the list unchanged and skips updateView.
                if (body.data == null) {
                    return
                }
                // On a refresh the old rows are dropped first; otherwise the new page is appended
                // after them.
                if (getRefreshSign() == 0) {
                    adapter.data.clear()
                }
                // Throws if the data object comes back without a list.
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
        setTitle(R.string.good_live)
        listRv.addItemDecoration(DecorationPortrait(true))
        adapter = CourseGoodLiveListAdapter(R.layout.i_goolivelist_course)
        listRv.adapter = adapter
        // Passes the content URL and title as extras under request code 236; a null URL or title
        // throws.
        adapter.setOnItemClickListener { parent, view, position ->
            val course = parent.data[position] as PGLCourse
            startActivityForResult(WebActivity::class.java, 236,
                    Pair("type", "course"),
                    Pair("string1", course.content_url!!),
                    Pair("string2", course.title!!))
        }
    }
}
