/*
 * A keyword search screen that sends the query to one of six search endpoints, picked by an
 * integer type from the launching bundle, and shows each page of hits as a section of a
 * SearchAdapter list. initListView binds the views, reads the keyword and type, wires the editor
 * and list, then opens the greenDAO search-history table. requestData routes by type to a request
 * method. That method's callback either shows the blank view or wraps the page in a PTypeSearch,
 * adds it to the adapter, and calls updateView. updateView then stores the keyword in history and
 * reveals the list. The inherited refreshSign decides whether a response replaces or appends, and
 * taps on results go to Correspond with a per-type identifier.
 */
package com.gartenix.moreschool.functions.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.SearchAdapter
import com.gartenix.moreschool.adapters.SearchResultCourseListAdapter
import com.gartenix.moreschool.adapters.SearchResultMentorAdapter
import com.gartenix.moreschool.adapters.SearchResultOnlineCampListAdapter
import com.gartenix.moreschool.adapters.SearchResultPurchaseAdapter
import com.gartenix.moreschool.adapters.SearchResultSceneListAdapter
import com.gartenix.moreschool.adapters.SearchResultShortVideoAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.IPageListActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.natives.SearchHistory
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.entities.response.PTeacherMain
import com.gartenix.moreschool.entities.response.PTypeSearch
import com.gartenix.moreschool.greendao.SearchHistoryDao
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 搜索页面
 */
@ContentView(R.layout.activity_search_various)
class SearchVariousActivity : IPageListActivity(), View.OnClickListener {

    /**
     * etc
     */
    lateinit var searchkeywordEt: EditText
    lateinit var deteleIv: ImageView
    lateinit var cancelTv: TextView
    lateinit var backIv: ImageView

    /**
     * Last page of raw entities received from any search; stays null until the first non-empty
     * response, so syncData falls back to the adapter's own items until then.
     */
    var data: List<*>? = null

    /**
     * normal
     */
    lateinit var keyword: String
    /**
     * Search category read from the bundle; only 1, 3, 7, 110, 113 and 114 reach a request, so any
     * other value makes requestData do nothing.
     */
    var type: Int = 0
    /**
     * One-shot flag consumed by updateView to scroll to the top; set again whenever a first page
     * (refreshSign 1) replaces the list, and true initially so the first display starts at the
     * top.
     */
    var topRefresh: Boolean = true
    /**
     * Result code handed to setResult in onBackPressed: 245 by default and for the cancel button,
     * 246 for the back arrow.
     */
    var callbackCode: Int = 245

    /**
     * adapter
     */
    lateinit var adapter: SearchAdapter

    /**
     * db
     */
    lateinit var searchHistoryDao: SearchHistoryDao

    /**
     * other
     */
    var searchHistoryList: MutableList<SearchHistory>? = null
    /**
     * Fetched in initListView but not read here; the editor-action handler looks up its own
     * InputMethodManager.
     */
    lateinit var imm: InputMethodManager

    /**
     * Prefers the most recent raw page over the adapter's section items, cast unchecked to a
     * mutable list.
     */
    override fun syncData(): MutableList<Any>? {
        return (data ?: adapter.data) as MutableList<Any>?
    }

    override fun requestData() {
        // keyword must already be set by receiveData, since reading an uninitialised lateinit
        // throws; a blank keyword sends no request.
        if (android.text.TextUtils.isEmpty(keyword)) return
        when (type) {
            1 -> {//课程
                requestSearchCourse()
            }
            3 -> {//场景
                requestSearchScene()
            }
            7 -> {//名师
                requestSearchMentor()
            }
            110 -> {//在线营
                requestSearchOnlineCamp()
            }
            113 -> {//短视频搜索
                requestShortVideoSearch()
            }
            114 -> {//已购课程搜索
                requestPurchasedSearch()
            }
        }

    }

