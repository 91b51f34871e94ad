/*
 * Shows a paged list of mentors and opens MentorDetailsActivity for the one tapped. requestData
 * passes refreshSign as the first argument of mentorList. It clears the list when that value is 1,
 * then appends the returned teachers and redraws. The adapter's data list is the state shared by
 * syncData, the request callback and the click handler.
 */
package com.gartenix.moreschool.functions.mentor

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MentorListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IPageListActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PTeacherMain
import com.gartenix.moreschool.network.convert.ResponseCallback

@ContentView(R.layout.v_toolbar_list)
class MentorListActivity : IPageListActivity() {
    lateinit var adapter: MentorListAdapter
    override fun syncData(): MutableList<PTeacherMain> {
        // Returns the adapter's own list rather than a copy.
        return adapter.data
    }

    override fun requestData() {
        getRequest().mentorList(refreshSign,0).enqueue(object : ResponseCallback<ListEntity<PTeacherMain>>() {
            override fun onSuc(body: ListEntity<PTeacherMain>) {
                body.data?.let {
                    // A value of 1 starts over. Any other value appends the next results after the
                    // rows already loaded.
                    if (refreshSign == 1){
                        adapter.data.clear()
                    }
                    // A response whose list is null throws here.
                    adapter.data.addAll(it.list!!)
                    updateView()
                }
            }
        })
    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun initListView() {
        setTitle(R.string.mentor_list)
        adapter = MentorListAdapter(R.layout.i_mentor_list)
        listRv.adapter = adapter
        adapter.setOnItemClickListener{ baseQuickAdapter, view, i ->
            (baseQuickAdapter.data[i] as PTeacherMain).apply {
                // Passes the mentor's id under "string", the key MentorDetailsActivity reads in
                // initListView. A null id throws before that screen is opened.
                startActivityForResult(MentorDetailsActivity::class.java, 236, "string" to id!!)
            }
        }
    }
}
