/*
 * Base activity for a paged list screen with a pull-to-refresh layout, a RecyclerView and an
 * optional empty-state view. create registers the refresh and load-more callbacks, starts an
 * automatic refresh and then calls initListView; both callbacks end in the subclass's requestData.
 * A response comes back through updateView(lastId) or loadFinish. That stops the spinners, lets
 * syncLoadMoreState decide whether more pages can load, and stores lastId as refreshSign.
 * setEmptyView and hideEmptyView switch between the empty view and the list.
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

/**
 * ClassName:      IListActivity
 */
abstract class IListActivity : IWitheActivity() {
    lateinit var listRl: RefreshLayout
    var listRh: RefreshHeader? = null
    var vemptyLinear: LinearLayout? = null
    var emptyTv: TextView? = null
    lateinit var listRv: RecyclerView

    /**最后一个id标志，如果id为0表示可以加载更多，其他值表示没有更多数据*/
    @get:JvmName("refreshSignRef")
    var refreshSign = 0
    // Subclasses also call getRefreshSign().
    fun getRefreshSign(): Int = refreshSign

    /**原有数据条数=列表数*/
    var dataCount = 0

    /**
     * Must run before create, which reads the lateinit listRl.
     */
    final override fun initView() {
        this.listRl = findViewById(R.id.list_rl)
        this.listRh = findViewById(R.id.list_rh)
        this.listRv = findViewById(R.id.list_rv)
        this.emptyTv = findViewById(R.id.empty_tv)
        this.vemptyLinear = findViewById(R.id.empty_linear)
    }

    final override fun create(savedInstanceState: Bundle?) {
        this.listRl.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // The 3000 delay closes the spinner on its own if no response ever reaches
                // loadFinish.
                listRl.finishRefresh(3000)
                this@IListActivity.onRefresh()
            }

            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                listRl.finishLoadMore(3000)
                this@IListActivity.onLoadMore()
            }

        })
        this.listRl.autoRefresh()
        initListView()
    }

    abstract fun initListView()


    /**
     * 提供默认的空布提示。
     */
    protected fun setEmptyView(resId: Int, strRes: Int) {
        // Needs both the empty container and a non-null list; otherwise the call does nothing.
        if (vemptyLinear != null && syncData() != null) {
            vemptyLinear!!.visibility = View.VISIBLE
            listRl.visibility = View.GONE
            val drawable = resources.getDrawable(resId)
            // loadFinish with the unchanged refreshSign stops the spinners without changing the
            // page marker.
            loadFinish(refreshSign)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            emptyTv!!.setCompoundDrawables(null, drawable, null, null)
            emptyTv!!.text = getString(strRes)
        }
    }

    /**
     * 隐藏空布提示
     */
    protected fun hideEmptyView() {
        // Without an empty container the list is left as it is.
        if (vemptyLinear == null) {
            return
        }
        vemptyLinear!!.visibility = View.GONE
        listRl.visibility = View.VISIBLE
    }

    protected open fun onRefresh() {
        refreshSign = 0
        setLoadMoreEnable(true)
        requestData()
    }

    private fun onLoadMore() {
        // The network check only shows a toast; requestData is still called when offline.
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
     * Order matters here: the load-more check uses the previous refreshSign, and the new lastId is
     * stored only afterwards.
     */
    fun loadFinish(lastId: Int) {
        listRl.finishRefresh()
        listRl.finishLoadMore()
        syncLoadMoreState()
        setPageInfos(lastId)
    }

    protected fun setLoadMoreEnable(able: Boolean) {
        this.listRl.setEnableLoadMore(able)
    }

    /**
     * @param lastId    并非是最后一个id，而是作为是否能加载更多的标记使用。当lastId==0表示还能继续加载更多。
     */
    protected fun setPageInfos(lastId: Int) {
        this.refreshSign = lastId
    }

    protected open fun syncLoadMoreState() {
        if (syncData() == null/*背景的空布局来显示*/) {
            return
        }
        val lastDataCount = dataCount
        // Example: dataCount is 15, the last response left refreshSign at 3, and the list still
        // has 15 items after this load. Nothing new arrived, so load-more is turned off. With 25
        // items it stays on, and dataCount becomes 25.
        if (refreshSign != 0) {
            /*当返回的lastId不为0，说明最后一个元素为已经返回，应该取消加载更多（没有更多数据）*/
            lastDataCount.let {
                if (syncData() != null && it == syncData()!!.size) {/*当经过刷新动作，原数据条数等于动作完成后的条数*/
                    setLoadMoreEnable(false)
                }
            }
        }
        dataCount = syncData()!!.size
    }

    protected abstract fun syncData(): MutableList<*>?
    override fun updateView(lastId: Int) {
        // Paging state is settled before updateView() runs.
        loadFinish(lastId)
        updateView()
    }
}
