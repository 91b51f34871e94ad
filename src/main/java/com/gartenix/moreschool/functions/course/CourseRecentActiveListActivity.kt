/*
 * A paged list of recent activities. requestData fetches the page chosen by refreshSign and clears
 * old rows when it is the first page. It marks each item that starts soon for a countdown, appends
 * the page to the adapter and passes last_id to the base class. A tap opens either the live screen
 * or the scene screen, depending on the item's sku_type.
 */
package com.gartenix.moreschool.functions.course

import android.view.View

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseRecentActivityListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.ui.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_toolbar_list)
// 近期活动列表
class CourseRecentActiveListActivity : IListActivity() {
    lateinit var adapter: CourseRecentActivityListAdapter
    override fun requestData() {

        request.courseRecentactivityList(refreshSign)
                .enqueue(object :
                        ResponseCallback<ListEntity<PCourseRecentActivity>>() {
                    override fun onSuc(body: ListEntity<PCourseRecentActivity>) {
                        // A null data block returns early, so the list stays as it was and
                        // updateView is not called.
                        if (body.getData() == null)
                            return
                        //判断是不是第一页
                        if (refreshSign == 0)
                            adapter.getData().clear()
                        for (pCourseRecentActivity in body.getData()!!.list!!) {
                            // The current time is formatted as text because
                            // DateUtil.timeDifference compares two time strings.
                            val stringByTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss")

                            //判断是否显示倒计时箭头
                            val timeDifference = DateUtil.timeDifference(stringByTime, pCourseRecentActivity.start_time)
                            // The bound is 1000·60·60·24·3 = 259,200,000, which fits in an Int. An
                            // item is marked only if its difference is above 0 and below this
                            // bound. For example, a difference of 7,200,000 is marked, while one
                            // of 0 or less keeps its defaults.
                            if (timeDifference < (1000 * 60 * 60 * 24 * 3) && timeDifference > 0) {
                                pCourseRecentActivity.ableCountDown = true
                                pCourseRecentActivity.count_time = timeDifference
                            }
                        }
                        // Flags are set before the rows are added, so the adapter binds them with
                        // the countdown state already in place.
                        adapter.getData().addAll(body.getData()!!.list!!)
                        // last_id goes to the base class's updateView overload, which is separate
                        // from the no-argument override below.
                        updateView(body.getData()!!.last_id)

                    }
                })
    }

    /**
     * The base class gets the adapter's own list, not a copy held by this activity.
     */
    override fun syncData(): MutableList<PCourseRecentActivity> {
        return adapter.getData()
    }

    override fun updateView() {
        super.updateView()
        // Redraws the rows after the base class has done its update.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListView() {
        setTitle(R.string.live_broadcast)
        listRv.addItemDecoration(DecorationPortrait(true))
        adapter = CourseRecentActivityListAdapter(R.layout.i_recentactivity_list)
        listRv.setAdapter(adapter)
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, _: View, i: Int ->
            val pCourseRecentActivity = adapter.getData()[i] as PCourseRecentActivity
            // An sku_type of 2 opens LiveDetailsWithGoodsActivity; any other value opens
            // SceneDetailsActivity. Both use request code 236 and pass the sku under the key
            // "string".
            if (pCourseRecentActivity.sku_type != 2) {
                startActivityForResult(SceneDetailsActivity::class.java, 236, "string" to pCourseRecentActivity.sku!!)
            } else
                startActivityForResult(LiveDetailsWithGoodsActivity::class.java, 236, "string" to pCourseRecentActivity.sku!!)
        }
    }
}
