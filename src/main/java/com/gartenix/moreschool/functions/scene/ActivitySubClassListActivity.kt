/*
 * Shows one paged list screen whose content depends on the integer "type" in the launching bundle.
 * initListView builds that type's adapter, title, styling and click handler. requestData sends the
 * call to that type's loader, and each loader's callback fills the adapter's backing list, then
 * refreshes the view. The inherited refreshSign counter is both sent as the page argument and
 * checked in callbacks, where the value 1 clears the list before appending, so a first page
 * replaces old rows. initListView must create the adapter before requestData runs, because several
 * loaders dereference it with !!.
 */
package com.gartenix.moreschool.functions.scene

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseMoreNormalAdapter
import com.gartenix.moreschool.adapters.CourseSubClass1ListAdapter
import com.gartenix.moreschool.adapters.CourseSubClass4ListAdapter
import com.gartenix.moreschool.adapters.GrowUpLibraryListAdapter
import com.gartenix.moreschool.adapters.LiveBroadcastListAdapter
import com.gartenix.moreschool.adapters.SceneOfflineListAdapter
import com.gartenix.moreschool.adapters.SpecialAreaSceneOfflineMoreListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IPageListActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.entities.response.PSpecifySection
import com.gartenix.moreschool.functions.main.SpecialAreaFragment
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvetia.widgets.decoration.DecorationPortrait

/**
 * 二级列表页，根据传入的 type 显示不同的课程/活动列表
 */
@ContentView(R.layout.v_toolbar_list)
class ActivitySubClassListActivity : IPageListActivity() {

    /**
     * Type codes compared against the bundle's "type" value. The other codes handled here (2, 5,
     * 6, 7, 8, 11, 15, 16, 17) appear only as literals in the when branches.
     */
    private val BEAUTIFUL_LIFE_CAMP = 19//美好生活
    private val EXPERIENCE_FOR_FREE = 18//免费体验

    /**
     * Types 26 to 30 all load through getTeacherSpecialResources, each with a different
     * SpecialAreaFragment category constant and the same specialAreaOnlineCampSId.
     */
    private val SPECIAL_AREA_EXPERIENCE_FOR_FREE = 26//专有区 --> 免费体验
    private val SPECIAL_AREA_OFFLINE_CLASS = 27//专有区--> 线下活动
    private val SPECIAL_AREA_CLASSIC = 28//专有区--> 其他课程
    private val SPECIAL_AREA_ONLINE_LESSON = 29//专有区--> 在线课
    private val SPECIAL_AREA_CONSULT = 30//专有区--> 咨询
    /**
     * Its loader needs the label read into specifySectionLabel, and the screen title comes from
     * the response rather than from a string resource.
     */
    private val SPECIFY_SECTION = 32//专场

    /**
     * At most one of these adapters is created per screen, the one matching type. Some are shared
     * by two types: lifePageExperienceForFreeListAdapter serves 18 and 26, and
     * wisdomPublicClassListAdapter serves 8 and 28.
     */
    private var wisdomLessonListAdapter: CourseMoreNormalAdapter? = null // 智慧微课
    private var sceneOfflineListAdapter: SceneOfflineListAdapter? = null
    private var wisdomPublicClassListAdapter: CourseMoreNormalAdapter? = null
    private var liveBroadcastListAdapter: LiveBroadcastListAdapter? = null
    private var growUpLibraryListAdapter: GrowUpLibraryListAdapter? = null
    private var courseSubClass4ListAdapter: CourseSubClass4ListAdapter? = null // 定制班级
    private var lifePageExperienceForFreeListAdapter: CourseSubClass1ListAdapter? = null // 免费体验
    private var lifePageBeautifulLifeCampListAdapter: CourseSubClass4ListAdapter? = null // 美好生活
    private var customClassifyOneListAdapter: CourseMoreNormalAdapter? = null // 自定义专区1
    private var customClassifyTwoListAdapter: CourseMoreNormalAdapter? = null // 自定义专区2
    private var customClassifyThreeListAdapter: CourseMoreNormalAdapter? = null // 自定义专区3
    private var specialAreaSceneOfflineListAdapter: SpecialAreaSceneOfflineMoreListAdapter? = null//专有区-线下活动
    private var onlineLessonListAdapter: CourseMoreNormalAdapter? = null // 专有区-在线课
    private var consultListAdapter: SpecialAreaSceneOfflineMoreListAdapter? = null // 专有区-咨询
    private var specifySection1ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection2ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection3ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection4ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection5ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection6ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection7ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection8ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection9ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection10ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection11ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection12ListAdapter: CourseMoreNormalAdapter? = null
    private var specifySection13ListAdapter: CourseMoreNormalAdapter? = null

