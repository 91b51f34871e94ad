/*
 * Base activity for a list that loads once on creation, with pull-to-refresh and load-more both
 * off at start. Subclasses build the list in initListView, fetch in requestData, expose the items
 * through syncData and call updateView(lastId). That call ends the animations, compares the item
 * count with the previous one and stores lastId as refreshSign, the cursor the next load uses.
 * onRefresh resets the cursor and re-enables load-more; it and syncLoadMoreState are open to
 * subclasses.
 */
package com.gartenix.moreschool.basics

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.utils.basics.NetworkUtil
import com.gartenix.moreschool.widgets.RefreshHeader
import com.gartenix.moreschool.widgets.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

abstract class UListActivity : IWitheActivity() {
    lateinit var listRl: RefreshLayout
    var listRh: RefreshHeader? = null
    lateinit var listRv: RecyclerView
    lateinit var listLinear: LinearLayout
    var emptyTv: TextView? = null
    var vemptyLinear: LinearLayout? = null
    /**
     * Item count recorded by the last syncLoadMoreState, compared with the next syncData() size.
     */
    var dataCount = 0
    /**
     * Paging cursor; 0 means a load from the start, for which the size comparison is skipped.
     */
    var refreshSign = 0

    final override fun initView() {
        listRl = findViewById(R.id.list_rl)
        listRh = findViewById(R.id.list_rh)
        listRv = findViewById(R.id.list_rv)
        listLinear = findViewById(R.id.list_linear)
        emptyTv = findViewById(R.id.empty_tv)
        vemptyLinear = findViewById(R.id.vempty_linear)
    }

    final override fun create(savedInstanceState: Bundle?) {
        listRl.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // The 3000 ms delay ends the animation on its own if no response arrives.
                listRl.finishRefresh(3000)
                this@UListActivity.onRefresh()
            }

            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                listRl.finishLoadMore(3000)
                this@UListActivity.onLoadMore()
            }
        })
        // Both gestures start off; a subclass or onRefresh must turn them on.
        listRl.setEnableRefresh(false)
        listRl.setEnableLoadMore(false)
        initListView()
        // The first load starts at once, with no refresh animation.
        requestData()
    }

    abstract fun initListView()

    protected abstract fun syncData(): List<*>?
    protected fun setEmptyView(res: Int, text: Int) {
        if (vemptyLinear != null && syncData() != null) {
            vemptyLinear!!.visibility = View.VISIBLE
            listRl.visibility = View.GONE
            val drawable = resources.getDrawable(res)
            // Passes the current cursor, so refreshSign keeps its value.
            loadFinish(refreshSign)
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            emptyTv!!.setCompoundDrawables(null, drawable, null, null)
            emptyTv!!.text = getString(text)
        }

    }

    protected open fun onRefresh() {
        refreshSign = 0
        setLoadMoreEnable(true)
        requestData()
    }

    private fun onLoadMore() {
        checkNetwork()
        requestData()
    }

    protected abstract fun requestData()

    private fun checkNetwork() {
        if (!NetworkUtil.isNetAvailable(this)) {
            toast(R.string.network_is_not_available)
        }
    }

    /**
     * syncLoadMoreState must run before setPageInfos so that it sees the cursor of the request
     * that just finished, not the new one.
     */
    private fun loadFinish(lastId: Int) {
        listRl.finishRefresh()
        listRl.finishLoadMore()
        syncLoadMoreState()
        setPageInfos(lastId)
    }

    /**
     * 设置加载更多是否可用
     * @param able 可用为 true, 否则 false
     */
    protected fun setLoadMoreEnable(able: Boolean) {
        listRl.setEnableLoadMore(able)
    }

    /**
     * 设置上拉加载时候需要传递的数据
     *
     * @param lastId 上拉加载时候数据的Id
     */
    protected fun setPageInfos(lastId: Int) {
        this.refreshSign = lastId
    }

    /**
     * 同步数据.如果可以加载更多.
     */
    protected open fun syncLoadMoreState() {
        // Example: after a refresh refreshSign is 0, so a first response of 20 items only records
        // dataCount 20; updateView then stores a nonzero cursor, and if the next load still yields
        // 20 items, load-more is disabled.
        if (syncData() == null) {
            return
        }
        val localsize = dataCount
        if (refreshSign != 0) {
            val datas = syncData()
            if (datas != null && localsize == datas.size) {
                setLoadMoreEnable(false)
            }
        }
        this.dataCount = syncData()!!.size
    }

    override fun updateView(lastId: Int) {
        loadFinish(lastId)
        updateView()
    }

}
