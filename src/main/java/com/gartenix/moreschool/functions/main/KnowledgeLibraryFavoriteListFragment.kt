/*
 * Shows the user's favorited knowledge library items as a list and lets them delete a favorite or
 * open its course. The base page-list class drives loading: it calls requestData, reads the rows
 * through syncData, and redraws through updateView. Deleting is a two-step path: a child click
 * records positionSelected, deleteFavorites sends the request, and its success callback sets
 * responseType so updateView removes just that row. Visibility is pushed into the adapter from
 * setUserVisibleHint, onPause and onResume. onDestroy walks the RecyclerView's children and calls
 * onDestroy on each KnowledgeLibraryDetailView.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.KnowledgeLibraryFavoriteListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IPageListFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PKnowledgeLibraryDetail
import com.gartenix.moreschool.functions.user.FavoriteListActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.ui.KnowledgeLibraryDetailView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_list)
class KnowledgeLibraryFavoriteListFragment: IPageListFragment() {
    var focusedId: Int = 0   //焦点Id
    lateinit var adapter: KnowledgeLibraryFavoriteListAdapter
    var refreshType: Int = 0   //索引（网络刷新数据）
    /**
     * Row index of the last child click. deleteFavorites takes the item there, and once the delete
     * succeeds this is pointed at that item's current row, which is then removed.
     */
    var positionSelected: Int = 0 //索引(局部刷新数据)

    companion object{
        /**
         * The type string goes into the fragment's arguments under the key "type", and the
         * fragment is returned as an IFragment.
         */
        fun getInstance(type: String): IFragment{
            val bundle = Bundle()
            bundle.putString("type", type)
            val myCourseListFragment = KnowledgeLibraryFavoriteListFragment()
            myCourseListFragment.arguments = bundle
            return myCourseListFragment
        }
    }

    override fun requestData() {
        getFavorites()
    }

    /**
     * Returns the adapter's own list, not a copy, so the base class works on the same rows the
     * adapter draws.
     */
    override fun syncData(): MutableList<PKnowledgeLibraryDetail> {
        return adapter.getData()
    }

    /**
     * NORMAL redraws the whole list. Any other value, which deleteFavorites sets to SPECIFY_1,
     * removes only the row at positionSelected. When that removal empties the list, the blank
     * "collect" view is shown.
     */
    override fun updateView() {
        super.updateView()
        if(responseType == NORMAL) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.remove(positionSelected)
            if(adapter.data.isEmpty())setEmptyView(R.drawable.collect_blank, R.string.prompt_collect_empty)
        }
    }

    /**
     * The hint can change while the fragment is paused. It is forwarded only when resumed, and
     * onResume replays it later.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isResumed) onVisibilityChange(isVisibleToUser)
    }

    override fun onPause() {
        super.onPause()
        onVisibilityChange(false)
    }

    /**
     * onPause always reports hidden, but onResume reports visible only if the page is the one the
     * user sees, so an off-screen page stays hidden after resume.
     */
    override fun onResume() {
        super.onResume()
        if(userVisibleHint) {
            onVisibilityChange(true)
        }
    }

    fun onVisibilityChange(visible: Boolean) {
        adapter.isVisible = visible
        adapter.updateEnableView()
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
    }

    override fun initListView() {
        // The adapter is lateinit, so syncData, updateView or onVisibilityChange called before
        // this line throw UninitializedPropertyAccessException.
        adapter = KnowledgeLibraryFavoriteListAdapter(R.layout.knowledge_library_favorite_list)
        listRv?.let { it.adapter = adapter }
        listRv?.addItemDecoration(DecorationPortrait(resources.getDimensionPixelOffset(R.dimen.space_12))) // 设置分割线
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            positionSelected = position
            when(view.id) {
                R.id.ifavorite_delete_tv -> deleteFavorites()
                R.id.ifavorite_linear -> if (activity != null) {
                    // A row is a knowledge library item; it opens the course it comes from.
                    val pCourseMain = (adapter.data[position] as PKnowledgeLibraryDetail).course ?: return@OnItemChildClickListener
                    logE(pCourseMain.toString())
                    Correspond.startCorrespondingActivity(activity as FavoriteListActivity, pCourseMain.sku_type, pCourseMain.sku!!)
                }
            }
        }
    }

    /**
     * 删除收藏
     */
    private fun deleteFavorites(){
        // The item object is captured now, because the list may change before the request returns.
        val data = adapter.data[positionSelected]
        (data as PKnowledgeLibraryDetail).let {
            request.deleteSvlFavorites(it.id).enqueue(object: ResponseCallback<DataEntity<PEntity>>(){
                override fun onSuc(body: DataEntity<PEntity>) {
                    // A response without data counts as not deleted, and the row stays.
                    body.data?:return
                    // The row is looked up again by identity: an item clicked at row 3 is at row 2
                    // if an earlier row was removed meanwhile. If the lookup gives -1, the item is
                    // gone and nothing is done.
                    positionSelected = adapter.data.indexOf(it)
                    if (positionSelected < 0) return
                        responseType = SPECIFY_1
                        updateView()
                }
            })
        }
    }

    /**
     * 获取收藏列表
     */
    private fun getFavorites() {
    }

    override fun onDestroy() {
        adapter.itemCount.let {
            if(it>=0) {
                // getChildAt returns null for indexes past the current child count, and ?.let
                // skips those.
                for (i in 0..it) {
                    listRv?.getChildAt(i)?.let { child -> (child as KnowledgeLibraryDetailView).onDestroy() }
                }
            }
        }
        super.onDestroy()
    }
}
