/*
 * A list screen titled as the course package list, built on IListActivity. initListView sets the
 * title, a divider and a CourseDownloadAdapter, and hands the adapter to listRv. The base class
 * reads its rows through syncData, which returns the list field; that field starts empty. Tapping
 * a row stores the matching list entry in pCourseLink.
 */
package com.gartenix.moreschool.functions.course

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseDownloadAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListActivity
import com.gartenix.moreschool.entities.response.PCourseLink
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_toolbar_list)
// 课程包列表
class CoursePackageListActivity: IListActivity(), View.OnClickListener {
    lateinit var adapter: CourseDownloadAdapter
    /**
     * Null until the first row tap, and then it holds the last row tapped.
     */
    var pCourseLink: PCourseLink? = null
    var list: ArrayList<PCourseLink>  = ArrayList<PCourseLink>()
    lateinit var lcoursedownloadGoseeRelative: RelativeLayout
    lateinit var lcoursedownloadAlloverTv: TextView
    lateinit var lcoursedownloadNumberTv: TextView
    override fun requestData() {

    }

    override fun syncData(): MutableList<*> {
        return list
    }

    override fun getProgressData() {
        super.getProgressData()
    }

    override fun initListView() {
        setTitle(R.string.course_package_list)
        // The gap between rows comes from the space_1 dimension.
        listRv.addItemDecoration(DecorationPortrait(resources.getDimensionPixelSize(R.dimen.space_1)))
        adapter = CourseDownloadAdapter(R.layout.i_course_package_list)
        listRv.setAdapter(adapter)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick( adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The position comes from the adapter but indexes list, so the two must hold rows
                // in the same order.
                pCourseLink = list.get(position)
            }
        })

    }

    override fun onClick(v: View?) {
    }
}
