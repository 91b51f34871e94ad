/*
 * Loads the course home in one burst: requestData sends 29 calls at once, and each callback bumps
 * responseCount whatever its outcome. When the count reaches requestCount, requestType becomes
 * SPECIFY_1 and updateView lets syncMainPageView rebuild the rows from whatever lists are filled.
 * A section whose call failed keeps the data of the previous refresh. Taps come back from the
 * adapter as a row code plus a position in that section's own list, and onSectionItemClick turns
 * them into screens through Correspond. onPause stops the banner and live carousels.
 */
package com.gartenix.moreschool.functions.main

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MainPageCourseListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PBanner
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.entities.response.PMonthlyTopic
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.entities.response.PSpecialArea
import com.gartenix.moreschool.entities.response.PSpecifySection
import com.gartenix.moreschool.entities.response.PTalkShow
import com.gartenix.moreschool.entities.response.PTypeCourse
import com.gartenix.moreschool.entities.response.PVip
import com.gartenix.moreschool.functions.course.MonthlyTopicListActivity
import com.gartenix.moreschool.functions.mentor.MentorListActivity
import com.gartenix.moreschool.functions.scene.ActivitySubClassListActivity
import com.gartenix.moreschool.functions.scene.SpecialAreaActivity
import com.gartenix.moreschool.functions.user.VipDetailsH5Activity
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import retrofit2.Call

/**
 * 首页课程列表：the course home built from sections. Every section has its own request; when all of
 * them have answered, one PTypeCourse row is added per section that has data, and the lists are
 * handed to MainPageCourseListAdapter through its setters. The lists are kept as the same instances
 * across refreshes, because the adapter's child lists (the live banner above all) hold on to them.
 */
@ContentView(R.layout.f_life_way)
class MainPageCourseListFragment : IListIDFragment(), View.OnClickListener {

    /**
     * The adapter is built over this list in initListView; after that the rows are managed through
     * adapterMainPage.data.
     */
    val list = ArrayList<PTypeCourse>()

    /**
     * Created in initListView; onPause checks isInitialized, and the other users assume the
     * adapter exists.
     */
    lateinit var adapterMainPage: MainPageCourseListAdapter

    //请求结束的接口数量
    private var responseCount = 0

    /**
     * Filled in place by requestList; a request that fails or answers without data leaves the
     * previous refresh's entries here.
     */
    private val pBannerList = ArrayList<PBanner>()
    private val pLiveBroadcastList = ArrayList<PCourseRecentActivity>()
    private val pSpecialAreaList = ArrayList<PSpecialArea>()
    private val pTalkShowList = ArrayList<PTalkShow>()
    private val pCourseOnlineCampList = ArrayList<PCourseMain>()
    private val pGrowUpLibraryList = ArrayList<PCourseMain>()
    private val pSceneOfflineList = ArrayList<PSceneMain>()
    private val pWisdomPublicLessonList = ArrayList<PCourseMain>()
    private val pSpecialThemePosterList = ArrayList<PMonthlyTopic>()
    private val pCustomClassifyOneList = ArrayList<PCourseMain>()
    private val pCustomClassifyTwoList = ArrayList<PCourseMain>()
    private val pCustomClassifyThreeList = ArrayList<PCourseMain>()
    private val pTutorList = ArrayList<PCourseMain>()
    /**
     * Titles of the three custom sections, taken from section_label_name. Each goes to the adapter
     * with its list and to the full-list screen opened from the header bar; it is null if the
     * answer had none.
     */
    private var pCustomClassifyOneTitle: String? = null
    private var pCustomClassifyTwoTitle: String? = null
    private var pCustomClassifyThreeTitle: String? = null
    /**
     * Single-object sections take the answer's data directly, so, unlike the lists, a successful
     * answer without data sets them to null and drops their row.
     */
    private var pVip: PVip? = null
    private var pMonthlyTopic: PMonthlyTopic? = null
    /**
     * The whole short-video answer; syncMainPageView reads data.video_list from it.
     */
    private var pShortVideo: ListEntity<PSpecifySection>? = null

