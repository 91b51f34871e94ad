/*
 * Shows one of four course category lists in a single list view, chosen by an integer type read
 * from the launch bundle. initListView reads the type, creates the matching adapter, sets the
 * title and routes item taps to Correspond. requestData then fetches that type's list, and each
 * success callback fills the adapter and calls the base class's updateView overload. Paging state
 * lives in refreshSign: two lists page by the last_id the server returns, and the other two page
 * by a counter that starts at 1.
 */
package com.gartenix.moreschool.functions.course

import android.view.View

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseSubClass1ListAdapter
import com.gartenix.moreschool.adapters.CourseSubClass2ListAdapter
import com.gartenix.moreschool.adapters.CourseSubClass3ListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PKnowledgeLibrary
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvetia.widgets.decoration.DecorationPortrait

/*分类列表界面*/
@ContentView(R.layout.v_toolbar_list)
class CourseSubClassListActivity : IListActivity(), View.OnClickListener {
    // 3: knowledge library, 10: classic teacher lessons, 12: free for limited time, otherwise depth subject
    var type = 0

    /**
     * Returns the backing list of the adapter for the current type. The non-null assertions rely
     * on initListView having already created that adapter.
     */
    override fun syncData(): MutableList<*> {
        return when (type) {
            3 -> knowledgeLibraryListAdapter!!.data
            10 -> classicTeacherLessonListAdapter!!.data
            12 -> courseFreeLimitedListAdapter!!.data
            else -> courseDepthSubjectListAdapter!!.data
        }
    }

    override fun getProgressData() {
        super.getProgressData()
    }

    /**
     * The branches match the type cases in initListView and updateView, so fetched items land in
     * the one adapter that exists.
     */
    override fun requestData() {
        when (type) {
            3 -> requestKnowLedgeLibraryMoreList()
            10 -> requestClassicTeacherLessonList()
            12 -> getFreeLimitList()
            else -> getDepthSubject()
        }
    }