    private fun requestSearchCourse() {
        request!!.searchCourse(keyword, refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                // Because && binds tighter than ||, the blank view shows when data or list is
                // null, or when the list is empty and total_page is 0; for example list [] with
                // total_page 3 skips the blank view, adds no section and still runs updateView.
                if (body.data == null || body.data!!.list == null ||
                        body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) {
                    setEmptyView(R.drawable.search_blank, R.string.prompt_search_empty)
                    return
                }
                data = body.data!!.list
                // refreshSign 1 marks a fresh search, so old sections are cleared and the next
                // updateView scrolls to the top; other values keep existing sections and append
                // this page after them.
                if (refreshSign == 1) {
                    topRefresh = true
                    adapter.clear()
                }
                if (body.data!!.list!!.isNotEmpty()) {
                    // Each non-empty page becomes one section item whose type 1 tells
                    // SearchAdapter that it carries a course list.
                    val pType = PTypeSearch()
                    pType.type = 1
                    pType.pCourseList = body.data!!.list
                    adapter.addData(pType)
                }
                updateView()
            }
        })
    }

    /**
     * Same flow as requestSearchCourse, with scene entities stored in pSceneList under type 3.
     */
    private fun requestSearchScene() {
        request!!.searchScene(keyword, refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PSceneMain>>() {
            override fun onSuc(body: ListEntity<PSceneMain>) {
                if (body.data == null || body.data!!.list == null ||
                        body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) {
                    setEmptyView(R.drawable.search_blank, R.string.prompt_search_empty)
                    return
                }
                data = body.data!!.list
                if (refreshSign == 1) {
                    topRefresh = true
                    adapter.clear()
                }
                if (body.data!!.list!!.isNotEmpty()) {
                    val pType = PTypeSearch()
                    pType.type = 3
                    pType.pSceneList = body.data!!.list
                    adapter.addData(pType)
                }
                updateView()
            }
        })
    }

    /**
     * Same flow as requestSearchCourse, with teacher entities stored in pMentorList under type 7.
     */
    private fun requestSearchMentor() {
        request!!.searchMentor(keyword, refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PTeacherMain>>() {
            override fun onSuc(body: ListEntity<PTeacherMain>) {
                if (body.data == null || body.data!!.list == null ||
                        body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) {
                    setEmptyView(R.drawable.search_blank, R.string.prompt_search_empty)
                    return
                }
                data = body.data!!.list
                if (refreshSign == 1) {
                    topRefresh = true
                    adapter.clear()
                }
                if (body.data!!.list!!.isNotEmpty()) {
                    val pType = PTypeSearch()
                    pType.type = 7
                    pType.pMentorList = body.data!!.list
                    adapter.addData(pType)
                }
                updateView()
            }
        })
    }

    /**
     * Same flow as requestSearchCourse, using the course entity type but stored in pOnlineCampList
     * under type 110.
     */
    private fun requestSearchOnlineCamp() {
        request!!.searchOnlineCamp(keyword, refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            override fun onSuc(body: ListEntity<PCourseMain>) {
                if (body.data == null || body.data!!.list == null ||
                        body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) {
                    setEmptyView(R.drawable.search_blank, R.string.prompt_search_empty)
                    return
                }
                data = body.data!!.list
                if (refreshSign == 1) {
                    topRefresh = true
                    adapter.clear()
                }
                if (body.data!!.list!!.isNotEmpty()) {
                    val pType = PTypeSearch()
                    pType.type = 110
                    pType.pOnlineCampList = body.data!!.list
                    adapter.addData(pType)
                }
                updateView()
            }
        })
    }

    /**
     * Same flow as requestSearchCourse, with course-detail entities stored in pShortVideoList
     * under type 113.
     */
    private fun requestShortVideoSearch() {
        request!!.shortVideoSearch(keyword, refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PCourseDetails>>() {
            override fun onSuc(body: ListEntity<PCourseDetails>) {
                if (body.data == null || body.data!!.list==null || body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) {
                    setEmptyView(R.drawable.search_blank, R.string.prompt_search_empty)
                    return
                }
                data = body.data!!.list
                if (refreshSign == 1) {
                    topRefresh = true
                    adapter.clear()
                }
                if (body.data!!.list!!.isNotEmpty()) {
                    val pType = PTypeSearch()
                    pType.type = 113
                    pType.pShortVideoList = body.data!!.list
                    adapter.addData(pType)
                }
                updateView()
            }
        })
    }

    /**
     * Same flow as requestShortVideoSearch, but stored in pPurchasedList under type 114.
     */
    private fun requestPurchasedSearch() {
        request!!.purchasedSearch(keyword, refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PCourseDetails>>() {
            override fun onSuc(body: ListEntity<PCourseDetails>) {
                if (body.data == null || body.data!!.list==null || body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) {
                    setEmptyView(R.drawable.search_blank, R.string.prompt_search_empty)
                    return
                }
                data = body.data!!.list
                if (refreshSign == 1) {
                    topRefresh = true
                    adapter.clear()
                }
                if (body.data!!.list!!.isNotEmpty()) {
                    val pType = PTypeSearch()
                    pType.type = 114
                    pType.pPurchasedList = body.data!!.list
                    adapter.addData(pType)
                }
                updateView()
            }
        })
    }

    /**
     * Runs after every non-blank response, so each page load, including later pages, rewrites the
     * history entry for the current text.
     */
    override fun updateView() {
        super.updateView()
        val searchHistory = SearchHistory()
        // Takes the keyword from the editor, not from the field used for the request, so text
        // typed after the request is what gets saved.
        keyword = searchkeywordEt.text.toString()
        searchHistory.str = keyword
        var sign = -1
        if (null != searchHistoryList) {
            // Records the last index whose text equals the keyword; e.g. for history ["math",
            // "art"] and keyword "art", sign becomes 1.
            for ((index, item) in searchHistoryList!!.withIndex()) {
                if (item.str == keyword) {
                    sign = index
                }
            }
        }
        // The old row is removed from the database and the in-memory list before the new row is
        // inserted, so the keyword is saved again with a fresh id.
        if (sign != -1) {
            searchHistoryDao.delete(searchHistoryList!![sign])
            searchHistoryList!!.removeAt(sign)
        }
        searchHistoryDao.insert(searchHistory)
        // Skipped when history is null; otherwise the new entry goes to the end of the list.
        searchHistoryList?.add(searchHistory)
        // Undoes any blank view shown by setEmptyView for an earlier search.
        vemptyLinear!!.visibility = View.GONE
        listRl.visibility = View.VISIBLE
        adapter.notifyDataSetChanged()
        // Scrolls to position 0 once per fresh search, then clears the flag so appended pages keep
        // the scroll position.
        if (topRefresh) {
            topRefresh = false
            (listRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * Order matters: views must be bound before initSearchView uses them, and receiveData must set
     * keyword before the editor is filled with it.
     */
    override fun initListView() {
        initMainView()
        receiveData()
        initSearchView()
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initSearchListView()
        initDBview()
    }

    private fun receiveData() {
        // Bundle keys are "string" for the keyword and "int" for the type; a missing string throws
        // on !!, while a missing int reads as 0 and gives no search.
        keyword = bundle.getString("string")!!
        type = bundle.getInt("int")
    }

    private fun initDBview() {
        searchHistoryDao = App.getInstance().daoSession.searchHistoryDao
        // Loads every saved history row ordered by id from highest to lowest.
        searchHistoryList = searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).build().list()
    }

    private fun initSearchView() {
        // Text is set before the watcher is attached, so this initial value does not toggle the
        // clear icon.
        searchkeywordEt.setText(keyword)
        searchkeywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The clear icon is shown only while the editor holds text.
                if (editable == null || editable.isEmpty())
                    deteleIv.visibility = View.GONE
                else
                    deteleIv.visibility = View.VISIBLE
            }
        })
        // listener
        searchkeywordEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Handles only the keyboard's search action: hides the keyboard, ignores blank input,
            // and starts a fresh search (refreshSign 1) in the current type; returning true
            // consumes the action, false lets other actions pass through.
            override fun onEditorAction(view: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = view!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
                    }
                    if (android.text.TextUtils.isEmpty(searchkeywordEt.text)) return true
                    keyword = searchkeywordEt.text.toString()
                    refreshSign = 1
                    requestData()
                    return true
                }
                return false
            }
        })
    }

    private fun initSearchListView() {
        listRh?.setBackgroundColor(resources.getColor(R.color.white))
        // Starts empty in VARIOUS mode; sections are added only by the request callbacks.
        adapter = SearchAdapter(ArrayList(), SearchAdapter.VARIOUS)
        listRv.adapter = adapter

        adapter.setOnItemChildClickListener { _, view, _ ->
            view.id
        }

        //跳转
        adapter.setOnItemTypeClickListener(object : OnItemTypeClickListener {
            // The type received here is the section type, and the adapter is that section's inner
            // list adapter, so each branch casts to the matching result adapter; json is the
            // identifier passed to Correspond and sign is an extra integer, 0 unless a branch sets
            // it.
            override fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val json: String
                var sign = 0
                when (type) {
                    1 -> {//商品列表列表
                        val adapter1 = adapter as SearchResultCourseListAdapter
                        val search = adapter1.data[position] as PCourseMain
                        // Courses open by sku, and no extra integer is passed.
                        json = search.sku!!
                    }
                    3 -> {//场景列表列表
                        val adapter3 = adapter as SearchResultSceneListAdapter
                        val sceneMain = adapter3.data[position] as PSceneMain
                        json = sceneMain.web_view_url!!
                        // Scenes pass their web URL as the identifier and act_id as the extra
                        // value.
                        sign = sceneMain.act_id
                    }
                    110 -> {//在线营
                        val adapter3 = adapter as SearchResultOnlineCampListAdapter
                        json = adapter3.data[position].commodity_id.toString()
                        // Online camps pass the commodity id as text with a fixed extra value of
                        // 110.
                        sign = 110
                    }
                    114 -> {//已购课程
                        val adapter3 = adapter as SearchResultPurchaseAdapter
                        // Purchased items open through type 1 with their sku and return early, so
                        // the shared call below is not reached.
                        json = adapter3.data[position].sku!!
                        //已购课程固定按类型 1 跳转
                        Correspond.startCorrespondingActivity(this@SearchVariousActivity, 1, json, 0)
                        return
                    }
                    113 -> {//短视频
                        val adapter3 = adapter as SearchResultShortVideoAdapter
                        json = adapter3.data[position].id.toString()
                        // Short videos pass their id both as text and as the extra value.
                        sign = adapter3.data[position].id
                    }
                    else -> {//名师列表
                        // Covers type 7 and any other type, so another section type reaching here
                        // would fail the cast.
                        val adapter2 = adapter as SearchResultMentorAdapter
                        val mentor = adapter2.data[position] as PTeacherMain
                        json = mentor.id!!
                    }
                }
                Correspond.startCorrespondingActivity(this@SearchVariousActivity, type, json, sign)
            }
        })
    }

    override fun onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // callbackCode.
        setResult(callbackCode)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Clearing the text also hides this icon through the text watcher.
            R.id.search_detele_iv//重置
            -> searchkeywordEt.setText("")
            R.id.search_cancel_tv//取消
            -> {
                // Resets to 245 because the back arrow may have changed it earlier.
                callbackCode = 245
                onBackPressed()
            }
            R.id.search_back_iv//返回
            -> {
                // 246 lets the caller tell the back arrow apart from cancel and from the system
                // back key, which keeps the current code.
                callbackCode = 246
                onBackPressed()
            }
        }
    }

    /**
     * Binds the lateinit views; any access to them before this call throws.
     */
    private fun initMainView() {
        searchkeywordEt = findViewById<EditText>(R.id.search_searchkeyword_et)
        deteleIv = findViewById<ImageView>(R.id.search_detele_iv)
        cancelTv = findViewById<TextView>(R.id.search_cancel_tv)
        backIv = findViewById<ImageView>(R.id.search_back_iv)
        deteleIv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
    }
}
