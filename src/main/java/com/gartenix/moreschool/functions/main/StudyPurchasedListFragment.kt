/*
 * Shows the user's purchased study items, and falls back to a single VIP offer card when the
 * purchase list comes back empty on the first load. requestData chooses between getPurchasedList
 * and getVipDetails using the init and empty flags. Each network callback fills its own adapter
 * and then calls updateView, which attaches the matching adapter and its click handler once. The
 * first purchased item and the VIP details are handed to fragmentStudyCallback instead of being
 * listed as rows.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.view.View

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.StudyEmptyListAdapter
import com.gartenix.moreschool.adapters.StudyPurchasedListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PStudy
import com.gartenix.moreschool.entities.response.PTypeStudyEmpty
import com.gartenix.moreschool.entities.response.PVipSub
import com.gartenix.moreschool.interfaces.FragmentStudyCallback
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvetia.widgets.decoration.DecorationPortrait

//已购买列表 获取数据，显示列表
@ContentView(R.layout.v_list)
class StudyPurchasedListFragment : IListIDFragment() {
    /**
     * Holds the purchased items and is the active adapter while empty is false.
     */
    lateinit var adapter1: StudyPurchasedListAdapter
    /**
     * Holds the VIP fallback card and is the active adapter once empty is true.
     */
    lateinit var adapter2: StudyEmptyListAdapter

    var type: String? = null
    /**
     * Selects which adapter and which request are active; it only becomes true during the first
     * load, when the purchase list has no items.
     */
    var empty = false
    /**
     * Stays true until the first purchase response with items arrives, or until an empty first
     * response has started the VIP request.
     */
    var init = true
    /**
     * Makes updateView set up the adapter's click listener only on its first call.
     */
    var successed = false
    var fragmentStudyCallback: FragmentStudyCallback? = null


    companion object{
        /**
         * Stores type in the new fragment's arguments bundle under the key "type".
         */
        fun getInstance(type:String):IFragment{
            val args = Bundle()
            args.putString("type",type)
            val fragment = StudyPurchasedListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns the list of whichever adapter the empty flag selects, so the base class works on the
     * rows actually shown.
     */
    override fun syncData(): List<Any> {
        if (!empty) {
            return adapter1.data
        } else {
            return adapter2.data
        }
    }

    override fun requestData() {
        if (init) {
            if (!empty) {
                getPurchasedList()
            } else {
                getVipDetails()
            }
        } else {
            // After the first load, a fragment in the empty state sends no more requests, so
            // paging or refreshing never reloads the VIP card.
            if (!empty) {
                getPurchasedList()
            }
        }
    }

    private fun getPurchasedList() {
        if (!checkLogin()) {
            return
        }
        // Sends the logged-in user's id and the current refreshSign; the result is handled in
        // onSuc.
        val request = getRequest().studyPurchased(UserInfo.instance.pUserInfo?.id!!, refreshSign).enqueue(object : ResponseCallback<ListEntity<PStudy>>() {
            override fun onSuc(body: ListEntity<PStudy>) {
                if (null == body.data || null == body.data?.list || body.data?.list!!.isEmpty()) {
                    // An empty result switches to the VIP fallback only on the first load; an
                    // empty later page is ignored.
                    if (init) {
                        empty = true
                        // This call happens while init is still true, so requestData goes to
                        // getVipDetails; clearing init before the call would make it do nothing.
                        requestData()
                        init = false
                    }
                    return
                }

                init = false
                empty = false

                // On a fresh load (refreshSign 0) the old rows are dropped, and the first item is
                // removed and given to the callback, so 5 returned items show as 4 rows.
                if (refreshSign == 0) {
                    adapter1.data.clear()
                    try {
                        fragmentStudyCallback?.getDataSuccess(body.data?.list!!.removeAt(0))
                    } catch (e: CloneNotSupportedException) {
                    }
                }

                adapter1.data.addAll(body.data?.list!!)
                updateView(body.data!!.last_id)
            }
        })
    }

    private fun getVipDetails() {
        getRequest().vipDetails().enqueue(object : ResponseCallback<DataEntity<PVipSub>>() {
            override fun onSuc(body: DataEntity<PVipSub>) {
                if (null == body.data) {
                    return
                }
                // A fresh load clears the old card, so only one card is shown.
                if (refreshSign == 0) {
                    adapter2.data.clear()
                }
                fragmentStudyCallback?.getDataEmpty(body.data!!)

                // The list holds a single NORMAL card; the VIP details themselves go to the
                // callback above.
                val bean = PTypeStudyEmpty(PTypeStudyEmpty.NORMAL)
                adapter2.addData(bean)
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        if (!empty) {
            // The adapter and its click listener are set up only once; later calls just refresh
            // the rows.
            if (!successed) {
                listRv?.adapter = adapter1
                adapter1.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        val item = adapter!!.data[position] as PStudy
                        Correspond.startCorrespondingActivity(context as IActivity, item.sku_type, item.sku!!)
                    }
                }
                successed = true
            }
            adapter1.notifyDataSetChanged()

        } else {
            // Unlike the purchased branch, this branch reattaches the empty-state adapter on every
            // call.
            listRv?.adapter = adapter2
            if (!successed) {
                // The fallback card has no further pages, so load-more is turned off.
                setLoadMoreEnable(false)
                adapter2.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        // Only the first row reacts, and it opens the card's main pack if it has
                        // one.
                        if (position > 0) {
                            return
                        }
                        val entity = adapter!!.data[position] as PTypeStudyEmpty
                        val main = entity.pPackMain
                        if (main != null) {
                            Correspond.startCorrespondingActivity(context as IActivity, main.sku_type, main.sku!!)
                        }
                    }
                }


                successed = true
            }
            adapter2.notifyDataSetChanged()
        }
    }

    override fun initListView() {
        // Both adapters start with empty lists; neither is attached to listRv until updateView
        // runs.
        adapter1 = StudyPurchasedListAdapter(ArrayList())
        adapter2 = StudyEmptyListAdapter(ArrayList())
        listRv?.addItemDecoration(DecorationPortrait(true))
    }
}