    /**
     * Set once in initListView from the bundle, then read by syncData, requestData and updateView
     * to pick the same adapter and loader every time.
     */
    private var type = 0
    /**
     * Last argument of every getTeacherSpecialResources call. Bundle.getInt returns 0 for a
     * missing key, so initListView replaces this -1 with 0 when the "int" extra is absent.
     */
    private var specialAreaOnlineCampSId = -1
    /**
     * Null when the "entity" extra is absent. In that case requestSpecifySectionList returns
     * without sending a request.
     */
    private var specifySectionLabel: String? = null // 专场活动传参

    private var positionLiveSelected: Int = 0
    /**
     * Returns the live backing list of the current type's adapter, so the caller sees exactly what
     * is displayed. For type 2 this is the history list only, not the recent-live list. An
     * unhandled type gets a fresh empty list each call. Each branch uses !!, so the adapter must
     * already exist.
     */
    override fun syncData(): MutableList<*> = when (type) {
        5 -> wisdomLessonListAdapter!!.data
        7 -> sceneOfflineListAdapter!!.data
        6 -> growUpLibraryListAdapter!!.mData
        8 -> wisdomPublicClassListAdapter!!.data
        2 -> liveBroadcastListAdapter!!.mHistoryLiveData
        11 -> courseSubClass4ListAdapter!!.data
        EXPERIENCE_FOR_FREE -> lifePageExperienceForFreeListAdapter!!.data
        BEAUTIFUL_LIFE_CAMP -> lifePageBeautifulLifeCampListAdapter!!.data
        15 -> customClassifyOneListAdapter!!.data
        16 -> customClassifyTwoListAdapter!!.data
        17 -> customClassifyThreeListAdapter!!.data
        // Same adapter field as EXPERIENCE_FOR_FREE. Only one type is active per screen, so the
        // two uses never collide.
        SPECIAL_AREA_EXPERIENCE_FOR_FREE -> lifePageExperienceForFreeListAdapter!!.data
        SPECIAL_AREA_OFFLINE_CLASS -> specialAreaSceneOfflineListAdapter!!.data
        SPECIAL_AREA_CLASSIC -> wisdomPublicClassListAdapter!!.data
        SPECIAL_AREA_ONLINE_LESSON -> onlineLessonListAdapter!!.data
        SPECIAL_AREA_CONSULT -> consultListAdapter!!.data
        // Only the first of the numbered specify-section adapters is read here, in updateView and
        // in initListView.
        SPECIFY_SECTION -> specifySection1ListAdapter!!.data
        else -> ArrayList<Any>()
    }

    /**
     * Dispatches to one loader per type. A type with no branch sends no request and leaves the
     * list empty.
     */
    override fun requestData() {
        when (type) {
            5 -> requestWisdomLesson()
            7 -> requestActivityOffline()
            6 -> requestGrowUpLibrary()
            8 -> requestWisdomPublicClassCamp()
            2 -> requestLiveBroadcast()
            11 -> requestOnlineCamp()
            EXPERIENCE_FOR_FREE -> requestLifePageExperienceForFreeList()
            BEAUTIFUL_LIFE_CAMP -> requestLifePageBeautifulLifeCampList()
            15 -> requestCustomClassifyOneList()
            16 -> requestCustomClassifyTwoList()
            17 -> requestCustomClassifyThreeList()
            SPECIAL_AREA_EXPERIENCE_FOR_FREE -> requestFreeCourse()
            SPECIAL_AREA_OFFLINE_CLASS -> requestSceneOffline()
            SPECIAL_AREA_CLASSIC -> requestOtherCourse()
            SPECIAL_AREA_ONLINE_LESSON -> requestOnlineLesson()
            SPECIAL_AREA_CONSULT -> requestConsult()
            SPECIFY_SECTION -> requestSpecifySectionList()
        }
    }

