/*
 * Shows a paged list of topic courses under a collapsing header image. requestData picks a request
 * by the bundle's "type", 4 or 14. Its callback appends each non-empty page to courseList, stores
 * the topic image URL, sets uiType to SPECIFY_1 and calls updateView. updateView copies courseList
 * into the adapter, loads the header image and calls loadFinish. refreshSign is the next page to
 * ask for; 0 marks a fresh load, which clears the list first. Tapping an item opens the course by
 * its sku.
 */
package com.gartenix.moreschool.functions.course

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MonthlyTopicDetailAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.ICustomRecyclerListActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.interfaces.AppBarStateChangeListener
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlinx.android.synthetic.main.activity_monthly_topic_list.*

@ContentView(R.layout.activity_monthly_topic_list)
class MonthlyTopicListActivity:ICustomRecyclerListActivity(), OnItemTypeClickListener, View.OnClickListener {
    // The adapter keeps its own data list, and updateView refills it from courseList each time.
    var listAdapter: MonthlyTopicDetailAdapter = MonthlyTopicDetailAdapter(R.layout.i_mainpage_normal_lesson_1)
    // This is the list handed out by syncData and grown by every successful page; it is cleared
    // only when refreshSign is 0.
    private val courseList = arrayListOf<PCourseMain>()//保存课程列表数据
    // Taken from the latest non-empty page's topic_img; the header image is loaded only when this
    // is non-null.
    var imgUrl: String? = null

