/*
 * Builds a single-page course feed inside a refreshable list, with up to five sections: banners,
 * live courses, free experience, life camp and classify tags. requestData starts four network
 * calls at once. Every callback, whether it succeeds, gets a server failure or a transport
 * failure, goes through calculateResponseCount, which starts the fifth call after the third
 * response. Once all five calls have answered, it marks the load as SPECIFY_1 and calls
 * updateView. updateView rebuilds the adapter rows from whichever stored lists are non-empty; each
 * row is a PTypeCourse marker whose entity type (0, 2, 18, 19, 20) selects the section, and clicks
 * map that type plus an index back into the matching stored list.
 */
package com.gartenix.moreschool.functions.main

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.LifePageLifeWayListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PBanner
import com.gartenix.moreschool.entities.response.PCourseClassics
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.entities.response.PTypeCourse
import com.gartenix.moreschool.functions.scene.ActivitySubClassListActivity
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import retrofit2.Call

@ContentView(R.layout.f_life_way)
class LifePageLifeWayListFragment : IListIDFragment(), View.OnClickListener {

    //当前滚动的方向
    private var scrollOrientation = 0
    //toolbar
    private lateinit var tb: Toolbar
    //请求结束的接口数量
    private var responseCount = 0

    var type: String? = null

    /**
     * Backing list handed to the adapter constructor in initListView; after that the rows are
     * edited through adapterLifePage.data, which is what syncData reports.
     */
    val list = ArrayList<PTypeCourse>()

    lateinit var adapterLifePage: LifePageLifeWayListAdapter
    /**
     * Latest result of each section request, written by the callbacks and read by syncLifePageView
     * and the click listeners. For every section except banners, a null or empty response leaves
     * the previous contents in place, so a refresh that returns nothing keeps showing the old
     * items.
     */
    private val pBannerList = ArrayList<PBanner>()
    private var pLiveBroadcastList = ArrayList<PCourseRecentActivity>()
    private var pLifePageExperienceForFreeList = ArrayList<PCourseMain>()
    private var pLifePageBeautifulLifeCampList = ArrayList<PCourseMain>()
    private var pLifePageMeiHaoClassifyTypeList = ArrayList<PCourseClassics>()

    //请求总数
    private var requestCount: Int = 5

    /**
     * Reports the rows currently in the adapter, which are the section markers built by
     * syncLifePageView.
     */
    override fun syncData(): List<PTypeCourse> {
        return adapterLifePage.data
    }

    /**
     * Sizes the toolbar to the theme's actionBarSize plus the status bar height. For example, an
     * action bar of 168px and a status bar of 72px give a 240px tall bar with 72px top padding, so
     * the bar's own content stays 168px tall below the status bar.
     */
    private fun initToolbar() {
        tb = requireView().findViewById(R.id.fmainpagelist_tb)
        val tv = TypedValue()
        context?.theme?.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        val textSizeAttr = intArrayOf(android.R.attr.actionBarSize)
        val a = context?.obtainStyledAttributes(tv.resourceId, textSizeAttr)
        // Needs an attached context: with a null context no TypedArray is obtained, so `a` is null
        // and the !! throws. An unresolvable attribute instead reads as 0.
        val height: Int = a?.getDimensionPixelSize(0, 0)!! + ScreenUtil.getStatusBarHeight(activity_2)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        tb.setPadding(0, ScreenUtil.getStatusBarHeight(activity_2), 0, 0)
        tb.layoutParams = params
        // The TypedArray is recycled only after its dimension has been read.
        a?.recycle()
    }

    /**
     * Hides the loading state and ends the pull-to-refresh before redrawing; notifyDataSetChanged
     * runs on every call, whether or not the rows were rebuilt.
     */
    override fun updateView() {
        super.updateView()
        showListView()
        finishRefresh()
        // Rows are rebuilt only after a full five-response load has set SPECIFY_1; other calls
        // redraw the existing rows.
        if (requestType == SPECIFY_1) {
            syncLifePageView()
        }
        adapterLifePage.notifyDataSetChanged()
    }