    /**
     * Row codes of the special sections, in screen order; the label of each request is its code.
     */
    private val specifySectionCodes = intArrayOf(32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 55)
    /**
     * Keyed by section code; getOrPut in requestData creates each list on the first refresh and
     * reuses it afterwards.
     */
    private val specifySectionLists = HashMap<Int, ArrayList<PSpecifySection>>()

    //请求总数
    private val requestCount: Int = 16 + specifySectionCodes.size

    /**
     * Hands back the adapter's own data list, not a copy.
     */
    override fun syncData(): List<PTypeCourse> {
        return adapterMainPage.data
    }

    override fun updateView() {
        super.updateView()
        showListView()
        finishRefresh()
        // The rows are rebuilt only once every request has answered.
        if (requestType == SPECIFY_1) {
            syncMainPageView()
        }
        // Runs on every updateView, so the list redraws even when the rows were not rebuilt.
        adapterMainPage.notifyDataSetChanged()
    }

    /**
     * One row per section with data, in this order: banners 0, special area 23, VIP 1, live 2,
     * talk show 22, online camp 11, grow-up library 6, offline scenes 7, monthly topic 4, public
     * lessons 8, theme posters 14, custom sections 15–17, tutors 31, special sections 32–43 and 55,
     * short videos 69.
     */
    private fun syncMainPageView() {
        // Each section's data goes to the adapter before its row is added, so a row never exists
        // without its data.
        val a = adapterMainPage
        // Rows start from nothing each time, so a section whose list is now empty loses its row.
        a.data.clear()
        if (pBannerList.isNotEmpty()) {
            a.setBannerList(pBannerList)
            a.data.add(PTypeCourse(0))
        }
        if (pSpecialAreaList.isNotEmpty()) {
            a.setSpecialAreaList(pSpecialAreaList)
            a.data.add(PTypeCourse(23))
        }
        if (pVip != null) {
            a.pVip = pVip
            a.data.add(PTypeCourse(1))
        }
        if (pLiveBroadcastList.isNotEmpty()) {
            a.setLiveBroadcastList(pLiveBroadcastList)
            a.data.add(PTypeCourse(2))
        }
        if (pTalkShowList.isNotEmpty()) {
            a.setTalkShowList(pTalkShowList)
            a.data.add(PTypeCourse(22))
        }
        if (pCourseOnlineCampList.isNotEmpty()) {
            a.setCourseOnlineCampList(pCourseOnlineCampList)
            a.data.add(PTypeCourse(11))
        }
        if (pGrowUpLibraryList.isNotEmpty()) {
            a.setGrowUpLibraryList(pGrowUpLibraryList)
            a.data.add(PTypeCourse(6))
        }
        if (pSceneOfflineList.isNotEmpty()) {
            a.setSceneOfflineList(pSceneOfflineList)
            a.data.add(PTypeCourse(7))
        }
        if (pMonthlyTopic != null) {
            a.pMonthlyTopic = pMonthlyTopic
            a.data.add(PTypeCourse(4))
        }
        if (pWisdomPublicLessonList.isNotEmpty()) {
            a.setWisdomPublicLessonList(pWisdomPublicLessonList)
            a.data.add(PTypeCourse(8))
        }
        if (pSpecialThemePosterList.isNotEmpty()) {
            a.setSpecialThemePosterList(pSpecialThemePosterList)
            a.data.add(PTypeCourse(14))
        }
        if (pCustomClassifyOneList.isNotEmpty()) {
            // Custom sections pass their title as well; a null title still adds the row.
            a.setCustomClassifyOneList(pCustomClassifyOneTitle, pCustomClassifyOneList)
            a.data.add(PTypeCourse(15))
        }
        if (pCustomClassifyTwoList.isNotEmpty()) {
            a.setCustomClassifyTwoList(pCustomClassifyTwoTitle, pCustomClassifyTwoList)
            a.data.add(PTypeCourse(16))
        }
        if (pCustomClassifyThreeList.isNotEmpty()) {
            a.setCustomClassifyThreeList(pCustomClassifyThreeTitle, pCustomClassifyThreeList)
            a.data.add(PTypeCourse(17))
        }
        if (pTutorList.isNotEmpty()) {
            a.setTutorList(pTutorList)
            a.data.add(PTypeCourse(31))
        }
        // Walks the codes in array order, so special sections appear in that order whatever order
        // their answers arrived in.
        specifySectionCodes.forEach { code ->
            val sections = specifySectionLists[code]
            // The adapter shows the first section of the list and needs its goods.
            if (sections != null && sections.isNotEmpty() && sections[0].goods_list != null) {
                // Each code has its own adapter property, so a new entry in specifySectionCodes
                // needs a branch here too.
                when (code) {
                    32 -> a.specifySection1List = sections
                    33 -> a.specifySection2List = sections
                    34 -> a.specifySection3List = sections
                    35 -> a.specifySection4List = sections
                    36 -> a.specifySection5List = sections
                    37 -> a.specifySection6List = sections
                    38 -> a.specifySection7List = sections
                    39 -> a.specifySection8List = sections
                    40 -> a.specifySection9List = sections
                    41 -> a.specifySection10List = sections
                    42 -> a.specifySection11List = sections
                    43 -> a.specifySection12List = sections
                    55 -> a.specifySection13List = sections
                }
                // The row type is the code itself, for example 35 for the fourth special section.
                a.data.add(PTypeCourse(code))
            }
        }
        val shortVideo = pShortVideo?.data
        // Short videos count only when data exists and its video_list is non-null and non-empty.
        if (shortVideo?.video_list != null && shortVideo.video_list!!.isNotEmpty()) {
            a.setShortVideo(shortVideo)
            a.data.add(PTypeCourse(69))
        }
    }

