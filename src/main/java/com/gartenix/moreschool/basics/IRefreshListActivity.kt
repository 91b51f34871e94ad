/*
 * Base activity for a pull-to-refresh list that pages by an integer id. create wires the layout's
 * refresh and load-more gestures to requestData, starts an automatic refresh and leaves load-more
 * disabled. Subclasses fetch data in requestData, expose the current items through syncData and
 * report back through updateView(lastId). That call ends the animations, stores the cursor and
 * turns load-more off once a load leaves the item count unchanged.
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

abstract class IRefreshListActivity : IWitheActivity() {
    lateinit var listRl: RefreshLayout
    var listRh: RefreshHeader? = null
    lateinit var listRv: RecyclerView
    lateinit var listLinear: LinearLayout
    var emptyTv: TextView? = null
    var vemptyLinear: LinearLayout? = null
    /**
     * Last syncData() list, compared by size to spot a load that added nothing; null means no list
     * was taken since the last refresh.
     */
    var datalist: List<*>? = null
    /**
     * Paging cursor from the last updateView call; onRefresh resets it to 0.
     */
    var lastId: Int = 0

    final override fun initView() {
        listRl = findViewById(R.id.list_rl)
        listRh = findViewById(R.id.list_rh)
        listRv = findViewById(R.id.list_rv)
        listLinear = findViewById(R.id.list_linear)
        emptyTv = findViewById(R.id.empty_tv)
        vemptyLinear = findViewById(R.id.vempty_linear)
    }

    /**
     * Reads listRl, which is lateinit and assigned only in initView, so initView must run first.
     */
    final override fun create(savedInstanceState: Bundle?) {
        listRl.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // The 3000 ms delay ends the animation on its own if no response arrives;
                // loadFinish ends it at once when data comes back.
                listRl.finishRefresh(3000)
                this@IRefreshListActivity.onRefresh()
            }

            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                listRl.finishLoadMore(3000)
                this@IRefreshListActivity.onLoadMore()
            }
        })
        listRl.autoRefresh()
        setLoadMoreEnable(false)
        initListView()
    }

    abstract fun initListView()

    protected abstract fun syncData(): List<*>?
    protected fun setEmptyView(res: Int, text: Int) {
        // Shows the empty view only when syncData() is non-null, hides the list and ends pending
        // animations with the current cursor.
        if (vemptyLinear != null && syncData() != null) {
            vemptyLinear!!.visibility = View.VISIBLE
            listRl.visibility = View.GONE
            val drawable = resources.getDrawable(res)
            loadFinish(lastId)
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            emptyTv!!.setCompoundDrawables(null, drawable, null, null)
            emptyTv!!.text = getString(text)
        }

    }

    protected fun onRefresh() {
        lastId = 0
        // Clearing the list makes the next syncLoadMoreState take the new list without comparing.
        datalist = null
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

    private fun loadFinish(lastId: Int) {
        listRl.finishRefresh()
        listRl.finishLoadMore()
        setPageInfos(lastId)
        syncLoadMoreState()
    }

    /**
     * 设置加载更多是否可用
     * @param able 可用为 true, 否则 false
     */
    protected fun setLoadMoreEnable(able: Boolean) {
        listRl.setEnableLoadMore(able)
    }

    protected fun setPageInfos(lastId: Int) {
        this.lastId = lastId
    }

    /**
     * 同步数据.如果可以加载更多.
     */
    protected fun syncLoadMoreState() {
        // Example: the stored list has 20 items and the next load still returns 20, so load-more
        // is disabled and the stored list kept; 30 items would replace it.
        if (datalist != null && syncData() != null) {

            val listSize = datalist!!.size
            val datas = syncData()
            if (datas != null && listSize == datas.size) {
                setLoadMoreEnable(false)
                return
            }
            datalist = syncData()
        } else {
            datalist = syncData()
        }
    }

    override fun updateView(lastId: Int) {
        loadFinish(lastId)
        updateView()
    }
}