    /**
     * Clears all rows, then appends one marker per non-empty section in a fixed order: banner (0),
     * live (2), free experience (18), camp (19), classify (20). Each section's list is passed to
     * the adapter before its marker is added.
     */
    private fun syncLifePageView() {
        if (adapterLifePage.data.isNotEmpty()) {
            adapterLifePage.data.clear()
        }
        if (pBannerList.isNotEmpty()) {
            adapterLifePage.setBannerList(pBannerList)
            // A section gets a row only when its list has data, so an empty section leaves no
            // blank slot in the feed.
            adapterLifePage.data.add(PTypeCourse(0))
        }
        if (pLiveBroadcastList.isNotEmpty()) {
            adapterLifePage.setRecentActivityList(pLiveBroadcastList)
            adapterLifePage.data.add(PTypeCourse(2))
        }
        if (pLifePageExperienceForFreeList.isNotEmpty()) {
            adapterLifePage.setLifePageRecentUpdateList(pLifePageExperienceForFreeList)
            adapterLifePage.data.add(PTypeCourse(18))
        }
        if (pLifePageBeautifulLifeCampList.isNotEmpty()) {
            adapterLifePage.setLifePageBeautifulLifeCampList(pLifePageBeautifulLifeCampList)
            adapterLifePage.data.add(PTypeCourse(19))
        }
        if (pLifePageMeiHaoClassifyTypeList.isNotEmpty()) {
            adapterLifePage.setLifePageMeiHaoClassifyTypeList(pLifePageMeiHaoClassifyTypeList)
            adapterLifePage.data.add(PTypeCourse(20))
        }
    }

    /**
     * requestCount is 5: four calls from requestData1 plus one from requestData2. Example: banner,
     * live and free experience answer (counts 1, 2, 3), and the third answer starts
     * requestMeiHaoType; the camp answer makes 4 and the classify answer makes 5, which rebuilds
     * the view. Each callback path must call this exactly once, or the count never reaches 5 and
     * the rows are never rebuilt.
     */
    fun calculateResponseCount() {
        responseCount++
        if (responseCount == 3) {
            //请求部分完成
            requestData2()
            // The page has no paging, so load-more is switched off again while the rest of the
            // load finishes.
            setLoadMoreEnable(false)
        } else if (responseCount == requestCount) {
            //请求全部完成
            requestType = SPECIFY_1
            updateView()
        }
    }

    /**
     * Restarts loading through onRefresh and keeps load-more disabled.
     */
    fun setData() {
        onRefresh()
        setLoadMoreEnable(false)
    }

    /**
     * The counter must be reset before new calls start; otherwise counts left from an earlier load
     * would shift when the 3 and 5 thresholds are reached.
     */
    override fun requestData() {
        responseCount = 0
        requestData1()
    }

    /**
     * Fires four independent calls without waiting, so their callbacks can arrive in any order.
     */
    private fun requestData1() {
        requestBanner()
        requestLiveBroadcast()
        requestExperienceForFree()
        requestBeautifulLifeCamp()
    }

    /**
     * Started only by calculateResponseCount, once three of the first four calls have answered.
     */
    private fun requestData2() {
        requestMeiHaoType()
    }

    //banner
    private fun requestBanner() {
        // Unlike the other sections, a response with non-null data and an empty list still
        // replaces the stored banners, which removes the banner row on the next rebuild.
        request.homeBanners(2).enqueue(object : ResponseCallback<ListEntity<PBanner>>() {
            override fun onSuc(body: ListEntity<PBanner>) {
                // A missing data block still counts as a response, so the load can finish.
                body.data ?: return calculateResponseCount()
                if (pBannerList.isNotEmpty()) {
                    pBannerList.clear()
                }
                pBannerList.addAll(body.data!!.list!!)
                calculateResponseCount()
            }
            override fun onFail(body: ListEntity<PBanner>) {
                super.onFail(body)
                calculateResponseCount()
            }
            override fun onFailure(call: Call<ListEntity<PBanner>>, t: Throwable) {
                super.onFailure(call, t)
                calculateResponseCount()
            }
        })
    }

    //直播
    private fun requestLiveBroadcast() {
        // Each outcome ends in exactly one calculateResponseCount call: null data, an empty list,
        // a stored list, a server failure or a transport failure.
        request.liveCourses(1, 1, 2, 1).enqueue(object : ResponseCallback<ListEntity<PCourseRecentActivity>>() {
            override fun onSuc(body: ListEntity<PCourseRecentActivity>) {
                when {
                    body.data == null -> calculateResponseCount()
                    // An empty list counts as a response but keeps the previously stored live
                    // items.
                    body.data?.list?.size == 0 -> calculateResponseCount()
                    else -> {
                        if (pLiveBroadcastList.isNotEmpty()) {
                            pLiveBroadcastList.clear()
                        }
                        pLiveBroadcastList.addAll(body.data!!.list!!)
                        calculateResponseCount()
                    }
                }
            }
            override fun onFail(body: ListEntity<PCourseRecentActivity>) {
                super.onFail(body)
                calculateResponseCount()
            }
            override fun onFailure(call: Call<ListEntity<PCourseRecentActivity>>, t: Throwable) {
                super.onFailure(call, t)
                calculateResponseCount()
            }
        })
    }