    /**
     * Every request reports here once, whatever its outcome; the last one rebuilds the rows.
     */
    fun calculateResponseCount() {
        // requestCount is 16 + 13 = 29: thirteen requestList calls, thirteen special sections and
        // three direct calls in requestData. Both sides must stay equal, or the count never
        // reaches the total and the rows are never rebuilt.
        responseCount++
        if (responseCount == requestCount) {
            // Setting SPECIFY_1 is what makes updateView rebuild the rows. The test is for
            // equality, so this runs once per refresh even if more calls answer afterwards.
            requestType = SPECIFY_1
            updateView()
        }
    }

    fun setData() {
        // Refresh first, then turn load-more off, the same state initListView sets on the list.
        onRefresh()
        setLoadMoreEnable(false)
    }

    override fun requestData() {
        // Reset before any call goes out, so this refresh counts from zero.
        responseCount = 0
        // All calls go out together and answer in any order; each writes only its own list, and
        // only the last answer triggers the rebuild.
        requestList(request.homeBanners(1), pBannerList)
        requestList(request.liveCourses(1, 5, 1, 1), pLiveBroadcastList)
        requestList(request.getTeacherSpecial(), pSpecialAreaList)
        requestList(request.getTalkShowSpecialList(), pTalkShowList)
        requestList(request.onlineCamp(1, 4, 1, 1), pCourseOnlineCampList)
        requestList(request.coursesGrowthAcademy(1, 5, 1), pGrowUpLibraryList)
        requestList(request.homeActtickets(), pSceneOfflineList)
        requestList(request.wisdomClasses(1, 4, 1), pWisdomPublicLessonList)
        requestList(request.getMonthlyTopicBannersArr(), pSpecialThemePosterList)
        requestList(request.getCustomClassifyOne(1, 4, 1), pCustomClassifyOneList) { pCustomClassifyOneTitle = it }
        requestList(request.getCustomClassifyTwo(1, 4, 1), pCustomClassifyTwoList) { pCustomClassifyTwoTitle = it }
        requestList(request.getCustomClassifyThree(1, 4, 1), pCustomClassifyThreeList) { pCustomClassifyThreeTitle = it }
        // onTitle runs after the list is refilled, so the -1 entry lands last; requestList clears
        // the list first, so a refresh never doubles the entry.
        requestList(request.getTutorsList(1, 10), pTutorList) {
            // The adapter shows an entry with id -1 as the trailing "more" item.
            if (pTutorList.isNotEmpty()) pTutorList.add(PCourseMain().apply { id = -1 })
        }
        specifySectionCodes.forEach { code ->
            requestList(request.getSpecifySection(1, 4, 1, code.toString()), specifySectionLists.getOrPut(code) { ArrayList() })
        }
        // These three keep the body or its data as a whole instead of filling a list.
        request.getShortVideoList().enqueue(counted { pShortVideo = it })
        request.vipGuideMap().enqueue(counted { pVip = it.data })
        request.monthlyTopic(1).enqueue(counted { pMonthlyTopic = it.data })
    }

