/*
 * Shows the user's favourite short videos in a two-column grid, one page per request, and lets the
 * user unfavourite or open each item. requestData fetches a page. onSuc then shows the empty view,
 * or fills the adapter and redraws with responseType NORMAL. Tapping the heart records
 * positionSelected and asks for confirmation. A successful delete sets responseType SPECIFY_1, so
 * updateView removes that row. positionSelected and responseType are shared by the click handler,
 * the delete callback and updateView, so the index must be recorded before deleteFavorites or
 * updateView reads it.
 */
package com.gartenix.moreschool.functions.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.ShortVideoFavoriteListAdapterAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IPageListFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.functions.user.FavoriteListActivity
import com.gartenix.moreschool.network.convert.ResponseCallback

@ContentView(value = R.layout.v_list)
class ShortVideoFavoriteListFragment : IPageListFragment() {

    /**
     * Index of the most recently tapped grid item; deleteFavorites picks its item from it and
     * updateView removes that row after a delete.
     */
    var positionSelected: Int = 0
    var refreshType = 0;
    var focusedId: Int = 0;

    lateinit var adapter: ShortVideoFavoriteListAdapterAdapter

    companion object {
        /**
         * Builds the fragment with arg stored in its arguments under the key "type".
         */
        fun getInstance(arg: String): IFragment {
            val args = Bundle()
            args.putString("type", arg)
            val fragment = ShortVideoFavoriteListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns the adapter's own list rather than a copy, so the caller sees exactly the rows being
     * shown.
     */
    override fun syncData(): List<PCourseDetails> {
        return adapter.getData()
    }

    override fun requestData() {
        getFavorites()
    }

    private fun getFavorites() {
        this.getRequest().getSvlFavorites(refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PCourseDetails>>() {
            override fun onSuc(body: ListEntity<PCourseDetails>) {
                if (body.data != null && body.data!!.list != null) {
                    // The empty view appears only when the page has no items and total_page is 0.
                    // An empty page with total_page 3 falls through, appends nothing and keeps the
                    // existing rows.
                    if (body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) {
                        setEmptyView(R.drawable.collect_blank, R.string.prompt_collect_empty)
                        return
                    }
                    listRv?.visibility = View.VISIBLE
                    // When refreshSign is 1, the old rows are replaced instead of having the new
                    // page appended after them.
                    if (refreshSign == 1) {
                        adapter.getData().clear()
                    }

                    adapter.getData().addAll(body.data!!.list!!)

                    responseType = NORMAL
                    updateView()
                    return
                }
                setEmptyView(R.drawable.collect_blank, R.string.prompt_collect_empty)
            }
        })
    }

    override fun updateView() {
        super.updateView()
        // Any responseType other than NORMAL is handled as a finished delete. Example: SPECIFY_1
        // with positionSelected 2 removes the third row, and the empty view appears once no rows
        // are left.
        if (responseType == NORMAL) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.remove(positionSelected)
            if (adapter.data.isEmpty()) {
                setEmptyView(R.drawable.collect_blank, R.string.prompt_collect_empty)
            }
        }
    }

    override fun initListView() {
        adapter = ShortVideoFavoriteListAdapterAdapter(R.layout.short_video_favorite_list)
        this.listRv?.adapter = adapter
        //两列网格布局
        val gridLayoutManager = GridLayoutManager(context, 2)
        listRv?.layoutManager = gridLayoutManager
        adapter.setOnItemChildClickListener { _, view, position ->
            positionSelected = position
            when (view.id) {
                R.id.img_favourite -> {
                    deleteFavorites()
                }
                R.id.imainpagerseneoffline_linear -> {//实现收藏项跳转播放
                    if (activity != null) {
                        val pCourseDetails = adapter.data[position]
                        val valueEven: Int = pCourseDetails.id
                        val valueTrue = pCourseDetails.id.toString()
                        // The host activity must be a FavoriteListActivity or this cast throws;
                        // the item id is passed both as a string and as an int.
                        Correspond.startCorrespondingActivity(this.activity as FavoriteListActivity, 113, valueTrue, valueEven)
                    }
                }
            }
        }
    }

    /**
     * 删除收藏请求方法
     */
    private fun deleteFavorites() {
        // The item is read when the dialog is built, so the delete request uses the id of the row
        // tapped at that moment.
        val favoritesItem = adapter.getData()[positionSelected]
        val mContext = this.activity
        if (mContext != null) {
            val dialog = AlertDialog.Builder(mContext!!).create()
            dialog.setMessage(getString(R.string.cancel_short_video))
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm), DialogInterface.OnClickListener { d, _ ->
                this.getRequest().deleteSvlFavorites(favoritesItem.id).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                    override fun onSuc(body: DataEntity<PEntity>) {
                        // When the response has no data, responseType stays unchanged and the row
                        // remains in the list.
                        if (body.data == null) return
                        responseType = SPECIFY_1
                        updateView()
                    }
                })
                // The dialog closes as soon as the request is queued, without waiting for its
                // result.
                d.dismiss()
            })
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            dialog.show()
        }
    }

}
