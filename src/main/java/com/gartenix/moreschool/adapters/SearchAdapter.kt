/*
 * Shows search results as a list of titled sections, one section per result kind, each hosting its
 * own nested RecyclerView driven by one of six child adapters created once in init. addData
 * appends a section row and pushes that row's item list into the matching child adapter. convert
 * then attaches that child adapter to the row's inner RecyclerView, sets the title and "more"
 * link, and forwards child item clicks to the listener given through setOnItemTypeClickListener.
 * clear empties the section list and every child list together so the two levels stay in step, and
 * the type field decides whether "more" links can appear at all.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PTypeSearch
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The case-consultation callback is implemented with an empty body, so calls to it have no effect.
 */
class SearchAdapter(list: List<PTypeSearch>, type: Int) : BMAdapter<PTypeSearch, BaseViewHolder>(list), CaseConsultationListAdapter.CaseConsultationListInterface {
    /**
     * Overwritten in init with the constructor value. convert only compares it with GENERAL, so
     * any other value, VARIOUS included, hides every "more" link.
     */
    var type: Int = GENERAL
    /**
     * Each child adapter is shared by every row of its kind. Two rows of itemType 1 both append
     * into this adapter, and both rows then show the combined list.
     */
    val searchResultCourseListAdapter: SearchResultCourseListAdapter
    var searchResultSceneListAdapter: SearchResultSceneListAdapter
    var searchResultMentorListAdapter: SearchResultMentorAdapter
    var searchResultOnlineCampListAdapter: SearchResultOnlineCampListAdapter
    var searchResultShortVideoListAdapter: SearchResultShortVideoAdapter
    val searchResultPurchasedListAdapter: SearchResultPurchaseAdapter
    init {
        this.type = type
        getScreenWith()
        // Section types: 114 purchased, 110 online camp, 1 course, 3 scene, 113 short video, 7 mentor
        addItemType(114, R.layout.v_search_recyclerview_model)
        addItemType(110, R.layout.v_search_recyclerview_model)
        addItemType(1, R.layout.v_search_recyclerview_model)
        addItemType(3, R.layout.v_search_recyclerview_model)
        addItemType(113, R.layout.v_search_recyclerview_model)
        addItemType(7, R.layout.v_search_recyclerview_model)

        searchResultCourseListAdapter = SearchResultCourseListAdapter(R.layout.i_searchresult_course)
        searchResultSceneListAdapter = SearchResultSceneListAdapter(R.layout.i_searchresult_scene)
        searchResultMentorListAdapter = SearchResultMentorAdapter(R.layout.i_searchresult_mentor)
        searchResultOnlineCampListAdapter = SearchResultOnlineCampListAdapter(R.layout.i_searchresult_online_camp)
        searchResultShortVideoListAdapter = SearchResultShortVideoAdapter(R.layout.i_searchresult_short_video)
        searchResultPurchasedListAdapter = SearchResultPurchaseAdapter(R.layout.i_searchresult_purchased)
    }

    /**
     * Nothing is notified here, so the caller has to refresh the views after clearing.
     */
    fun clear() {
        data.clear()
        searchResultCourseListAdapter.data.clear()
        searchResultSceneListAdapter.data.clear()
        searchResultShortVideoListAdapter.data.clear()
        searchResultMentorListAdapter.data.clear()
        searchResultOnlineCampListAdapter.data.clear()
        searchResultPurchasedListAdapter.data.clear()
    }

    /**
     * The row is appended before its list is forwarded. For example, itemType 1 with a pCourseList
     * of three entries adds one outer row and three course items. The !! throws when the list for
     * that kind is null. An itemType outside the six still adds a row but feeds no child adapter.
     */
    override fun addData(data: PTypeSearch) {
        super.addData(data)
        when (data.itemType) {
            114 -> searchResultPurchasedListAdapter.addData(data.pPurchasedList!!)
            110 -> searchResultOnlineCampListAdapter.addData(data.pOnlineCampList!!)
            1 -> searchResultCourseListAdapter.addData(data.pCourseList!!)
            3 -> searchResultSceneListAdapter.addData(data.pSceneList!!)
            113 -> searchResultShortVideoListAdapter.addData(data.pShortVideoList!!)
            7 -> searchResultMentorListAdapter.addData(data.pMentorList!!)
        }
    }