    /**
     * Fills target with the answer's list; a null answer leaves target as it was. onTitle gets the
     * section label name of the answer.
     */
    private fun <T> requestList(call: Call<ListEntity<T>>, target: ArrayList<T>, onTitle: ((String?) -> Unit)? = null) {
        // For example, data with a null list clears target and adds nothing, so the row drops on
        // rebuild. Null data returns early, which keeps the old entries and skips onTitle.
        call.enqueue(counted { body ->
            val data = body.data ?: return@counted
            target.clear()
            data.list?.let { target.addAll(it) }
            onTitle?.invoke(data.section_label_name)
        })
    }

    /**
     * A callback that hands a successful body to onBody and counts the request as finished on
     * success, failure and network error alike.
     */
    private fun <E : PEntity> counted(onBody: (E) -> Unit) = object : ResponseCallback<E>() {
        // finally counts the request even when onBody throws; otherwise one bad answer would keep
        // the rows from ever rebuilding.
        override fun onSuc(body: E) {
            try {
                onBody(body)
            } finally {
                calculateResponseCount()
            }
        }

        override fun onFail(body: E) {
            // The base handling runs first, then the request counts as finished.
            super.onFail(body)
            calculateResponseCount()
        }

        override fun onFailure(call: Call<E>, t: Throwable) {
            super.onFailure(call, t)
            calculateResponseCount()
        }
    }

    /**
     * Nothing is handled here; taps arrive through the adapter listeners set in initListView.
     */
    override fun onClick(v: View?) {
    }

    override fun onPause() {
        super.onPause()
        // Skips the carousels if initListView has not created the adapter yet.
        if (::adapterMainPage.isInitialized) {
            adapterMainPage.bannerCarouselStop()
            adapterMainPage.liveCarouselStop()
        }
    }

    override fun initListView() {
        listRl?.isEnableLoadMore = false
        // The adapter gets the row list and this fragment, and it reports taps through the
        // listeners below.
        adapterMainPage = MainPageCourseListAdapter(list)
        adapterMainPage.setFragment(this)
        listRv?.layoutManager = LinearLayoutManager(context)
        listRv?.adapter = adapterMainPage
        // Keeps up to 10 off-screen rows bound, so scrolling back to a section reuses its view
        // instead of rebinding it.
        listRv?.setItemViewCacheSize(10)

        // Image loads pause while the list moves and resume when it stops.
        listRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Glide.with throws for an activity that is already destroyed; the catch only
                // prints it, and a null context skips the call.
                try {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> context?.let { Glide.with(it).resumeRequests() }
                        else -> context?.let { Glide.with(it).pauseRequests() }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        adapterMainPage.setOnItemTypeClickListener(object : OnItemTypeClickListener {
            override fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                try {
                    onSectionItemClick(type, adapter, position)
                } catch (e: Exception) {
                    // A failed cast, a null sku or a position outside the list ends in a toast.
                    e.printStackTrace()
                    toast(R.string.error_load)
                }
            }
        })

        // i indexes the row list, so the row's PTypeCourse gives the section code used below.
        adapterMainPage.setOnItemChildClickListener { adapter, view, i ->
            val entityType = (adapter.data[i] as PTypeCourse).entityType
            when (view.id) {
                // The header bar of a section opens its full list.
                R.id.vmodeltextbar_linear -> when (entityType) {
                    // All full-list screens opened here share request code 236; sections 6, 7, 8
                    // and 11 need only their type.
                    6, 7, 8, 11 -> startActivityForResult(ActivitySubClassListActivity::class.java, 236, "type" to entityType)
                    15 -> startActivityForResult(ActivitySubClassListActivity::class.java, 236, "type" to entityType, "string" to pCustomClassifyOneTitle)
                    16 -> startActivityForResult(ActivitySubClassListActivity::class.java, 236, "type" to entityType, "string" to pCustomClassifyTwoTitle)
                    17 -> startActivityForResult(ActivitySubClassListActivity::class.java, 236, "type" to entityType, "string" to pCustomClassifyThreeTitle)
                    31 -> startActivity(MentorListActivity::class.java)
                }
                // Special sections open the sub-class list of their label.
                R.id.v_include -> specifySectionLists[entityType]?.firstOrNull()?.let {
                    // Every special section opens with type 32 whatever its own code, and passes
                    // the label of its first section as entity.
                    startActivityForResult(ActivitySubClassListActivity::class.java, 236, "type" to 32, "entity" to it.label)
                }
                R.id.imainpagepopularizemainly_thumb_iv -> context?.let { MonthlyTopicListActivity.startActivity(it) }
            }
        }
    }