    /*免费限时*/
    private fun getFreeLimitList() {
        // The free-limited list pages by cursor. refreshSign of 0 means a fresh load, and the
        // last_id from the response goes to updateView.
        getRequest().courseFreeLimitList(getRefreshSign())
            .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                override fun onSuc(body: ListEntity<PCourseMain>) {
                    // A response without data returns early, leaving the list unchanged and
                    // skipping updateView.
                    if (body.data == null) return
                    // A fresh load replaces the old items; any other value of refreshSign appends
                    // the new items as the next page.
                    if (refreshSign == 0) {
                        courseFreeLimitedListAdapter?.data?.clear()
                    }
                    courseFreeLimitedListAdapter?.data?.addAll(body.data!!.list!!)
                    updateView(body.data!!.last_id)
                }
            })
    }

    /*知识库*/
    private fun requestKnowLedgeLibraryMoreList() {
        // Page-numbered lists treat 0 as a refresh and raise it to 1 before getRefreshSign() is
        // read, so a refresh asks for page 1 with a page size of 10.
        if (refreshSign == 0) {
            refreshSign++
        }
        getRequest().knowledgeLibrary(getRefreshSign(), 10)
            .enqueue(object : ResponseCallback<ListEntity<PKnowledgeLibrary>>() {
                override fun onSuc(body: ListEntity<PKnowledgeLibrary>) {
                    if (body.data == null) return
                    // Only the page-1 response clears the list; later pages append.
                    if (refreshSign == 1)
                        knowledgeLibraryListAdapter?.data?.clear()
                    knowledgeLibraryListAdapter?.data?.addAll(body.data!!.list!!)
                    // The counter moves forward after each successful page. For example, a refresh
                    // goes 0 to 1, the request is sent, and success makes it 2, which is the value
                    // passed to updateView.
                    refreshSign++
                    updateView(refreshSign)
                }
            })
    }

    /*经典课*/
    private fun requestClassicTeacherLessonList() {
        if (refreshSign == 0) {
            refreshSign++
        }
        // Uses the same page-counter scheme as the knowledge library, but fetches goods of the
        // "MASTERCOURSES" kind.
        getRequest().getTypeGoods(getRefreshSign(), 10, "MASTERCOURSES")
            .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                override fun onSuc(body: ListEntity<PCourseMain>) {
                    if (body.data == null) return
                    if (refreshSign == 1)
                        classicTeacherLessonListAdapter?.data?.clear()
                    classicTeacherLessonListAdapter?.data?.addAll(body.data!!.list!!)
                    refreshSign++
                    updateView(refreshSign)
                }
            })
    }

    /*最近上新*/
    private fun requestRecentNewCourse() {
        if (refreshSign == 0) {
            refreshSign++
        }
        getRequest().getRecentcourses(getRefreshSign(), 10, 1)
            .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                override fun onSuc(body: ListEntity<PCourseMain>) {
                    if (body.data == null) return
                    if (refreshSign == 1) {
                        courseRecentNewListAdapter?.data?.clear()
                        val list = body.data!!.list
                        if (list!!.size > 0) {
                            list[0].type = PCourseMain.CREATOR.TYPE_OF_SPECIFY_1
                        }
                    }
                    courseRecentNewListAdapter?.data?.addAll(body.data!!.list!!)
                    refreshSign++
                    updateView(refreshSign)
                }
            })
    }

    /*深度学科*/
    private fun getDepthSubject() {
        // The depth-subject list uses the same last_id cursor scheme as the free-limited list,
        // with "shendu" as the category key.
        getRequest().courseClassicsSub("shendu", getRefreshSign())
            .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                override fun onSuc(body: ListEntity<PCourseMain>) {
                    if (body.data == null) return
                    if (refreshSign == 0) {
                        courseDepthSubjectListAdapter?.data?.clear()
                    }
                    courseDepthSubjectListAdapter?.data?.addAll(body.data!!.list!!)
                    updateView(body.data!!.last_id)
                }
            })
    }

    /**
     * The base class updates first, then only the active adapter is notified. The other adapters
     * were never created, so the ?. calls skip them.
     */
    override fun updateView() {
        super.updateView()
        when (type) {
            3 -> knowledgeLibraryListAdapter?.notifyDataSetChanged()
            10 -> classicTeacherLessonListAdapter?.notifyDataSetChanged()
            12 -> courseFreeLimitedListAdapter?.notifyDataSetChanged()
            else -> courseDepthSubjectListAdapter?.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View) {

    }

    override fun initListView() {
        // Must run first so that type is set before an adapter and title are chosen.
        receiveData()
        val titleId: Int
        when (type) {
            3 -> {
                titleId = R.string.knowledge_library
                knowledgeLibraryListAdapter = CourseSubClass3ListAdapter(R.layout.i_course_subclass3_list)
                // Only the knowledge library list gets item spacing, using the space_12 dimension.
                listRv.addItemDecoration(DecorationPortrait(resources.getDimensionPixelOffset(R.dimen.space_12)))
                listRv.adapter = knowledgeLibraryListAdapter
                knowledgeLibraryListAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { quickAdapter, view, position ->
                    val library = quickAdapter.data[position] as PKnowledgeLibrary
                    // Knowledge library items open through Correspond with code 111 and the item
                    // id as a string.
                    Correspond.startCorrespondingActivity(this@CourseSubClassListActivity, 111, library.id.toString())
                })
            }
            10 -> {
                titleId = R.string.home_banner_item_classic_lesson
                // Uses the same adapter class as the free-limited list, differing only in the
                // second constructor argument (10 here, 7 there).
                classicTeacherLessonListAdapter = CourseSubClass2ListAdapter(R.layout.i_course_subclass2_list, 10)
                listRv.adapter = classicTeacherLessonListAdapter
                classicTeacherLessonListAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val main = adapter.data[position] as PCourseMain
                    // Classic and free-limited items both open with code 1 and the item's sku. The
                    // depth-subject branch passes each item's own sku_type instead.
                    Correspond.startCorrespondingActivity(this, 1, main.sku!!)
                })
            }
            12 -> {
                titleId = R.string.free_for_limited_time
                courseFreeLimitedListAdapter = CourseSubClass2ListAdapter(R.layout.i_course_subclass2_list, 7)
                listRv.adapter = courseFreeLimitedListAdapter
                courseFreeLimitedListAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { quickAdapter, view, i ->
                    val main = quickAdapter.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, 1, main.sku!!)
                })
            }
            else -> {
                titleId = R.string.depth_subject
                courseDepthSubjectListAdapter = CourseSubClass1ListAdapter(R.layout.i_course_subclass1_list)
                listRv.adapter = courseDepthSubjectListAdapter
                courseDepthSubjectListAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { quickAdapter, view, i ->
                    val main = quickAdapter.data[i] as PCourseMain
                    Correspond.startCorrespondingActivity(this, main.sku_type, main.sku!!)
                })
            }
        }
        // Every branch assigns titleId exactly once, which lets it be a val read after the when.
        setTitle(titleId)
    }

    private fun receiveData() {
        // Bundle.getInt returns 0 when the "type" key is absent, which falls into the
        // depth-subject branch everywhere.
        type = bundle.getInt("type")
    }

    var courseRecentNewListAdapter: CourseSubClass1ListAdapter? = null
    /**
     * After initListView, at most one of these adapters is non-null: the one for the current type.
     */
    var courseDepthSubjectListAdapter: CourseSubClass1ListAdapter? = null
    var courseFreeLimitedListAdapter: CourseSubClass2ListAdapter? = null
    var knowledgeLibraryListAdapter: CourseSubClass3ListAdapter? = null
    var classicTeacherLessonListAdapter: CourseSubClass2ListAdapter? = null
}