    /**
     * Loads the type 11 list, 10 items per page, with onlineCamp and third argument 1. The type 19
     * loader calls the same endpoint with 2 there. Unlike most loaders, refreshSign is sent
     * unchanged, with no step from 0 to 1.
     */
    private fun requestOnlineCamp() {
        request.onlineCamp(refreshSign, 10, 1, 0).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                if (body.data == null) return
                // The check reads refreshSign when the response arrives, not when the request was
                // sent. The safe call followed by !! still throws if the adapter was never
                // created.
                if (refreshSign == 1) courseSubClass4ListAdapter?.data!!.clear()
                courseSubClass4ListAdapter!!.data.addAll(body.data!!.list!!)
                updateView()
            }
        })

    }

    /**
     * Loads type 7 through acttickets, sending refreshSign unchanged with no step from 0 to 1.
     */
    private fun requestActivityOffline() {
        request.acttickets(refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PSceneMain>>() {
            override fun onSuc(body: ListEntity<PSceneMain>) {
                // && binds tighter than ||, so the callback stops only on null data, a null list,
                // or an empty list whose total_page is 0. For example, an empty list with
                // total_page 2 still passes, and on page 1 it clears the adapter.
                if (body.data == null || body.data!!.list == null
                        || body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) return
                if (refreshSign == 1) sceneOfflineListAdapter?.data!!.clear()
                sceneOfflineListAdapter!!.data.addAll(body.data!!.list!!)
                updateView()
            }

        })
    }

    /**
     * Raises refreshSign from 0 to 1 before sending, so the first load asks for page 1 and its
     * callback clears stale rows. Later pages send whatever value the base class has advanced the
     * counter to.
     */
    private fun requestWisdomLesson() {
        if (refreshSign == 0) refreshSign += 1
        request.wisdomLessons(refreshSign, 10).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                if (body.data == null) return
                if (refreshSign == 1) wisdomLessonListAdapter?.data!!.clear()
                wisdomLessonListAdapter!!.data.addAll(body.data!!.list!!)
                updateView()
            }
        })
    }

    /**
     * Page size is 5 here instead of 10. This adapter keeps its rows in mData rather than data,
     * and syncData reads that same field.
     */
    private fun requestGrowUpLibrary() {
        if (refreshSign == 0) refreshSign += 1
        request.coursesGrowthAcademy(refreshSign, 5, 0).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                if (body.data == null) return
                if (refreshSign == 1) growUpLibraryListAdapter?.mData!!.clear()
                growUpLibraryListAdapter!!.mData.addAll(body.data!!.list!!)
                updateView()
            }
        })
    }

    /**
     * Feeds types 8 and 28 through the same adapter field. Type 28 uses requestOtherCourse
     * instead.
     */
    private fun requestWisdomPublicClassCamp() {
        if (refreshSign == 0) refreshSign += 1
        request.wisdomClasses(refreshSign, 10, 0).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                if (body.data == null) return
                if (refreshSign == 1) wisdomPublicClassListAdapter?.data!!.clear()
                wisdomPublicClassListAdapter!!.data.addAll(body.data!!.list!!)
                updateView()
            }
        })
    }

    /**
     * 加载直播课数据：近期直播只在为空时加载，回顾列表分页加载
     */
    private fun requestLiveBroadcast() {
        // Two independent requests: a recent-live list fetched once, and a review history list
        // that pages with refreshSign.
        if (refreshSign == 0) refreshSign += 1
        // The recent list is requested only when the adapter exists, its mRecentLiveData is
        // non-null, and that list is empty. Once filled, later pages and refreshes skip this
        // request.
        if (liveBroadcastListAdapter != null && liveBroadcastListAdapter!!.mRecentLiveData != null && liveBroadcastListAdapter!!.mRecentLiveData!!.size == 0) {
            // Fixed arguments that ignore refreshSign. The callback clears before adding, so a
            // response replaces the recent list.
            request.liveCourses(1, 1, 1, 0)
                    .enqueue(object : ResponseCallback<ListEntity<PCourseRecentActivity>>() {
                        override fun onSuc(body: ListEntity<PCourseRecentActivity>) {
                            if (body.data == null) return
                            liveBroadcastListAdapter?.mRecentLiveData!!.clear()
                            liveBroadcastListAdapter?.mRecentLiveData!!.addAll(body.data!!.list!!)
                            updateLiveBroadcastList()
                        }
                    })
        }
        // History is paged 5 at a time by refreshSign. Its callback goes through updateView, which
        // also advances the refresh counter. The recent-list callback does not.
        request.reviewList(refreshSign, 5, 1)
            .enqueue(object : ResponseCallback<ListEntity<PCourseRecentActivity>>() {
                override fun onSuc(body: ListEntity<PCourseRecentActivity>) {
                    if (body.data == null) return
                    // Clears only mHistoryLiveData on page 1. The recent list is left alone.
                    if (refreshSign == 1) liveBroadcastListAdapter?.mHistoryLiveData!!.clear()
                    liveBroadcastListAdapter?.mHistoryLiveData!!.addAll(body.data!!.list!!)
                    updateView()
                }
            })
    }

    /**
     * Used only by the recent-live callback. It ends the refresh and load-more indicators and
     * resyncs load-more state without calling updateRefreshSign, so a recent-list response leaves
     * the page counter unchanged.
     */
    private fun updateLiveBroadcastList() {
        listRl.finishRefresh()
        listRl.finishLoadMore()
        syncLoadMoreState()
        liveBroadcastListAdapter?.notifyDataSetChanged()
    }

    /**
     * Type 18 loader. The third argument to getFreeExperience is 2. It uses safe calls throughout,
     * so a missing adapter silently skips the update.
     */
    private fun requestLifePageExperienceForFreeList() {
        if (refreshSign == 0) refreshSign += 1
        request.getFreeExperience(refreshSign, 10, 2)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        if (refreshSign == 1) lifePageExperienceForFreeListAdapter?.data?.clear()
                        lifePageExperienceForFreeListAdapter?.data?.addAll(body.data!!.list!!)
                        // Calls the inherited updateView(Int) overload with the current page, not
                        // this class's no-argument override. The type-based notify in updateView()
                        // is therefore bypassed here unless the base class calls it.
                        updateView(refreshSign)
                    }
                })
    }

    /**
     * Type 19 loader. Same onlineCamp endpoint as type 11, but with 2 as the third argument and a
     * different adapter.
     */
    private fun requestLifePageBeautifulLifeCampList() {
        if (refreshSign == 0) refreshSign += 1
        request.onlineCamp(refreshSign, 10, 2, 0)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        if (refreshSign == 1) lifePageBeautifulLifeCampListAdapter?.data?.clear()
                        lifePageBeautifulLifeCampListAdapter?.data?.addAll(body.data!!.list!!)
                        updateView(refreshSign)
                    }
                })
    }

    /**
     * Types 15, 16 and 17 use three near-identical loaders. They differ only in endpoint and
     * target adapter, all with page size 10 and a third argument of 0.
     */
    private fun requestCustomClassifyOneList() {
        if (refreshSign == 0) refreshSign += 1
        request.getCustomClassifyOne(refreshSign, 10, 0)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        if (refreshSign == 1) customClassifyOneListAdapter?.data?.clear()
                        customClassifyOneListAdapter?.data?.addAll(body.data!!.list!!)
                        updateView(refreshSign)
                    }
                })
    }

    /**
     * Same shape as the type 15 loader, against getCustomClassifyTwo and its own adapter.
     */
    private fun requestCustomClassifyTwoList() {
        if (refreshSign == 0) refreshSign += 1
        request.getCustomClassifyTwo(refreshSign, 10, 0)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        if (refreshSign == 1) customClassifyTwoListAdapter?.data?.clear()
                        customClassifyTwoListAdapter?.data?.addAll(body.data!!.list!!)
                        updateView(refreshSign)
                    }
                })
    }

    /**
     * Same shape as the type 15 loader, against getCustomClassifyThree and its own adapter.
     */
    private fun requestCustomClassifyThreeList() {
        if (refreshSign == 0) refreshSign += 1
        request.getCustomClassifyThree(refreshSign, 10, 0)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        if (refreshSign == 1) customClassifyThreeListAdapter?.data?.clear()
                        customClassifyThreeListAdapter?.data?.addAll(body.data!!.list!!)
                        updateView(refreshSign)
                    }
                })
    }

    /**
     * Type 27 loader. The rows are PCourseMain, which matches the cast in this type's click
     * handler.
     */
    private fun requestSceneOffline() {
        // Category SCENE_OFFLINE plus the id from the "int" extra selects the resource set, 10 per
        // page. refreshSign is sent unchanged.
        request.getTeacherSpecialResources(refreshSign, 10, SpecialAreaFragment.SCENE_OFFLINE, specialAreaOnlineCampSId)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        if (refreshSign == 1) specialAreaSceneOfflineListAdapter?.data?.clear()
                        specialAreaSceneOfflineListAdapter?.data?.addAll(body.data!!.list!!)
                        updateView(refreshSign)
                    }

                })
    }

    /**
     * Type 26 loader. It fills the same adapter field that type 18 uses, but requests category
     * FREE_COURSE.
     */
    private fun requestFreeCourse() {
        request.getTeacherSpecialResources(refreshSign, 10, SpecialAreaFragment.FREE_COURSE, specialAreaOnlineCampSId)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        // The page 1 clear follows the same rule as every other loader, so
                        // switching category only changes what the server returns.
                        if (refreshSign == 1) lifePageExperienceForFreeListAdapter?.data?.clear()
                        lifePageExperienceForFreeListAdapter?.data?.addAll(body.data!!.list!!)
                        updateView(refreshSign)
                    }

                })
    }

    /**
     * Type 28 loader, category OTHER_COURSE, filling the adapter that type 8 also uses.
     */
    private fun requestOtherCourse() {
        request.getTeacherSpecialResources(refreshSign, 10, SpecialAreaFragment.OTHER_COURSE, specialAreaOnlineCampSId)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        if (refreshSign == 1) wisdomPublicClassListAdapter?.data?.clear()
                        wisdomPublicClassListAdapter?.data?.addAll(body.data!!.list!!)
                        updateView(refreshSign)
                    }

                })
    }

    /**
     * Type 29 loader, category ONLINE_LESSON.
     */
    private fun requestOnlineLesson() {
        request.getTeacherSpecialResources(refreshSign, 10, SpecialAreaFragment.ONLINE_LESSON, specialAreaOnlineCampSId)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        if (refreshSign == 1) onlineLessonListAdapter?.data?.clear()
                        onlineLessonListAdapter?.data?.addAll(body.data!!.list!!)
                        updateView(refreshSign)
                    }

                })
    }

    /**
     * Type 30 loader, category CONSULT. Its rows are opened through web_view_url and act_id in the
     * click handler.
     */
    private fun requestConsult() {
        request.getTeacherSpecialResources(refreshSign, 10, SpecialAreaFragment.CONSULT, specialAreaOnlineCampSId)
                .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                    override fun onSuc(body: ListEntity<PCourseMain>) {
                        if (body.data == null) return
                        if (refreshSign == 1) consultListAdapter?.data?.clear()
                        consultListAdapter?.data?.addAll(body.data!!.list!!)
                        updateView(refreshSign)
                    }

                })
    }

    /**
     * Type 32 loader. The response is a list of sections, and only the first section's goods are
     * shown.
     */
    private fun requestSpecifySectionList() {
        // The local copy shadows the field, so the label cannot change between this null check and
        // its use in the request.
        val specifySectionLabel = specifySectionLabel ?: return
        // Page size 10, third argument 0, and the label from the "entity" extra.
        request.getSpecifySection(refreshSign, 10, 0, specifySectionLabel)
                .enqueue(object : ResponseCallback<ListEntity<PSpecifySection>>() {
                    override fun onSuc(body: ListEntity<PSpecifySection>) {
                        if (body.data == null) return
                        // Clearing happens before the first-section check. If page 1 returns no
                        // sections, the list ends up empty and the title stays as it was.
                        if (refreshSign == 1) specifySection1ListAdapter?.data?.clear()
                        // Only the first section of the response is used: its label name becomes
                        // the title and its goods_list is appended. An empty list adds nothing,
                        // and goods_list must be non-null.
                        val section = body.data!!.list!!.firstOrNull()
                        if (section != null) {
                            // This is the only place the title is set for type 32, because
                            // initListView calls no setTitle for it.
                            title_2?.text = section.section_label_name
                            specifySection1ListAdapter?.data?.addAll(section.goods_list!!)
                        }
                        updateView(refreshSign)
                    }
                })
    }

    /**
     * Advances the shared refresh state first, then notifies only the adapter matching type. Types
     * without a branch only get the refresh-state update.
     */
    override fun updateView() {
        super.updateRefreshSign()
        when (type) {
            5 -> wisdomLessonListAdapter?.notifyDataSetChanged()
            7 -> sceneOfflineListAdapter?.notifyDataSetChanged()
            8 -> wisdomPublicClassListAdapter?.notifyDataSetChanged()
            6 -> growUpLibraryListAdapter?.notifyDataSetChanged()
            2 -> liveBroadcastListAdapter?.notifyDataSetChanged()
            11 -> courseSubClass4ListAdapter?.notifyDataSetChanged()
            EXPERIENCE_FOR_FREE -> lifePageExperienceForFreeListAdapter?.notifyDataSetChanged()
            BEAUTIFUL_LIFE_CAMP -> lifePageBeautifulLifeCampListAdapter?.notifyDataSetChanged()
            15 -> customClassifyOneListAdapter?.notifyDataSetChanged()
            16 -> customClassifyTwoListAdapter?.notifyDataSetChanged()
            17 -> customClassifyThreeListAdapter?.notifyDataSetChanged()
            SPECIAL_AREA_EXPERIENCE_FOR_FREE -> lifePageExperienceForFreeListAdapter?.notifyDataSetChanged()
            SPECIAL_AREA_OFFLINE_CLASS -> specialAreaSceneOfflineListAdapter?.notifyDataSetChanged()
            SPECIAL_AREA_CLASSIC -> wisdomPublicClassListAdapter?.notifyDataSetChanged()
            SPECIAL_AREA_ONLINE_LESSON -> onlineLessonListAdapter?.notifyDataSetChanged()
            SPECIAL_AREA_CONSULT -> consultListAdapter?.notifyDataSetChanged()
            SPECIFY_SECTION -> specifySection1ListAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Reads all bundle extras before building views, because the when below and every later loader
     * depend on type.
     */
    override fun initListView() {
        // Bundle.getInt returns 0 when "type" is missing. No branch matches 0, so no adapter is
        // created.
        type = bundle.getInt("type")
        specialAreaOnlineCampSId = bundle.getInt("int")
        // An explicit null default, so an absent "entity" extra leaves the label null and type 32
        // sends no request.
        specifySectionLabel = bundle.getString("entity", null)
        when (type) {
            5 -> {//智慧微课
                setTitle(R.string.wisdom_class)
                wisdomLessonListAdapter = CourseMoreNormalAdapter(R.layout.i_course_more_normal)
                wisdomLessonListAdapter!!.needShowNewLesson = true
                listRv.adapter = wisdomLessonListAdapter

                // The clicked row is cast to PCourseMain and opened with the fixed kind 1 and its
                // sku. A null sku throws.
                wisdomLessonListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, model.sku!!)
                }

                findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(Color.WHITE)
            }

            6 -> {//资源汇编
                setTitle(R.string.grow_up_library)
                growUpLibraryListAdapter = GrowUpLibraryListAdapter()
                listRv.adapter = growUpLibraryListAdapter

                // This adapter uses its own listener interface, not BaseQuickAdapter's. The row is
                // read by position from mData, the same list the loader fills.
                growUpLibraryListAdapter?.setOnItemClickListener(object : GrowUpLibraryListAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View?, position: Int) {
                        val main = growUpLibraryListAdapter!!.mData[position] as PCourseMain
                        // The qualified this is needed because inside the anonymous object a bare
                        // this would be the listener, not the activity.
                        Correspond.startCorrespondingActivity(this@ActivitySubClassListActivity, 112, main.sku!!)
                    }
                })


                findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(Color.WHITE)
            }

            7 -> {//线下活动
                setTitle(R.string.scene_offline)
                // Types 7, 11, 27 and 30 add this decoration. Types 5, 6, 8, 28 and 32 instead set
                // a white background on vlist_linear.
                listRv.addItemDecoration(DecorationPortrait(true))

                sceneOfflineListAdapter = SceneOfflineListAdapter(R.layout.i_sceneoffline_list)
                listRv.adapter = sceneOfflineListAdapter
                sceneOfflineListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PSceneMain
                    // Offline rows open through their web_view_url, with act_id as an extra
                    // argument and the fixed kind 3.
                    Correspond.startCorrespondingActivity(this, 3, model.web_view_url!!, model.act_id)
                }
            }
            8 -> {//智慧公开课
                setTitle(R.string.wisdom_public_class)
                wisdomPublicClassListAdapter = CourseMoreNormalAdapter(R.layout.i_mainpage_normal_lesson_1)
                listRv.adapter = wisdomPublicClassListAdapter

                wisdomPublicClassListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, model.sku!!)
                }
                findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(Color.WHITE)
            }

            11 -> {//定制班级
                setTitle(R.string.online_camp)
                listRv.addItemDecoration(DecorationPortrait(true))

                courseSubClass4ListAdapter = CourseSubClass4ListAdapter(R.layout.i_camponline_list)
                listRv.adapter = courseSubClass4ListAdapter

                // Before navigating, the row's sku_type and sku are overwritten in place, so the
                // list item itself changes. For example, commodity_id 42 becomes sku "42" with
                // sku_type 110.
                courseSubClass4ListAdapter?.setOnItemClickListener { adapter, view, i ->
                    val main = adapter.data[i] as PCourseMain
                    main.sku_type = 110
                    main.sku = "${main.commodity_id}"
                    Correspond.startCorrespondingActivity(this, main.sku_type, main.sku!!)
                }
            }

            EXPERIENCE_FOR_FREE -> {//免费体验
                setTitle(R.string.experience_for_free)
                lifePageExperienceForFreeListAdapter = CourseSubClass1ListAdapter(R.layout.i_course_subclass1_list)
                // The same mentor label resource is set here and for types 19 and 26.
                lifePageExperienceForFreeListAdapter!!.mentorTextResId = R.string.primary_talker
                listRv.adapter = lifePageExperienceForFreeListAdapter

                lifePageExperienceForFreeListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, model.sku!!)
                }
            }

            BEAUTIFUL_LIFE_CAMP -> {//美好生活
                setTitle(R.string.beautiful_life_camp)
                lifePageBeautifulLifeCampListAdapter = CourseSubClass4ListAdapter(R.layout.i_camponline_life_list)
                lifePageBeautifulLifeCampListAdapter!!.mentorTextResId = R.string.primary_talker
                listRv.adapter = lifePageBeautifulLifeCampListAdapter

                lifePageBeautifulLifeCampListAdapter?.setOnItemClickListener { adapter, _, i ->
                    val main = adapter.data[i] as PCourseMain
                    main.sku_type = 110
                    main.sku = "${main.commodity_id}"
                    Correspond.startCorrespondingActivity(this, main.sku_type, main.sku!!)
                }
            }

            15 -> {//自定义专区（一）
                // The title comes from the "string" extra. If it is absent, setTitle is skipped
                // and no title is set here.
                bundle.getString("string")?.let { setTitle(it) }
                customClassifyOneListAdapter = CourseMoreNormalAdapter(R.layout.i_mainpage_normal_lesson_1)
                listRv.adapter = customClassifyOneListAdapter

                customClassifyOneListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, model.sku!!)
                }
            }

            16 -> {//自定义专区（二）
                bundle.getString("string")?.let { setTitle(it) }
                customClassifyTwoListAdapter = CourseMoreNormalAdapter(R.layout.i_mainpage_normal_lesson_2)
                listRv.adapter = customClassifyTwoListAdapter

                customClassifyTwoListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, model.sku!!)
                }
            }

            17 -> {//自定义专区（三）
                bundle.getString("string")?.let { setTitle(it) }
                customClassifyThreeListAdapter = CourseMoreNormalAdapter(R.layout.i_mainpage_normal_lesson_3)
                listRv.adapter = customClassifyThreeListAdapter

                customClassifyThreeListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, model.sku!!)
                }
            }

            SPECIAL_AREA_EXPERIENCE_FOR_FREE -> {//专有区-免费体验
                setTitle(R.string.special_area_experience_for_free)
                // Builds the same adapter type, layout and click behaviour as type 18. Only the
                // title and the loader differ.
                lifePageExperienceForFreeListAdapter = CourseSubClass1ListAdapter(R.layout.i_course_subclass1_list)
                lifePageExperienceForFreeListAdapter!!.mentorTextResId = R.string.primary_talker
                listRv.adapter = lifePageExperienceForFreeListAdapter

                lifePageExperienceForFreeListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, model.sku!!)
                }
            }
            SPECIAL_AREA_OFFLINE_CLASS -> {//专有区-线下活动
                setTitle(R.string.scene_offline)
                listRv.addItemDecoration(DecorationPortrait(true))

                specialAreaSceneOfflineListAdapter = SpecialAreaSceneOfflineMoreListAdapter(R.layout.i_sceneoffline_list)
                listRv.adapter = specialAreaSceneOfflineListAdapter
                // Unlike type 7, these rows are PCourseMain, matching what requestSceneOffline
                // adds, but they are opened the same way through web_view_url and act_id.
                specialAreaSceneOfflineListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 3, model.web_view_url!!, model.act_id)
                }
            }

            SPECIAL_AREA_CLASSIC -> {//专有区-其他课程
                setTitle(R.string.special_area_classic)
                // Reuses the type 8 field and layout so that syncData and updateView share
                // branches. Only the title and the loader change.
                wisdomPublicClassListAdapter = CourseMoreNormalAdapter(R.layout.i_mainpage_normal_lesson_1)
                listRv.adapter = wisdomPublicClassListAdapter

                wisdomPublicClassListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, model.sku!!)
                }
                findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(Color.WHITE)
            }

            SPECIAL_AREA_ONLINE_LESSON -> {//专有区-在线课
                setTitle(R.string.online_lesson)
                onlineLessonListAdapter = CourseMoreNormalAdapter(R.layout.i_mainpage_normal_lesson_1)
                listRv.adapter = onlineLessonListAdapter

                onlineLessonListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, model.sku!!)
                }
            }

            SPECIAL_AREA_CONSULT -> {//专有区-咨询
                setTitle(R.string.consult)
                listRv.addItemDecoration(DecorationPortrait(true))
                consultListAdapter = SpecialAreaSceneOfflineMoreListAdapter(R.layout.i_sceneoffline_list)
                listRv.adapter = consultListAdapter

                consultListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 3, model.web_view_url!!, model.act_id)
                }

            }

            // No setTitle call here, because requestSpecifySectionList sets the title from the
            // first section's label name.
            SPECIFY_SECTION -> {//专场数据
                specifySection1ListAdapter = CourseMoreNormalAdapter(R.layout.i_course_more_normal)
                specifySection1ListAdapter!!.needShowNewLesson = true
                listRv.adapter = specifySection1ListAdapter

                specifySection1ListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
                    val model = adapter!!.data[i] as PCourseMain
                    // Navigation uses each row's own sku_type instead of a fixed kind, so mixed
                    // item kinds in a section each open their own screen.
                    Correspond.startCorrespondingActivity(this, model.sku_type, model.sku!!)
                }

                findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(Color.WHITE)
            }
        }
    }

}