    /**
     * Each branch returns early on a null item or a null or empty list for its kind. That skips
     * the rest of the bind, including the divider step at the end.
     */
    override fun convert(helper: BaseViewHolder, item: PTypeSearch?) {
        val moreTv: TextView = helper.getView(R.id.vmodeltextbar_more_tv)
        val rv: RecyclerView = helper.getView(R.id.vsearch_recyclermodel_rv)
        when (helper.itemViewType) {
            114 -> {
                if (item == null || item.pPurchasedList == null || item.pPurchasedList!!.isEmpty())
                    return
                helper.setText(R.id.vmodeltextbar_name_tv, mContext.getString(R.string.purchased_course))
                // The header row becomes clickable only for a GENERAL adapter whose row is flagged
                // MORE. The click is registered as a child click on vmodeltextbar_linear, so it
                // reaches the base adapter's child-click listener rather than
                // onItemTypeClickListener.
                if (type == GENERAL && item.moreSign == PTypeSearch.MORE) {
                    helper.addOnClickListener(R.id.vmodeltextbar_linear)
                    moreTv.visibility = View.VISIBLE
                } else
                    moreTv.visibility = View.GONE
                // A new layout manager is built on every bind because a RecyclerView cannot share
                // one layout manager with another.
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                rv.layoutManager = layoutManager
                rv.adapter = searchResultPurchasedListAdapter
                // The outer itemViewType is passed along so the receiver can tell which section
                // was tapped. The position counts within the child list, and the listener is
                // replaced on each bind.
                searchResultPurchasedListAdapter.setOnItemClickListener { adapter, view, position ->
                    onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, position)
                }
                // Redraws the child list with everything addData has accumulated since the last
                // clear.
                searchResultPurchasedListAdapter.notifyDataSetChanged()
            }
            110 -> {
                if (item == null || item.pOnlineCampList == null || item.pOnlineCampList!!.isEmpty())
                    return
                helper.setText(R.id.vmodeltextbar_name_tv, mContext.getString(R.string.online_camp))
                if (type == GENERAL && item.moreSign == PTypeSearch.MORE) {
                    helper.addOnClickListener(R.id.vmodeltextbar_linear)
                    moreTv.visibility = View.VISIBLE
                } else
                    moreTv.visibility = View.GONE
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                rv.layoutManager = layoutManager
                rv.adapter = searchResultOnlineCampListAdapter
                searchResultOnlineCampListAdapter.setOnItemClickListener { adapter, view, position ->
                    onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, position)
                }
                searchResultOnlineCampListAdapter.notifyDataSetChanged()
            }
            1 -> {
                if (item == null || item.pCourseList == null || item.pCourseList!!.isEmpty())
                    return
                // Same header rules as the other sections. Only the title string and the child
                // adapter differ.
                helper.setText(R.id.vmodeltextbar_name_tv, mContext.getString(R.string.course))
                if (type == GENERAL && item.moreSign == PTypeSearch.MORE) {
                    helper.addOnClickListener(R.id.vmodeltextbar_linear)
                    moreTv.visibility = View.VISIBLE
                } else
                    moreTv.visibility = View.GONE
                rv.adapter = searchResultCourseListAdapter
                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                rv.layoutManager = linearLayoutManager
                searchResultCourseListAdapter.setOnItemClickListener { adapter, view, position ->
                    onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, position)
                }
                searchResultCourseListAdapter.notifyDataSetChanged()
            }
            3 -> {
                if (item == null || item.pSceneList == null || item.pSceneList!!.isEmpty())
                    return
                // Scene results use the offline-scene title and a vertical list.
                helper.setText(R.id.vmodeltextbar_name_tv, mContext.getString(R.string.scene_offline))
                if (type == GENERAL && item.moreSign == PTypeSearch.MORE) {
                    helper.addOnClickListener(R.id.vmodeltextbar_linear)
                    moreTv.visibility = View.VISIBLE
                } else
                    moreTv.visibility = View.GONE
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                rv.layoutManager = layoutManager
                rv.adapter = searchResultSceneListAdapter
                searchResultSceneListAdapter.setOnItemClickListener { adapter, view, position ->
                    onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, position)
                }
                searchResultSceneListAdapter.notifyDataSetChanged()
            }
            113 -> {
                if (item == null || item.pShortVideoList == null || item.pShortVideoList!!.isEmpty())
                    return
                // Short videos are the only section not laid out as a vertical list.
                helper.setText(R.id.vmodeltextbar_name_tv, mContext.getString(R.string.short_video))
                if (type == GENERAL && item.moreSign == PTypeSearch.MORE) {
                    helper.addOnClickListener(R.id.vmodeltextbar_linear)
                    moreTv.visibility = View.VISIBLE
                } else
                    moreTv.visibility = View.GONE
                // Two columns, so five videos fill three rows with the last one alone.
                val gridLayoutManager = GridLayoutManager(mContext, 2)
                rv.layoutManager = gridLayoutManager
                rv.adapter = searchResultShortVideoListAdapter
                searchResultShortVideoListAdapter.setOnItemClickListener { adapter, view, position ->
                    onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, position)
                }
                searchResultShortVideoListAdapter.notifyDataSetChanged()
            }
            else -> {
                // Reached for itemType 7 and also for any itemType not matched above, so an
                // unknown kind is drawn as a mentor section.
                if (item == null || item.pMentorList == null || item.pMentorList!!.isEmpty())
                    return
                // The new_mentor title is used for this fallback branch as well.
                helper.setText(R.id.vmodeltextbar_name_tv, mContext.getString(R.string.new_mentor))
                if (type == GENERAL && item.moreSign == PTypeSearch.MORE) {
                    helper.addOnClickListener(R.id.vmodeltextbar_linear)
                    moreTv.visibility = View.VISIBLE
                } else
                    moreTv.visibility = View.GONE
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                rv.layoutManager = layoutManager
                rv.adapter = searchResultMentorListAdapter
                searchResultMentorListAdapter.setOnItemClickListener { adapter, view, position ->
                    onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, position)
                }
                searchResultMentorListAdapter.notifyDataSetChanged()
            }
        }
        // Only the first row passes false for the divider line. Every later row passes true, so
        // the line's visibility differs only at position 0.
        if (helper.adapterPosition == 0) {
            helper.setGone(R.id.vmodeltextbar_line_v, false)
        } else {
            helper.setGone(R.id.vmodeltextbar_line_v, true)
        }
    }

    override fun onCaseConsultationListDiscuss(sku: String, order_id: Int) {

    }

    /**
     * Stays null until setOnItemTypeClickListener is called. The safe calls in convert drop child
     * clicks until then.
     */
    private var onItemTypeClickListener: OnItemTypeClickListener? = null

    /**
     * Can be set before or after rows are bound, since the click lambdas read this field when a
     * click happens.
     */
    fun setOnItemTypeClickListener(onItemTypeClickListener: OnItemTypeClickListener) {
        this.onItemTypeClickListener = onItemTypeClickListener
    }

    companion object {
        /**
         * Only GENERAL is compared anywhere in this class, and the private setter keeps VARIOUS at
         * 1 from outside.
         */
        var VARIOUS = 1
            private set
        val GENERAL = 0
    }
}
