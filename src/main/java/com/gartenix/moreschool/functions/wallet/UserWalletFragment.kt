/*
 * Loads one paged wallet list, income or expense, chosen by the "type" argument that getInstance
 * puts in the fragment's arguments. onCreate reads that type, initListView starts the first
 * request and attaches an adapter built for the same type, and each response either replaces the
 * list (refreshSign 0) or is added to the end of it. Responses without data show the empty view,
 * and the received last_id goes to the base class's updateView.
 */
package com.gartenix.moreschool.functions.wallet

import android.os.Bundle
import android.util.Log
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.UserWalletListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PWallet
import com.gartenix.moreschool.network.convert.ResponseCallback

/**
 * 我的钱包
 */
@ContentView(R.layout.v_list)
class UserWalletFragment : IListIDFragment() {

    /**
     * Holds "income" or "expend", set in onCreate from the arguments; it chooses both the request
     * and the adapter's row type.
     */
    lateinit var type: String
    lateinit var adapter: UserWalletListAdapter

    /**
     * Returns the adapter's own list rather than a copy, so the base class sees the same items
     * that the adapter shows.
     */
    override fun syncData(): MutableList<PWallet> = adapter.data

    /**
     * Any other type sends no request.
     */
    override fun requestData() {
        when (type) {
            "income" -> getIncome()
            "expend" -> getExpend()
        }
    }

    private fun getIncome() {
        request.income(refreshSign)
                .enqueue(object : ResponseCallback<ListEntity<PWallet>>() {
                    override fun onSuc(body: ListEntity<PWallet>) {
                        Log.d("TAG",body.data.toString())
                        // If data or list is null, the empty view is shown and nothing else
                        // happens. An empty list also shows the empty view but carries on, so the
                        // clear on refreshSign 0 and updateView still run, with nothing added.
                        if (body.data == null || body.data?.list == null || body.data!!.list!!.isEmpty()) {
                            setEmptyView(R.drawable.wallet_blank_img, R.string.prompt_no_data)
                            if (body.data?.list == null) return
                        }
                        // With refreshSign 0 the new page replaces the old rows; any other value
                        // adds them after the rows already loaded.
                        if (refreshSign == 0) adapter.data.clear()
                        adapter.data.addAll(body.data!!.list!!)
                        updateView(body.data!!.last_id)
                    }
                })
    }

    private fun getExpend() {
        request.expend(refreshSign)
                .enqueue(object : ResponseCallback<ListEntity<PWallet>>() {
                    override fun onSuc(body: ListEntity<PWallet>) {
                        // Handles the response the same way as getIncome, only for the expend
                        // request.
                        Log.d("TAG1",body.data.toString())
                        if (body.data == null || body.data?.list == null || body.data!!.list!!.isEmpty()) {
                            setEmptyView(R.drawable.wallet_blank_img, R.string.prompt_no_data)
                            if (body.data?.list == null) return
                        }
                        if (refreshSign == 0) adapter.data.clear()
                        adapter.data.addAll(body.data!!.list!!)
                        updateView(body.data!!.last_id)
                    }
                })
    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if there are no arguments or no "type" key, so the fragment has to be made
        // through getInstance.
        type = arguments!!.getString("type")!!
    }

    /**
     * Pull-to-refresh is turned off, so further loads only come through requestData.
     */
    override fun initListView() {
        requestData()
        setRefreshEnable(false)
        adapter = UserWalletListAdapter(R.layout.i_userwallet_list, type)
        listRv?.adapter = adapter
    }

    companion object {
        /**
         * Returns a new fragment whose arguments carry the type; "income" and "expend" are the
         * values requestData handles.
         */
        fun getInstance(type: String): IFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = UserWalletFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
