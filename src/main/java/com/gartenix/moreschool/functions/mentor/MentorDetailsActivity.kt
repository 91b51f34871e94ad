/*
 * Shows one mentor's details as a sectioned list and lets the user open that mentor's courses.
 * initListView reads the mentor id and builds an empty adapter. requestData then fetches the
 * teacher and appends three section marker rows (honor, synopsis, course list), handing the
 * teacher and its course list to the adapter. The adapter's data list is the state shared by
 * syncData, requestData and the click handler, so initListView must run before either request or
 * click.
 */
package com.gartenix.moreschool.functions.mentor

import android.view.View

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MentorDetailsAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListActivity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PTeacherMain
import com.gartenix.moreschool.entities.response.PTypeMentor
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter

@ContentView(R.layout.v_toolbar_list)
class MentorDetailsActivity : IListActivity() {
    var type:String? = null
    lateinit var mentorId:String
    lateinit var data:PTeacherMain
    lateinit var adapter: MentorDetailsAdapter

    override fun syncData(): MutableList<PTypeMentor> {
        // Returns the adapter's own list rather than a copy, so changes made here are changes to
        // what is shown.
        return adapter.data
    }

    override fun requestData() {
        getRequest().mentorDetails(mentorId).enqueue(object : ResponseCallback<DataEntity<PTeacherMain>>() {
            override fun onSuc(body: DataEntity<PTeacherMain>) {
                body.data?.apply teacher@{
                    // Rows are cleared only when refreshSign is 0. With any other value, the three
                    // marker rows are appended again after the existing ones.
                    if (refreshSign == 0){
                        adapter.data.clear()
                    }
                    data = this
                    // Inside this block, data means the adapter's list. The markers are added in a
                    // fixed order, HONOR then SYNOPSIS then LIST, which sets the order of the
                    // sections on screen.
                    adapter.apply {
                        data.add(PTypeMentor(PTypeMentor.HONOR))
                        data.add(PTypeMentor(PTypeMentor.SYNOPSIS))
                        setMentorDetails(this@teacher)
                        data.add(PTypeMentor(PTypeMentor.LIST))
                        // A teacher with a null course list throws here, inside onSuc.
                        setCourMainList(this@teacher.list!!)

                    }
                    updateView(refreshSign)
                }
            }
        })

    }

    override fun updateView() {
        super.updateView()
        // There is only one teacher per screen, so paging is switched off on every refresh.
        setLoadMoreEnable(false)
        adapter.notifyDataSetChanged()
    }

    override fun initListView() {
        setTitle(R.string.mentor_list)
        // The mentor id arrives under the key "string", which MentorListActivity sets when it
        // opens this screen.
        mentorId = bundle.getString("string")!!
        adapter = MentorDetailsAdapter(ArrayList())
        listRv.adapter = adapter

        adapter.setOnItemTypeClickListener(object : OnItemTypeClickListener {
            override fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // A failed cast or a null sku is caught here and turned into an error toast
                // instead of a crash.
                try {
                    if (type == PTypeMentor.LIST){
                        (adapter!!.data[position] as PCourseMain).apply {
                            // Courses whose course_status is 10 do nothing when tapped.
                            if (course_status != 10){
                                    startActivityForResult(MoreCourseLearnActivity::class.java, 236, "int" to 0, "string" to sku!!)
                            }
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    toast(R.string.error_load)
                }
            }

        })
    }
}
