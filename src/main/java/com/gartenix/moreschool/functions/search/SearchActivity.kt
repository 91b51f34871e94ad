/*
 * Runs a search screen that shows hot-search tags and locally stored history while the keyword box
 * is empty, and grouped results once a search runs. Control funnels through getProgressData, which
 * branches on requestType: NORMAL fetches hot tags, and SPECIFY_1 runs searchAll. Each success
 * callback ends in updateView, which for SPECIFY_1 also moves the keyword to the top of the
 * history. Tag taps, history taps and the keyboard search action all set requestType to SPECIFY_1
 * before calling getProgressData. searchHistoryList is kept in step with the SearchHistoryDao
 * table, newest first.
 */
package com.gartenix.moreschool.functions.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.SearchAdapter
import com.gartenix.moreschool.adapters.SearchHistoryAdapter
import com.gartenix.moreschool.adapters.SearchResultCourseListAdapter
import com.gartenix.moreschool.adapters.SearchResultMentorAdapter
import com.gartenix.moreschool.adapters.SearchResultOnlineCampListAdapter
import com.gartenix.moreschool.adapters.SearchResultPurchaseAdapter
import com.gartenix.moreschool.adapters.SearchResultSceneListAdapter
import com.gartenix.moreschool.adapters.SearchResultShortVideoAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.natives.SearchHistory
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PSearch
import com.gartenix.moreschool.entities.response.PTypeSearch
import com.gartenix.moreschool.entities.response.PUnread
import com.gartenix.moreschool.greendao.SearchHistoryDao
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.widgets.tag.FlowLayout
import com.gartenix.moreschool.widgets.tag.TagAdapter
import com.gartenix.moreschool.widgets.tag.TagFlowLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 搜索页
 */
@ContentView(R.layout.activity_search)
class SearchActivity : IWitheActivity(), View.OnClickListener {

    /**
     * Values for the "type" intent extra read in create; only TYPE_PURCHASED makes requestSearch
     * add the purchased group.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_PURCHASED = 1
    }


    /**
     * These views are lateinit and assigned in initView, so every init step in create depends on
     * initView having run first.
     */
    lateinit var searchkeywordEt: EditText
    lateinit var deteleIv: ImageView
    lateinit var cancelTv: TextView
    lateinit var tfl: TagFlowLayout
    lateinit var normalLinear: LinearLayout //常规功能布局
    lateinit var historyLinear: LinearLayout //搜索历史布局
    lateinit var historyRv: RecyclerView //搜索历史数据布局
    lateinit var emptyTv: TextView
    lateinit var vemptyLinear: LinearLayout //无数据布局
    lateinit var resultLinear: LinearLayout //搜索结果布局
    lateinit var clearhistoryTv: TextView
    lateinit var listRl: RefreshLayout
    lateinit var listRh: RefreshHeader
    lateinit var listRv: RecyclerView

    /**
     * 搜索历史
     */
    lateinit var searchHistoryAdapter: SearchHistoryAdapter
    /**
     * 搜索结果
     */
    lateinit var adapter: SearchAdapter
    /**
     * 搜索类型 TYPE_NORMAL普通类型 TYPE_PURCHASED已购类型
     */
    var type: Int = 0

    /**
     * Set when a search is submitted and again in updateView, so it holds the searched text
     * whenever results are on screen.
     */
    var keyword: String? = null
    lateinit var searchHistoryDao: SearchHistoryDao
    /**
     * In-memory copy of the history table, ordered by descending Id; null until initDBview runs.
     * Every DAO insert or delete in this class is mirrored on this list by hand.
     */
    var searchHistoryList: MutableList<SearchHistory>? = null

    /**
     * Used to show the keyboard on open and to hide it when a search is submitted.
     */
    lateinit var imm: InputMethodManager

    /**
     * Hot keywords; getHotSearch replaces this reference and hands the same list to tagAdapter, so
     * tag clicks index into the list the tags were drawn from.
     */
    var tagStringList = ArrayList<String>()
    /**
     * Inflates one TextView per keyword from i_tag, with tfl passed only for layout params and not
     * attached; tfl is read lazily, so it is bound by the time tags are drawn.
     */
    private val tagAdapter = object : TagAdapter<String>(tagStringList) {
        override fun getView(parent: FlowLayout, position: Int, s: String): View {
            val tv = LayoutInflater.from(this@SearchActivity).inflate(R.layout.i_tag, tfl, false) as TextView
            tv.text = s
            return tv
        }

    }