    //体验专区
    private fun requestExperienceForFree() {
        request.getFreeExperience(1, 4, 2).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                when {
                    body.data == null -> calculateResponseCount()
                    body.data?.list?.size == 0 -> calculateResponseCount()
                    else -> {
                        if (pLifePageExperienceForFreeList.isNotEmpty()) {
                            pLifePageExperienceForFreeList.clear()
                        }
                        pLifePageExperienceForFreeList.addAll(body.data!!.list!!)
                        calculateResponseCount()
                    }
                }
            }
            override fun onFail(body: ListEntity<PCourseMain>) {
                super.onFail(body)
                calculateResponseCount()
            }
            override fun onFailure(call: Call<ListEntity<PCourseMain>>, t: Throwable) {
                super.onFailure(call, t)
                calculateResponseCount()
            }
        })
    }

    //美好生活营
    private fun requestBeautifulLifeCamp() {
        request.onlineCamp(refreshSign, 4, 2, 1).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                when {
                    body.data == null -> calculateResponseCount()
                    body.data?.list?.size == 0 -> calculateResponseCount()
                    else -> {
                        if (pLifePageBeautifulLifeCampList.isNotEmpty()) {
                            pLifePageBeautifulLifeCampList.clear()
                        }
                        pLifePageBeautifulLifeCampList.addAll(body.data!!.list!!)
                        calculateResponseCount()
                    }
                }
            }
            override fun onFail(body: ListEntity<PCourseMain>) {
                super.onFail(body)
                calculateResponseCount()
            }
            override fun onFailure(call: Call<ListEntity<PCourseMain>>, t: Throwable) {
                super.onFailure(call, t)
                calculateResponseCount()
            }
        })
    }

    //美好生活分类标签
    private fun requestMeiHaoType() {
        // This is the fifth call, and its answer can arrive before or after the last of the first
        // four. Whichever answer comes last brings the count to 5.
        request.getMeiHaoType().enqueue(object : ResponseCallback<ListEntity<PCourseClassics>>() {
            override fun onSuc(body: ListEntity<PCourseClassics>) {
                when {
                    body.data == null -> calculateResponseCount()
                    body.data?.list?.size == 0 -> calculateResponseCount()
                    else -> {
                        if (pLifePageMeiHaoClassifyTypeList.isNotEmpty()) {
                            pLifePageMeiHaoClassifyTypeList.clear()
                        }
                        pLifePageMeiHaoClassifyTypeList.addAll(body.data!!.list!!)
                        calculateResponseCount()
                    }
                }
            }
            override fun onFail(body: ListEntity<PCourseClassics>) {
                super.onFail(body)
                calculateResponseCount()
            }
            override fun onFailure(call: Call<ListEntity<PCourseClassics>>, t: Throwable) {
                super.onFailure(call, t)
                calculateResponseCount()
            }
        })
    }

    override fun onClick(v: View?) {
        if (!checkGoLogin()) {
            return
        }
        when (v!!.id) {

        }
    }

    /**
     * Runs the base view setup first, then sizes the toolbar and gives the list container a white
     * background.
     */
    override fun initView(view: View) {
        super.initView(view)
        initToolbar()
        requireView().findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(Color.WHITE)
    }

    /**
     * Creates the adapter, gives it a back reference to this fragment through setFragment, and
     * keeps up to 10 off-screen item views cached.
     */
    override fun initListView() {
        listRl?.isEnableLoadMore = false
        adapterLifePage = LifePageLifeWayListAdapter(list)
        adapterLifePage.setFragment(this)
        listRv?.adapter = adapterLifePage
        listRv?.setItemViewCacheSize(10)
        listRv?.isDrawingCacheEnabled = true
        listRv?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

        listRv?.setOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            // scrollOrientation becomes 1 when the list moves down or not at all (dy >= 0) and 0
            // when it moves up.
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //滑动的方向，上滑，还是下滑
                scrollOrientation = if (dy >= 0) 1 else 0
            }

            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Assumes a LinearLayoutManager; any other layout manager makes this cast throw
                // ClassCastException.
                val layoutManager = recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
                //滑动过程中第一个可见item的位置
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                //滑动过程中最后一个可见item的位置
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Glide requests pause while the user drags or the list flings and resume when
                // scrolling stops, so images for the rows left on screen load at that point.
                when (newState) {
                    //RecyclerView.SCROLL_STATE_IDLE==0
                    //停止滚动状态:不滚动的时候,加载所有图片
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        try {
                            // Any exception from Glide here is logged and swallowed, so it does
                            // not interrupt scrolling.
                            context?.let { Glide.with(it).resumeRequests() }
                        } catch (e: Exception) {
                            LogUtil.e("e" + e.printStackTrace())
                        }
                    }
                    //RecyclerView.SCROLL_STATE_DRAGGING==1
                    //拖动状态:拖动的时候,暂停加载图片
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        try {
                            context?.let { Glide.with(it).pauseRequests() }
                        } catch (e: Exception) {
                            LogUtil.e("e" + e.printStackTrace())
                        }
                    }
                    //RecyclerView.SCROLL_STATE_SETTLING==2
                    //惯性状态:惯性滚动的时候,暂停加载图片
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        try {
                            context?.let { Glide.with(it).pauseRequests() }
                        } catch (e: Exception) {
                            LogUtil.e("e" + e.printStackTrace())
                        }
                    }
                }
            }
        })

        // Dispatches on the section type, and position is used as an index into that section's
        // stored list (pBannerList, pLiveBroadcastList and so on), not into the adapter rows.
        adapterLifePage.setOnItemTypeClickListener(object : OnItemTypeClickListener {
            override fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                try {
                    when (type) {
                        18 -> (activity_2 as IActivity).let {
                            // Free-experience items always open with correspond type 1 and the
                            // item's sku.
                            Correspond.startCorrespondingActivity(it, 1, pLifePageExperienceForFreeList[position].sku!!)
                        }

                        19 -> (activity_2 as IActivity).let {
                            // Camp items are rewritten in place to sku_type 110 with the commodity
                            // id as a string sku before opening, so the stored item keeps these
                            // values afterwards.
                            pLifePageBeautifulLifeCampList[position].apply {
                                sku_type = 110
                                sku = "$commodity_id"
                            }
                            Correspond.startCorrespondingActivity(it, pLifePageBeautifulLifeCampList[position].sku_type, pLifePageBeautifulLifeCampList[position].sku!!)
                        }

                        //轮播图通用跳转
                        0 -> {
                            val list = pBannerList
                            // Banner targets depend on ads_type: LINK opens a web page from link
                            // and title, LINK_v2 opens type 3 with the activity's web_view_url and
                            // act_id, ON_LINE rewrites the item like a camp item, and any other
                            // value uses the banner's own sku_type and sku.
                            when (list[position].ads_type) {
                                PBanner.LINK -> Correspond.startCorrespondingWebActivity(activity_2 as IActivity, "type_special", list[position].link!!, list[position].title!!)
                                PBanner.LINK_v2 ->
                                    (activity_2 as IActivity).let { Correspond.startCorrespondingActivity(it, 3, list[position].act?.web_view_url!!, list[position].act_id) }
                                PBanner.ON_LINE ->
                                    (activity_2 as IActivity).let {
                                        // Assigns commodity_id to sku directly here, unlike the
                                        // camp branch, which converts it with a string template.
                                        list[position].apply {
                                            sku_type = 110
                                            sku = commodity_id
                                        }
                                        Correspond.startCorrespondingActivity(it, list[position].sku_type, list[position].sku!!)
                                    }
                                else -> (activity_2 as IActivity).let { Correspond.startCorrespondingActivity(it, list[position].sku_type, list[position].sku!!) }
                            }
                        }

                        //直播
                        2 -> {
                            // The live item is read once and its own sku_type and sku choose the
                            // screen.
                            val l = pLiveBroadcastList[position]
                            (activity_2 as IActivity).let { Correspond.startCorrespondingActivity(it, l.sku_type, l.sku!!) }
                        }
                        // 1001 is not one of the row types added by syncLifePageView; it opens the
                        // full live-course list with argument 1.
                        1001 -> {
                            LiveBroadcastListActivity.startLiveBroadcastListActivity((activity_2 as IActivity) as Activity, 1)
                        }
                    }
                } catch (e: Exception) {
                    // A null field hit by !!, an index outside the stored list or a failed
                    // activity cast all end here and show the error_load toast instead of
                    // crashing.
                    e.printStackTrace()
                    toast(R.string.error_load)
                }
            }
        })

        // Handles taps on a section's title bar, which is the vmodeltextbar_linear view.
        adapterLifePage.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                if (view.id == R.id.vmodeltextbar_linear) {
                    // adapter.data holds the PTypeCourse markers, so i is a row index here, unlike
                    // position in the item-type listener.
                    val entityType = (adapter.data[i] as PTypeCourse).entityType
                    if (entityType == 18 || entityType == 19) {
                        // Only the free-experience (18) and camp (19) title bars open the sub-list
                        // screen, using request code 236 and passing the section type as the
                        // "type" extra.
                        startActivityForResult(ActivitySubClassListActivity::class.java, 236, "type" to entityType)
                    }
                }
            }
        })
    }
}
