/*
 * Shows one special area as a refreshable list of course sections, keyed by the area id from the
 * fragment arguments. Each refresh sends five requests in parallel: the area detail plus four
 * section lists, with the set of four chosen by newStyle. Every callback, whether it succeeds or
 * fails, bumps a shared response counter. When the counter reaches requestCount, the adapter rows
 * are rebuilt from the non-empty section lists in a fixed order. Item clicks use each row's
 * section code to pick the matching list and index into it, and header clicks open full section
 * screens whose result can trigger another refresh.
 */
package com.gartenix.moreschool.functions.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.SpecialAreaAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PBanner
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PSpecialAreaInfo
import com.gartenix.moreschool.entities.response.PTypeCourse
import com.gartenix.moreschool.functions.scene.ActivitySubClassListActivity
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.basics.NetworkUtil
import com.gartenix.moreschool.widgets.bitmap.GlideApp
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import retrofit2.Call

/**
 * Inherited list plumbing (listRl, listRv, setEmptyView, finishRefresh) comes from
 * IListIDFragment; this class supplies the requests, the row building and the click routing.
 */
@ContentView(R.layout.v_special_area_list)
class SpecialAreaFragment : IListIDFragment(),View.OnClickListener {
    /**
     * Created in initListView; being lateinit, any access before that call throws.
     */
    private lateinit var adapter: SpecialAreaAdapter
    /**
     * Backing rows for the adapter; each PTypeCourse carries only a section code, while the course
     * items themselves live in the section lists below.
     */
    private val list = arrayListOf<PTypeCourse>()
    /**
     * Area id read from the "int" argument, sent with every request and passed on to the section
     * list screens.
     */
    private var sId = 0
    /**
     * True when the "int1" argument equals 1; it selects banner, scene, online lesson and consult
     * sections and hides the top background image.
     */
    private var newStyle = false
    /**
     * Each section list is cleared and refilled by its own request callback, so a refresh replaces
     * items rather than appending them.
     */
    private val pCourseOnlineCampList = arrayListOf<PCourseMain>()
    private val pFreeCourseList = arrayListOf<PCourseMain>()
    private val pSceneOffList = arrayListOf<PCourseMain>()
    private val pOtherCourseList = arrayListOf<PCourseMain>()
    private val pBannerList = arrayListOf<PCourseMain>()
    private val pOnlineLessonList = arrayListOf<PCourseMain>()
    private val pConsultList = arrayListOf<PCourseMain>()
    /**
     * Responses counted in the current round; reset at the start of requestData.
     */
    private var responseCount = 0
    /**
     * Matches the five requests that requestData sends in either style: the detail request plus
     * four section requests.
     */
    private var requestCount = 5
    /**
     * Updated by the scroll listener in initListView.
     */
    private var scrollOrientation = UP
    private var type :String?= null

    /**
     * Hands the base class the adapter's current rows.
     */
    override fun syncData(): List<PTypeCourse> {
        return this.adapter.data
    }

    fun setData() {
        onRefresh()
    }

    /**
     * Both branches send the detail request and requestSceneOffline; the other three differ by
     * style, so the round always totals five callbacks.
     */
    override fun requestData() {
        // Every round of requests counts its responses from zero again
        responseCount = 0
        requestTeacherSpecialDetails()
        if (newStyle) {
            requestBanner()
            requestSceneOffline()
            requestOnlineLesson()
            requestConsult()
        } else {
            requestOnlineCamp()
            requestFreeCourse()
            requestSceneOffline()
            requestOtherCourse()
        }
    }

    /**
     * Loads the area detail, which is used only for the page background images, and then counts
     * itself as one of the five responses.
     */
    private fun requestTeacherSpecialDetails() {
        getRequest().getTeacherSpecialDetails(sId).enqueue(object : ResponseCallback<DataEntity<PSpecialAreaInfo>>() {
            override fun onSuc(body: DataEntity<PSpecialAreaInfo>) {
                // An empty payload still counts, so the round can finish without this data.
                body.data ?: return calculateResponseCount()
                (activity_2 ?: return calculateResponseCount()).apply {
                    // A destroyed activity or a detached fragment skips all view work here.
                    if (this.isDestroyed || isDetached)
                        return
                    // In the new style the header image is hidden and the background URLs are
                    // never loaded.
                    if (newStyle) {
                        val bgTop = findViewById<ImageView>(R.id.bg_top)
                        bgTop.visibility = View.GONE
                    } else {
                        // Both background images are drawn through a dark
                        // ColorFilterTransformation so content on top stays readable.
                        GlideApp.with(this@SpecialAreaFragment).load(body.data?.head_background_img)
                                .transforms(ColorFilterTransformation(resources.getColor(R.color.black_33000000)))
                                .into(findViewById<ImageView>(R.id.bg_top))
                        GlideApp.with(this@SpecialAreaFragment).load(body.data?.lower_background_img)
                                .transforms(ColorFilterTransformation(resources.getColor(R.color.black_33000000)))
                                .into(findViewById<ImageView>(R.id.bg_bottom))
                    }
                    calculateResponseCount()
                }
            }

            override fun onFail(body: DataEntity<PSpecialAreaInfo>) {
                super.onFail(body)
                calculateResponseCount()
            }

            override fun onFailure(call: Call<DataEntity<PSpecialAreaInfo>>, t: Throwable) {
                super.onFailure(call, t)
                calculateResponseCount()
            }
        })
    }