    var messageCount: Int = 0

    /**
     * Dispatches on requestType, which the search triggers set to SPECIFY_1 before calling here.
     */
    override fun getProgressData() {
        super.getProgressData()
        if (requestType == NORMAL) {
            getHotSearch()
        } else if (requestType == SPECIFY_1) {
            requestSearch()
        }
    }

    /**
     * Searches with the box's current text, not with keyword, and does nothing for an empty box.
     */
    private fun requestSearch() {
        if (TextUtils.isEmpty(searchkeywordEt.text)) {
            return
        }
        request.searchAll(searchkeywordEt.text.toString()).enqueue(object : ResponseCallback<DataEntity<PSearch>>() {
            override fun onSuc(body: DataEntity<PSearch>) {
                // The empty check covers only the course, activity, tutor and short video lists,
                // so a response holding only purchased or commodity items still shows the empty
                // view; this path also returns before updateView, so the keyword is not added to
                // history.
                body.data?.let {
                    if (it.course_list.isNullOrEmpty() && it.activity_list.isNullOrEmpty() && it.tutor_list.isNullOrEmpty() && it.short_video_list.isNullOrEmpty()) {
                        setEmptyView(R.drawable.search_blank, R.string.prompt_search_empty)
                        return
                    }
                } ?: let {
                    setEmptyView(R.drawable.search_blank, R.string.prompt_search_empty)
                    return
                }
                // Safe to force here because the null-data branch has already returned.
                val data = body.data!!
                // Drops the previous search's groups before the new ones are appended.
                if (!adapter.data.isNullOrEmpty()) {
                    adapter.clear()
                }

                // Groups are appended in a fixed order: purchased (114, purchased mode only),
                // online camp (110), course (1), scene (3), mentor (7), short video (113). The
                // type picks the child list and the click handling in initSearchResultView, and
                // each fold flag goes to setMoreSign.
                if (type == TYPE_PURCHASED && data.purchased_list != null && !data.purchased_list.isNullOrEmpty()) {
                    val purchaseSearch = PTypeSearch()
                    purchaseSearch.setType(114)
                    purchaseSearch.setPPurchasedList(data.purchased_list)
                    purchaseSearch.setMoreSign(data.purchased_fold)
                    adapter.addData(purchaseSearch)
                }
                if (data.commodity_list != null && !data.commodity_list.isNullOrEmpty()) {
                    val onlineCampSearch = PTypeSearch()
                    onlineCampSearch.setType(110)
                    onlineCampSearch.setPOnlineCampList(data.commodity_list)
                    onlineCampSearch.setMoreSign(data.commodity_fold)
                    adapter.addData(onlineCampSearch)
                }
                if (data.course_list != null && !data.course_list.isNullOrEmpty()) {
                    val courserRrofile = PTypeSearch()
                    courserRrofile.setType(1)
                    courserRrofile.setPCourseList(data.course_list)
                    courserRrofile.setMoreSign(data.course_fold)
                    adapter.addData(courserRrofile)
                }
                if (data.activity_list != null && !data.activity_list.isNullOrEmpty()) {
                    val activitInformation = PTypeSearch()
                    activitInformation.setType(3)
                    activitInformation.setPSceneList(data.activity_list)
                    activitInformation.setMoreSign(data.activity_fold)
                    adapter.addData(activitInformation)
                }
                if (data.tutor_list != null && !data.tutor_list.isNullOrEmpty()) {
                    val counselorRrofile = PTypeSearch()
                    counselorRrofile.setType(7)
                    counselorRrofile.setPMentorList(data.tutor_list)
                    counselorRrofile.setMoreSign(data.tutor_fold)
                    adapter.addData(counselorRrofile)
                }
                if (data.short_video_list != null && !data.short_video_list.isNullOrEmpty()) {
                    val shortVideoSearch = PTypeSearch()
                    shortVideoSearch.setType(113)
                    shortVideoSearch.setPShortVideoList(data.short_video_list)
                    shortVideoSearch.setMoreSign(data.short_video_fold)
                    adapter.addData(shortVideoSearch)
                }
                updateView()
            }
        })
    }