    override fun initStatusBarUi() {
        // Starts in light transparent mode, the same mode the appbar listener sets for the
        // expanded header.
        StatusBarUtil.transparencyLightMode(this);
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context){
            val intent = Intent(context, MonthlyTopicListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The bound check keeps a stale position from indexing past courseList; a null sku makes
        // !! throw.
        if (position < courseList.size) {
            Correspond.startCorrespondingActivity(this, 1, courseList[position].sku!!);
        }
    }

    override fun initListView() {
        // Only listeners and layout are set here; the adapter is attached on the first updateView
        // with SPECIFY_1.
        listAdapter.setOnItemTypeClickListener(this)
        initAppbar()
        setToolbarPadding()
        coursedetails_toolbarback_iv.setOnClickListener(this)
        coursedeatails_back_iv.setOnClickListener(this)
    }

    override fun syncData(): MutableList<*> {
        // Returns courseList itself, so later appends show up through the same reference.
        return courseList
    }

    override fun requestData() {
        requestListData()
    }

    override fun updateView(lastId: Int) {
        super.updateView(lastId)
        listAdapter.notifyDataSetChanged()
    }

    override fun updateView() {
        super.updateView()
        // Only a page callback sets SPECIFY_1, so nothing is bound before the first non-empty page
        // arrives.
        if(uiType==SPECIFY_1){
            //课程列表
            if(list_rv.adapter==null){
                list_rv.adapter = listAdapter
                val layoutManager = LinearLayoutManager(this)
                list_rv.layoutManager = layoutManager
                listAdapter.data.addAll(courseList)
            }else{
                listAdapter.data.clear()
                listAdapter.data.addAll(courseList)
                listAdapter.notifyDataSetChanged()
            }
            //显示图片
            if(imgUrl!=null){
                // Types 4 and 14 load the same image with the same placeholder, and any other type
                // shows none.
                when(bundle.getInt("type")){
                    4->{
                        GlideLoadUtil.getInstance()
                            .displayImage(
                                this,
                                this.imgUrl,
                                coursedeatails_thumb_iv,
                                R.drawable.bg_cache_5t
                            )
                    }
                    14->{
                        GlideLoadUtil.getInstance()
                            .displayImage(
                                this,
                                this.imgUrl,
                                coursedeatails_thumb_iv,
                                R.drawable.bg_cache_5t
                            )
                    }
                }
            }

            // refreshSign has already been advanced by the callback, so loadFinish receives the
            // next page number.
            loadFinish(refreshSign)
        }
    }

    private fun initAppbar() {

        // The toolbar is visible only when the header is fully collapsed and hidden in every other
        // state. The status bar switches to light mode when expanded and to dark mode when
        // collapsed.
        coursedeatails_appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {

            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.EXPANDED) {
                    coursedetails_toolbar.visibility = View.INVISIBLE
                    forbidAppBarScroll(true)
                    StatusBarUtil.transparencyLightMode(this@MonthlyTopicListActivity)
                } else if (state == State.COLLAPSED) {
                    coursedetails_toolbar.visibility = View.VISIBLE
                    forbidAppBarScroll(true)
                    StatusBarUtil.transparencyDarMode(this@MonthlyTopicListActivity, false)
                } else {
                    coursedetails_toolbar.visibility = View.INVISIBLE
                }
            }
        })
    }

    //设置禁止或开启AppBarLayout的滚动行为
    private fun forbidAppBarScroll(isForbid: Boolean) {
        // With true, the first child gets SCROLL, EXIT_UNTIL_COLLAPSED and SNAP, and its params
        // are reassigned so the new flags take effect.
        val child = coursedeatails_appbar.getChildAt(0)
        val layoutParams = child.layoutParams as AppBarLayout.LayoutParams
        if (!isForbid) {
            layoutParams.scrollFlags = 0
        } else {
            layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            child.layoutParams = layoutParams
        }
    }

    private fun setToolbarPadding() {
        // Uses the system status bar height and falls back to the local dimen when the id is
        // missing or resolves to 0. For example, id 0 gives height 0, so the local value is used.
        var statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0
        if (statusBarHeight <= 0) {
            statusBarHeight = resources.getDimensionPixelOffset(R.dimen.status_bar_height_local)
        }
        // Both back icons are pushed down by the status bar height, and the toolbar grows by the
        // same amount so its contents clear the transparent status bar.
        val coursedeatails_back_params = coursedeatails_back_iv.layoutParams as ConstraintLayout.LayoutParams
        coursedeatails_back_params.topMargin = statusBarHeight

        val xinImgParams = coursedetails_toolbarback_iv.layoutParams as Toolbar.LayoutParams
        xinImgParams.topMargin = statusBarHeight

        val xinToolbarParams = coursedetails_toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams
        xinToolbarParams.height = xinToolbarParams.height + statusBarHeight
    }

    private fun requestListData() {
        // For a fresh load (0), the list is cleared and the counter set to 1, so page 1 is
        // requested. A success then moves it to 2.
        if(refreshSign==0){
            courseList.clear()
            refreshSign++
        }
        // Type 4 passes 0 as the third argument, while type 14 passes the bundle's "int" value;
        // both ask for page refreshSign.
        when(bundle.getInt("type")){
            4->{
                request
                    .monthlyTopicCourses(
                        refreshSign,
                        5,
                        0
                    )
                    .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                        override fun onSuc(body: ListEntity<PCourseMain>) {
                            // An empty or missing page adds nothing and only ends loading. refreshSign stays put, so
                            // the next request asks for the same page again.
                            if(body.data==null||body.data!!.list==null||body.data!!.list!!.size == 0){
                                loadFinish(refreshSign)
                            }else{
                                // The counter is advanced before updateView, so the next request
                                // and loadFinish both see the following page.
                                refreshSign++
                                imgUrl = body.data?.topic_img
                                courseList.addAll(body.data!!.list!!)//保存课程数据
                                uiType = SPECIFY_1
                                updateView()
                            }
                        }
                    })
            }
            14->{
                // This value is read under the key "int" and sent as the third request argument.
                val topicSku = bundle.getInt("int");
                request
                    .monthlyTopicCourses(
                        refreshSign,
                        5,
                        topicSku
                    )
                    .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                        override fun onSuc(body: ListEntity<PCourseMain>) {
                            // This callback behaves the same as the type 4 one: an empty page only
                            // ends loading and leaves refreshSign unchanged.
                            if(body.data==null||body.data!!.list==null||body.data!!.list!!.size == 0){
                                loadFinish(refreshSign)
                            }else{
                                refreshSign++
                                imgUrl = body.data?.topic_img
                                courseList.addAll(body.data!!.list!!)//保存课程数据
                                uiType = SPECIFY_1
                                updateView()
                            }
                        }
                    })
            }
        }
    }

    override fun onClick(v: View?) {
        // Both back icons, the one in the header and the one in the toolbar, close the screen the
        // same way.
        when (v?.id) {
            R.id.coursedeatails_back_iv -> {
                onBackPressed()
            }
            R.id.coursedetails_toolbarback_iv -> {
                onBackPressed()
            }
        }

    }

}