    /**
     * type is the row code, or 56–68 for the ad banner of special section 32–43/55. position
     * indexes the section's own list.
     */
    private fun onSectionItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, position: Int) {
        // activity_2 must be an IActivity; otherwise the cast throws and the tap ends in the
        // toast.
        val act = activity_2 as IActivity
        when (type) {
            0 -> {
                val banner = pBannerList[position]
                // The banner kind picks the target: a web page by link, an activity page, an
                // online camp by commodity id, or else the sku with its sku type.
                when (banner.ads_type) {
                    PBanner.LINK -> Correspond.startCorrespondingWebActivity(act, "type_special", banner.link!!, banner.title!!)
                    PBanner.LINK_v2 -> Correspond.startCorrespondingActivity(act, 3, banner.act?.web_view_url!!, banner.act_id)
                    PBanner.ON_LINE -> Correspond.startCorrespondingActivity(act, 110, banner.commodity_id!!)
                    else -> Correspond.startCorrespondingActivity(act, banner.sku_type, banner.sku!!)
                }
            }
            1 -> startActivityForResult(VipDetailsH5Activity::class.java, 236)
            // position indexes the section's list; the third live card, for example, is
            // pLiveBroadcastList[2].
            2 -> pLiveBroadcastList[position].let { Correspond.startCorrespondingActivity(act, it.sku_type, it.sku!!) }
            4, 14 -> MonthlyTopicListActivity.startActivity(act)
            7 -> pSceneOfflineList[position].let { Correspond.startCorrespondingActivity(act, 3, it.web_view_url!!, it.act_id) }
            // Online camps open as sku type 110 with their commodity id.
            11 -> Correspond.startCorrespondingActivity(act, 110, "${pCourseOnlineCampList[position].commodity_id}")
            23 -> startActivity(SpecialAreaActivity::class.java, "int" to pSpecialAreaList[position].id)
            31 -> {
                val tutor = pTutorList[position]
                // -1 marks the trailing item that requestData adds; it opens the whole mentor
                // list.
                if (tutor.id == -1) startActivity(MentorListActivity::class.java)
                else Correspond.startCorrespondingActivity(act, 7, "${tutor.id}")
            }
            // The tapped item is read from the adapter that raised the tap, since short videos are
            // not kept in a field here.
            69 -> (adapter!!.data[position] as PCourseDetails).let { Correspond.startCorrespondingActivity(act, 113, "${it.id}", it.id) }
            in 56..68 -> {
                // Only the first section's ads are read, which is the same section the row shows.
                val ads = specifySectionLists[specifySectionCodes[type - 56]]!![0].ads!!
                if (ads.ads_type == PBanner.LINK) Correspond.startCorrespondingWebActivity(act, "type_special", ads.link!!, ads.title!!)
                else Correspond.startCorrespondingActivity(act, ads.sku_type, ads.sku!!)
            }
            // Plain course rows: grow-up library, public lessons, custom and special sections.
            else -> (adapter!!.data[position] as PCourseMain).let { Correspond.startCorrespondingActivity(act, it.sku_type, it.sku!!) }
        }
    }
}