    /**
     * A null data body leaves the current tags untouched; a non-null body replaces both the list
     * and the adapter's data.
     */
    private fun getHotSearch() {
        request.hotSearch().enqueue(object : ResponseCallback<ListEntity<String>>() {
            override fun onSuc(body: ListEntity<String>) {
                if (body.data == null) {
                    return
                }

                tagStringList = body.data!!.list!!
                tagAdapter.setmTagDatas(tagStringList)
                updateView()
            }

        })
    }

    /**
     * Stores the unread letter count in messageCount, then refreshes the view.
     */
    private fun getUnreadLetter() {
        request.unreadLetters().enqueue(object : ResponseCallback<DataEntity<PUnread>>() {
            override fun onSuc(body: DataEntity<PUnread>) {
                if (body.data == null) {
                    return
                }
                messageCount = body.data!!.unread_letters
                updateView()
            }
        })
    }


    /**
     * Dismisses progress itself because the empty path never reaches updateView. Bounds must be
     * set first because setCompoundDrawables draws a drawable at its own bounds, and a drawable
     * without them shows nothing.
     */
    private fun setEmptyView(res: Int, text: Int) {
        dismissProgress()
        normalLinear.visibility = View.GONE
        resultLinear.visibility = View.VISIBLE
        vemptyLinear.visibility = View.VISIBLE
        listRv.visibility = View.GONE
        val ann = resources.getDrawable(res)
        ann.setBounds(0, 0, ann.minimumWidth, ann.minimumHeight)
        emptyTv.setCompoundDrawables(null, ann, null, null)
        emptyTv.text = getString(text)
    }


    /**
     * Shows the result list and hides both the normal panel and the empty view.
     */
    protected fun setResultView() {
        normalLinear.visibility = View.GONE
        resultLinear.visibility = View.VISIBLE
        vemptyLinear.visibility = View.GONE
        listRv.visibility = View.VISIBLE
    }

    /**
     * In SPECIFY_1 mode the keyword is moved to the front of the history. Example: with history
     * [b, a], searching "a" deletes the old "a" row at index 1, inserts a new row and gives [a,
     * b]. Matching is by exact string, and if duplicates exist, the last match wins.
     */
    override fun updateView() {
        super.updateView()
        if (requestType == NORMAL) {
            tagAdapter.notifyDataChanged()
        } else if (requestType == SPECIFY_1) {
            val searchHistory = SearchHistory()
            keyword = searchkeywordEt.text.toString()
            searchHistory.str = keyword
            var isIndex = -1
            searchHistoryList?.forEachIndexed { index, searchHistory ->
                if (searchHistory.str == keyword) {
                    isIndex = index
                }
            }
            if (isIndex != -1) {
                searchHistoryDao.delete(searchHistoryList!![isIndex])
                searchHistoryList?.removeAt(isIndex)
            }
            searchHistoryDao.insert(searchHistory)
            searchHistoryList?.add(0, searchHistory)


            setResultView()
            // The history adapter is refreshed even though its section is hidden, so clearing the
            // box later shows the current list.
            searchHistoryAdapter.data.clear()
            searchHistoryAdapter.data.addAll(searchHistoryList!!)
            searchHistoryAdapter.notifyDataSetChanged()
            adapter.notifyDataSetChanged()
            // Returns a reused list to its first group after a new search.
            adapter.data?.let {
                if (!it.isEmpty()) {
                    listRv.smoothScrollToPosition(0)
                }
            }


        }
    }


    /**
     * Order matters: the result adapter and tag adapter must exist before getProgressData, because
     * the hot-search and search callbacks use them.
     */
    override fun create(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", TYPE_NORMAL)
        initSoftInputView()

        initTagView()
        initSearchResultView()
        initSearchView()
        initDBview()
        getProgressData()
    }


