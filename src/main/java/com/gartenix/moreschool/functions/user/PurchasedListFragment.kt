/*
 * Shows the logged-in user's purchased courses in a refreshable list, and a tapped course opens
 * the screen that fits it. The base list fragment calls requestData to load, and each result is
 * added to the adapter. syncData returns that same adapter list. updateView then shows the list
 * and stops the refresh indicator.
 */
package com.gartenix.moreschool.functions.user

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CoursePurchasedListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.functions.search.SearchActivity
import com.gartenix.moreschool.network.convert.ResponseCallback

/**
 * Fragment 我的 标签我的课程
 */

@ContentView(R.layout.v_percharsed_list)
class PurchasedListFragment : IListIDFragment(), View.OnClickListener {

    /**
     * Created in initListView. syncData, updateView and the request callback all read it, so
     * calling any of them first throws for an uninitialized lateinit property.
     */
    lateinit var adapter: CoursePurchasedListAdapter

    override fun syncData(): List<*> {
        return adapter.data
    }

    override fun updateView() {
        super.updateView()
        showListView()
        finishRefresh()
        if (adapter.data.isNotEmpty()) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A public entry point that starts loading again through the base class's refresh path.
     */
    fun setData() {
        onRefresh()
    }

    override fun requestData() {
        getPurchasedList()
    }


    private fun getPurchasedList() {
        if (!checkLogin()) {
            return
        }
        // The double-bang throws if the stored user info or its id is null; checkLogin() above is
        // the only guard.
        request.studyUserPurchased(UserInfo.instance.pUserInfo?.id!!, getRefreshSign()).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
            // For example, an empty list with last_id 12 still takes the first branch, so a
            // refresh clears the items and adds none. Only a missing data or list, or an empty
            // list with last_id 0, shows the blank image.
            override fun onSuc(body: ListEntity<PCourseMain>) {
                // an empty first page means there is nothing purchased at all
                if (body.data != null && body.data?.list != null && (body.data?.list!!.isNotEmpty() || body.data!!.last_id != 0)) {
                    // A refresh sign of 0 replaces the shown items; any other value appends to
                    // them.
                    if (getRefreshSign() == 0) {
                        adapter.data.clear()
                    }
                    adapter.data.addAll(body.data?.list!!)
                    updateView(body.data!!.last_id)
                } else {
                    this@PurchasedListFragment.setEmptyView(R.drawable.study_video_blank_img, R.string.prompt_purchased_empty)
                }
            }

        })
    }

    override fun initView(view: View) {
        super.initView(view)
        getView()!!.findViewById<LinearLayout>(R.id.vlist_linear).setBackgroundColor(Color.WHITE)
    }

    override fun initListView() {
        getView()!!.findViewById<LinearLayout>(R.id.fmainpagelist_searchkeyword_linear).setOnClickListener(this)
        adapter = CoursePurchasedListAdapter(R.layout.i_purchased_list)
        listRv?.adapter = adapter
        listRv?.isDrawingCacheEnabled = true
        listRv?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        listRv?.setItemViewCacheSize(10)
        // The tapped row is cast to PCourseMain, and Correspond picks the screen from its
        // sku_type. A null sku throws, and nothing opens once the fragment has no activity.
        adapter.setOnItemClickListener { adapter, view, position ->
            val pCourseMain = adapter.data[position] as PCourseMain
            if (activity != null) {
                Correspond.startCorrespondingActivity(activity as IActivity, pCourseMain.sku_type, pCourseMain.sku!!)
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fmainpagelist_searchkeyword_linear -> {
                // Opens search with request code 236, passing type 1 and the text now in the
                // keyword field.
                startActivityForResult(SearchActivity::class.java, 236, "type" to 1, "string" to getView()!!.findViewById<TextView>(R.id.search_searchkeyword_et).text)
            }
        }
    }

    companion object {

        fun getInstance(): PurchasedListFragment {
            val fmMainPageFragment = PurchasedListFragment()
            val args = Bundle()
            fmMainPageFragment.arguments = args
            return fmMainPageFragment
        }
    }
}
