/*
 * Lists the courses of one life-page classify column and opens a course when its row is tapped.
 * getList fetches pages of 20 goods for the column's sign, using the base class's refreshSign. A
 * non-empty page replaces the list when refreshSign is 0 and appends otherwise, then redraws. A
 * missing or empty page shows the empty-course view.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.LifePageClassifyColumnAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter

import retrofit2.Call

/**
 * 生活板块分类专栏
 */
@ContentView(R.layout.v_list)
class LifePageClassifyColumnListFragment : IListIDFragment() {
    /**
     * This must be set before requestData runs. While it is null, getList sends nothing and the
     * list stays as it is.
     */
    var sign: String? = null
    lateinit var adapter: LifePageClassifyColumnAdapter

    companion object {}

    /**
     * Hands back the adapter's live list for the base class to read.
     */
    override fun syncData(): MutableList<PCourseMain> {
        return adapter.getData()
    }

    override fun requestData() {
        getList()
    }

    private fun getList() {
        sign?.let {
            request.getTypeGoods(refreshSign, 20, it).enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                override fun onSuc(body: ListEntity<PCourseMain>) {
                    body.data?.list?.let {
                        if (it.isNotEmpty()) {
                            // A refreshSign of 0 means a fresh load, so the old rows are cleared.
                            // For example, 20 rows followed by a non-zero page of 20 gives 40, but
                            // a 0 page of 20 gives 20.
                            if (refreshSign == 0) adapter.data.clear()
                            adapter.data.addAll(body.data!!.list!!)
                            updateView(refreshSign)
                            return
                        }
                    }
                    // This is reached when data or list is null or the page is empty, including an
                    // empty later page.
                    setEmptyView(R.drawable.study_video_blank_img, R.string.prompt_course_empty)
                }

                // A failure only defers to the base callback, so the current rows stay.
                override fun onFailure(call: Call<ListEntity<PCourseMain>>, t: Throwable) {
                    super.onFailure(call, t)
                }
            })
        }
    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initListView() {
        adapter = LifePageClassifyColumnAdapter(R.layout.i_life_page_classify_column_item)
        listRv?.let { it.adapter = adapter }
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            Correspond.startCorrespondingActivity(activity_2 as IActivity, 1, (adapter.data[position]!! as PCourseMain).sku!!)
        }
    }
}