    /**
     * The 500 ms delay lets the window be ready before the keyboard toggle, which would otherwise
     * be ignored while the activity is still starting.
     */
    private fun initSoftInputView() {
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        searchkeywordEt.isFocusable = true
        searchkeywordEt.isFocusableInTouchMode = true //可获得焦点
        searchkeywordEt.requestFocus()
        Handler().postDelayed({ imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0) }, 500)
    }


    /**
     * Also rerun on result code 246, which reloads history from the database and replaces the
     * history adapter and its listeners.
     */
    private fun initDBview() {
        searchHistoryDao = App.getInstance().daoSession.searchHistoryDao
        searchHistoryList = searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).build().list()

        searchHistoryAdapter = SearchHistoryAdapter(R.layout.i_search_history)
        historyRv.adapter = searchHistoryAdapter
        // Tapping a history entry fills the box and searches again; through updateView, that entry
        // moves to the top.
        searchHistoryAdapter.setOnItemClickListener { _, _, position ->
            val searchKeyworld = (searchHistoryAdapter.data[position] as SearchHistory).str
            syncSearchKeyworkView(searchKeyworld)
        }
        // The row's delete icon removes only that entry from both the database and the list.
        searchHistoryAdapter.setOnItemChildClickListener { _, view, position ->
            val searchHistory = searchHistoryAdapter.data[position] as SearchHistory
            when (view.id) {
                R.id.isearchhistory_iv -> {
                    searchHistoryDao.delete(searchHistory)
                    searchHistoryList?.remove(searchHistory)
                    updateHistoryView()
                }
            }
        }
        updateHistoryView()
    }


    /**
     * Shows the clear-all button only when history has entries, and returns whether any exist.
     */
    private fun syncSearchHistoryData(): Boolean {
        if (searchHistoryList == null || searchHistoryList!!.isEmpty()) {
            clearhistoryTv.visibility = View.GONE
            return false
        } else {
            clearhistoryTv.visibility = View.VISIBLE
        }
        return true
    }


    /**
     * Hides the whole history section when it is empty; otherwise it replaces the adapter's rows
     * with the current list.
     */
    private fun updateHistoryView() {
        syncSearchHistoryData()
        if (searchHistoryList == null || searchHistoryList!!.isEmpty()) {
            historyLinear.visibility = View.GONE
            return
        }
        historyLinear.visibility = View.VISIBLE
        if (!searchHistoryAdapter.data.isEmpty()) {
            searchHistoryAdapter.data.clear()
        }
        searchHistoryAdapter.addData(searchHistoryList!!)
        searchHistoryAdapter.notifyDataSetChanged()
    }

    private fun initSearchView() {
        searchkeywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Emptying the box, by typing or by the delete icon, returns to the tags and history
            // panel and refreshes the history.
            override fun afterTextChanged(editable: Editable?) {
                if (editable == null || editable.isEmpty()) {
                    deteleIv.visibility = View.GONE
                    normalLinear.visibility = View.VISIBLE
                    resultLinear.visibility = View.GONE
                    updateHistoryView()
                } else {
                    deteleIv.visibility = View.VISIBLE
                }
            }
        })


        // The search action is consumed even for an empty box, so the IME takes no default action.
        // Other actions return false and keep their default handling.
        searchkeywordEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(searchkeywordEt.text)) {
                    return@setOnEditorActionListener true
                } else {
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(searchkeywordEt.windowToken, 0)
                    }
                    keyword = searchkeywordEt.text.toString()
                    searchkeywordEt.clearFocus()
                    requestType = SPECIFY_1
                    getProgressData()
                }
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Group headers and items are wired here; the list shows one search at a time with no paging.
     */
    private fun initSearchResultView() {
        adapter = SearchAdapter(ArrayList(), SearchAdapter.GENERAL)
        listRv.adapter = adapter

        // A header tap opens SearchVariousActivity with request code 236, passing the group's type
        // and the keyword.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.vmodeltextbar_linear ->
                    startActivityForResult(SearchVariousActivity::class.java, 236, Pair("int", (adapter.data[position] as PTypeSearch).type), Pair("string", keyword!!))
            }
        }


        // Maps a tapped item to Correspond's arguments. For 114, the purchase sku is passed with
        // type 1 and id 0. Otherwise, for example: 3 sends act_id and web_view_url; 110 sends the
        // literal 110 and commodity_id as text; 113 sends the video id as both values; 1 sends id
        // 0 with the course sku; any other type reads the mentor list and sends id 0.
        adapter.setOnItemTypeClickListener(object : OnItemTypeClickListener {
            override fun onItemClick(itemType: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (itemType == 114) {
                    val sku = (adapter as SearchResultPurchaseAdapter).data[position].sku
                    Correspond.startCorrespondingActivity(this@SearchActivity, 1, sku!!, 0)
                    return
                }
                val id = when (itemType) {
                    3 -> (adapter as SearchResultSceneListAdapter).data[position].act_id
                    110 -> 110
                    113 -> (adapter as SearchResultShortVideoAdapter).data[position].id
                    else -> 0
                }
                val link = when (itemType) {
                    1 -> (adapter as SearchResultCourseListAdapter).data[position].sku
                    3 -> (adapter as SearchResultSceneListAdapter).data[position].web_view_url
                    110 -> (adapter as SearchResultOnlineCampListAdapter).data[position].commodity_id.toString()
                    113 -> (adapter as SearchResultShortVideoAdapter).data[position].id.toString()
                    else -> (adapter as SearchResultMentorAdapter).data[position].id
                }
                Correspond.startCorrespondingActivity(this@SearchActivity, itemType, link!!, id)
            }

        })
        // Both gestures are off, so the refresh layout only hosts the list.
        listRl.setEnableLoadMore(false)
        listRl.setEnableRefresh(false)
    }

    /**
     * Limits selection to one tag; returning true consumes the click.
     */
    private fun initTagView() {
        tfl.setMaxSelectCount(1)
        tfl.adapter = tagAdapter
        tfl.setOnTagClickListener { view, position, parent ->
            val searchKeyworld = tagStringList[position]
            syncSearchKeyworkView(searchKeyworld)
            true
        }
    }

    /**
     * Setting the text fires the watcher, which shows the delete icon; the cursor moves to the
     * end, and then a search runs.
     */
    private fun syncSearchKeyworkView(searchKeyworld: String) {
        searchkeywordEt.setText(searchKeyworld)
        searchkeywordEt.setSelection(searchKeyworld.length)
        requestType = SPECIFY_1
        getProgressData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.search_detele_iv -> {
                // Clearing the text lets the watcher restore the normal panel.
                searchkeywordEt.setText("")
            }
            R.id.search_clearhistory_tv -> {
                // Clears both the table and the in-memory list, so the history section hides.
                searchHistoryDao.deleteAll()
                searchHistoryList?.clear()
                updateHistoryView()
            }
            R.id.search_cancel_tv -> {
                onBackPressed()
            }
        }
    }

    /**
     * Result code 246 reloads history; 245 closes this screen too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            246 -> { //刷新搜索页面
                initDBview()
            }
            245 -> { //结束本页面
                onBackPressed()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Binds the views and routes the three clickable views to onClick.
     */
    override fun initView() {
        searchkeywordEt = findViewById(R.id.search_searchkeyword_et)
        deteleIv = findViewById(R.id.search_detele_iv)
        cancelTv = findViewById(R.id.search_cancel_tv)
        tfl = findViewById(R.id.search_tfl)
        normalLinear = findViewById(R.id.search_normal_linear)
        historyLinear = findViewById(R.id.search_history_linear)
        historyRv = findViewById(R.id.rv)
        emptyTv = findViewById(R.id.vempty_tv)
        vemptyLinear = findViewById(R.id.vempty_linear)
        resultLinear = findViewById(R.id.search_result_linear)
        clearhistoryTv = findViewById(R.id.search_clearhistory_tv)
        // Looked up as the app's widget subclasses and stored under the smartrefresh interface
        // types.
        listRl = findViewById<com.gartenix.moreschool.widgets.RefreshLayout>(R.id.list_rl)
        listRh = findViewById<com.gartenix.moreschool.widgets.RefreshHeader>(R.id.list_rh)
        listRv = findViewById(R.id.list_rv)


        clearhistoryTv.setOnClickListener(this)
        deteleIv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
    }
}