    /**
     * Every section request follows this shape: fetch the resources for sId with a section code,
     * replace the matching list, then count the response from onSuc, onFail or onFailure so the
     * total can reach requestCount.
     */
    private fun requestOnlineCamp() {
        // Requests the section-code resources for this area; besides the code, only the second
        // argument differs between section requests (1 here, 4 or 5 elsewhere).
        getRequest().getTeacherSpecialResources(1, 1, ONLINE_CAMP, sId).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                body.data ?: return calculateResponseCount()
                // Clearing first means that a second refresh shows only the latest server list.
                if (!pCourseOnlineCampList.isEmpty()) pCourseOnlineCampList.clear()
                pCourseOnlineCampList.addAll(body.data!!.list!!)
                calculateResponseCount()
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

    private fun requestFreeCourse() {
        getRequest().getTeacherSpecialResources(1, 4, FREE_COURSE, sId).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                body.data ?: return calculateResponseCount()
                if (!pFreeCourseList.isEmpty()) pFreeCourseList.clear()
                pFreeCourseList.addAll(body.data!!.list!!)
                calculateResponseCount()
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

    private fun requestSceneOffline() {
        getRequest().getTeacherSpecialResources(1, 4, SCENE_OFFLINE, sId).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                body.data ?: return calculateResponseCount()
                if (!pSceneOffList.isEmpty()) pSceneOffList.clear()
                pSceneOffList.addAll(body.data!!.list!!)
                calculateResponseCount()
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

    private fun requestOtherCourse() {
        getRequest().getTeacherSpecialResources(1, 5, OTHER_COURSE, sId).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                body.data ?: return calculateResponseCount()
                if (!pOtherCourseList.isEmpty()) pOtherCourseList.clear()
                pOtherCourseList.addAll(body.data!!.list!!)
                calculateResponseCount()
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

    private fun requestBanner() {
        getRequest().getTeacherSpecialResources(1, 4, BANNER, sId).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                // The new-style section callbacks drop responses that arrive after the fragment is
                // detached, before touching any list.
                if (isDetached) return
                body.data ?: return calculateResponseCount()
                if (!pBannerList.isEmpty()) pBannerList.clear()
                pBannerList.addAll(body.data!!.list!!)
                calculateResponseCount()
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

    private fun requestOnlineLesson() {
        getRequest().getTeacherSpecialResources(1, 4, ONLINE_LESSON, sId).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                if (isDetached) return
                body.data ?: return calculateResponseCount()
                if (!pOnlineLessonList.isEmpty()) pOnlineLessonList.clear()
                pOnlineLessonList.addAll(body.data!!.list!!)
                calculateResponseCount()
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

    private fun requestConsult() {
        getRequest().getTeacherSpecialResources(1, 4, CONSULT, sId).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                if (isDetached) return
                body.data ?: return calculateResponseCount()
                if (!pConsultList.isEmpty()) pConsultList.clear()
                pConsultList.addAll(body.data!!.list!!)
                calculateResponseCount()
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

    /**
     * With no network, shows the no-network empty view and turns freshTv into a retry button that
     * calls onRefresh.
     */
    override fun checkNetwork() {
        if (!NetworkUtil.isNetAvailable(activity_2)) {
            toast(R.string.network_is_not_available)
            setEmptyView(R.drawable.network_blank, R.string.prompt_no_network)
            freshTv?.visibility = View.VISIBLE
            freshTv?.setOnClickListener { onRefresh() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 236 is the request code used when the section headers open ActivitySubClassListActivity;
        // a 237 result from that screen reloads this page.
        if (requestCode == 236 && resultCode == 237) {
            onRefresh()
        }
    }

    /**
     * Called once per request outcome; only the call that makes responseCount equal requestCount
     * sets SPECIFY_1 and redraws. Example: with four responses in, the fifth call makes the count
     * 5 == 5 and triggers updateView.
     */
    fun calculateResponseCount() {
        responseCount++
        if (responseCount == requestCount) {
            requestType = SPECIFY_1
            updateView()
        }
    }

    /**
     * The rows are rebuilt only when requestType is SPECIFY_1, that is, after a full round;
     * otherwise the existing rows are just redrawn. Load more stays off because all sections
     * arrive in one round.
     */
    override fun updateView() {
        super.updateView()
        showListView()
        finishRefresh()
        if (requestType == SPECIFY_1) {
            syncMainPageView()
        }
        this.adapter.notifyDataSetChanged()
        setLoadMoreEnable(false)
    }

    /**
     * Rebuilds the rows in fixed order (banner 0, then 25 to 30), adding a row only for a
     * non-empty list and handing that list to the adapter. Example: if only the banner and scene
     * lists came back with items, the rows become PTypeCourse(0) and PTypeCourse(27).
     */
    private fun syncMainPageView() {
        val data = adapter.data
        // The old rows are dropped first so a refresh does not duplicate sections.
        if (data.isNotEmpty()) {
            adapter.data.clear()
        }
        if (!pBannerList.isEmpty()) {
            adapter.setBannerList(pBannerList)
            adapter.data.add(PTypeCourse(0))
        }
        if (!pCourseOnlineCampList.isEmpty()) {
            adapter.setCourseOnlineCampList(pCourseOnlineCampList)
            adapter.data.add(PTypeCourse(25))
        }
        if (!pFreeCourseList.isEmpty()) {
            adapter.setFreeCourseList(pFreeCourseList)
            adapter.data.add(PTypeCourse(26))
        }
        if (!pSceneOffList.isEmpty()) {
            adapter.setSceneOffList(pSceneOffList)
            adapter.data.add(PTypeCourse(27))
        }
        if (!pOtherCourseList.isEmpty()) {
            adapter.setOtherCourseList(pOtherCourseList)
            adapter.data.add(PTypeCourse(28))
        }
        if (!pOnlineLessonList.isEmpty()) {
            adapter.setOnlineLessonList(pOnlineLessonList)
            adapter.data.add(PTypeCourse(29))
        }
        if (!pConsultList.isEmpty()) {
            adapter.setConsultList(pConsultList)
            adapter.data.add(PTypeCourse(30))
        }
    }

    /**
     * Reads the arguments before building the adapter, because the adapter takes newStyle at
     * construction and every request uses sId.
     */
    override fun initListView() {
        this.sId = bundle.getInt("int")
        this.newStyle = bundle.getInt("int1") == 1
        listRl?.setEnableLoadMore(false)
        this.adapter = SpecialAreaAdapter(list, newStyle)
        adapter.setFragment(this)
        listRv?.adapter = adapter
        // Ten off-screen item views are kept and nested scrolling is turned off, which fits a list
        // whose rows each hold a whole section.
        listRv?.setItemViewCacheSize(10)
        listRv?.isDrawingCacheEnabled = true
        listRv?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        listRv?.isNestedScrollingEnabled = false
        // Any dy of zero or more counts as DOWN. Image loading pauses while the list is dragged or
        // settling and resumes when it goes idle, so scrolling does not fight image decoding.
        listRv?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOrientation = if (dy >= 0) DOWN else UP
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Glide.with throws for a context whose activity is already destroyed, so the try
                // block keeps a late scroll event from crashing the screen.
                try {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> context?.let { Glide.with(it).resumeRequests() }
                        RecyclerView.SCROLL_STATE_DRAGGING -> context?.let { Glide.with(it).pauseRequests() }
                        RecyclerView.SCROLL_STATE_SETTLING -> context?.let { Glide.with(it).pauseRequests() }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.e("e$Unit")
                }
            }
        })

        // The type argument is the row's section code, and position indexes into that section's
        // list. Each code maps to a fixed launch: 25 goes through sku_type 110, 26, 28 and 29
        // through type 1 with sku, and 27 and 30 through type 3 with web_view_url and act_id.
        adapter.setOnItemTypeClickListener(object : OnItemTypeClickListener {
            override fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                try {
                    when (type) {
                        0 -> {
                            // Banner items open according to their ad type
                            val m = pBannerList[position]
                            when (m.ads_type) {
                                PBanner.LINK -> Correspond.startCorrespondingWebActivity(activity_2 as IActivity, "type_special", m.link!!, m.title!!)
                                PBanner.LINK_v2 -> Correspond.startCorrespondingActivity(activity_2 as IActivity, 3, m.web_view_url!!, m.act_id)
                                PBanner.ON_LINE -> {
                                    // Online banners are given sku_type 110 and an sku taken from
                                    // commodity_id before launching, the same rewrite used for
                                    // online camp rows.
                                    m.sku_type = 110
                                    m.sku = m.commodity_id.toString()
                                    Correspond.startCorrespondingActivity(activity_2 as IActivity, m.sku_type, m.sku!!)
                                }
                                else -> Correspond.startCorrespondingActivity(activity_2 as IActivity, m.sku_type, m.sku!!)
                            }
                        }
                        25 -> {
                            val m = pCourseOnlineCampList[position]
                            m.sku_type = 110
                            // The rewrite changes the item stored in pCourseOnlineCampList itself,
                            // so later clicks see the updated sku fields.
                            m.sku = "${m.commodity_id}"
                            Correspond.startCorrespondingActivity(activity_2 as IActivity, m.sku_type, m.sku!!)
                        }
                        26 -> {
                            val m = pFreeCourseList[position]
                            Correspond.startCorrespondingActivity(activity_2 as IActivity, 1, m.sku!!)
                        }
                        27 -> {
                            val m = pSceneOffList[position]
                            Correspond.startCorrespondingActivity(activity_2 as IActivity, 3, m.web_view_url!!,m.act_id)
                        }
                        28 -> {
                            val m = pOtherCourseList[position]
                            Correspond.startCorrespondingActivity(activity_2 as IActivity, 1, m.sku!!)
                        }
                        29 -> {
                            val m = pOnlineLessonList[position]
                            Correspond.startCorrespondingActivity(activity_2 as IActivity, 1, m.sku!!)
                        }
                        30 -> {
                            val m = pConsultList[position]
                            Correspond.startCorrespondingActivity(activity_2 as IActivity, 3, m.web_view_url!!,m.act_id)
                        }
                        else -> return
                    }
                } catch (e: Exception) {
                    // A missing field hit by !!, a non-IActivity host, or a stale position all end
                    // up here and are reported with the error_load toast instead of crashing.
                    e.printStackTrace()
                    toast(R.string.error_load)
                }
            }
        })
        // Handles taps on a section's header bar: row 25 opens the online camp screen, and rows 26
        // to 30 open ActivitySubClassListActivity with that code as "type" and sId as "int".
        adapter.setOnItemChildClickListener { adapter, view, position ->
            //此处实现子条目点击事件
            val viewID = view.id
            when (viewID) {
                R.id.vmodeltextbar_linear -> {
                    val pTypeCourse = adapter.data[position] as PTypeCourse
                    when (pTypeCourse.entityType) {
                        25 -> {
                            OnlineCampListActivity.startOnlineCampActivity(activity_2 as IActivity, 25, sId)
                        }
                        // Started with request code 236 so that onActivityResult can refresh this
                        // page when the screen returns 237.
                        26 -> startActivityForResult(ActivitySubClassListActivity::class.java,236, "type" to 26
                                , "int" to sId)
                        27 -> startActivityForResult(ActivitySubClassListActivity::class.java,236, "type" to 27
                                , "int" to sId)
                        28 -> startActivityForResult(ActivitySubClassListActivity::class.java,236, "type" to 28
                                , "int" to sId)
                        29 -> startActivityForResult(ActivitySubClassListActivity::class.java,236, "type" to 29
                                , "int" to sId)
                        30 -> startActivityForResult(ActivitySubClassListActivity::class.java,236, "type" to 30
                                , "int" to sId)
                    }
                }
            }
        }
        listRl?.setEnableLoadMore(false)
    }

    /**
     * The adapter's refresh flag is set before the base refresh starts, and load more is switched
     * off again afterward.
     */
    override fun onRefresh() {
        adapter.refresh = true
        super.onRefresh()
        setLoadMoreEnable(false)
    }

    override fun onClick(v: View?) {
        val viewID = v!!.id
        when (viewID) {
        }
    }

    /**
     * needSetOnMultiPurposeListener is cleared before this fragment installs its own refresh
     * listener on listRl.
     */
    override fun initView(view: View) {
        super.initView(view)
        needSetOnMultiPurposeListener = false
        listRl?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // finishRefresh(3000) ends the pull animation after at most 3 seconds even if
                // responses are still pending; onRefresh then starts the reload.
                listRl?.finishRefresh(3000)
                onRefresh()
            }

            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // Paging is disabled, so a load-more gesture only has its indicator closed after 3
                // seconds.
                listRl?.finishLoadMore(3000)
            }
        })
    }

    /**
     * UP and DOWN are the scroll directions. The remaining values are the section codes sent as
     * the third argument of getTeacherSpecialResources.
     */
    companion object {
        val UP = 0
        var DOWN = 1
            private set
        var ONLINE_CAMP = 1
            private set
        var FREE_COURSE = 2
            private set
        var SCENE_OFFLINE = 3
            private set
        var OTHER_COURSE = 4
            private set
        var CONSULT = 5
            private set
        var ONLINE_LESSON = 6
            private set
        var BANNER = 7
            private set
        var INDIVIDUAL_CASE = 8
            private set

        /**
         * Puts only the area id under "int"; the "int1" style flag is read from the same bundle in
         * initListView.
         */
        fun getInstance(int:Int): IFragment {
            val fragment = SpecialAreaFragment()
            val args = Bundle()
            args.putInt("int", int)
            fragment.arguments = args
            return fragment
        }
    }
}
