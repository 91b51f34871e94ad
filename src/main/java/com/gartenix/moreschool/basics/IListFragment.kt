/*
 * Base list fragment: create wires the refresh layout's pull and load-more gestures to onRefresh
 * and onLoadMore, and both end in the subclass's requestData. When data arrives, the subclass
 * calls updateView(lastId) or loadFinish. That stops the animations, compares the size of
 * syncData() with dataCount to decide whether more can load, and stores lastId as the refreshSign
 * cursor.
 */
package com.gartenix.moreschool.basics

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.utils.basics.NetworkUtil
import com.gartenix.moreschool.widgets.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

abstract class IListFragment : IFragment() {

    /**
     * Read only inside create, so it must be set before create runs to have any effect.
     */
    var autoRefresh: Boolean = true
    // Subclasses also set it as isAutoRefresh.
    var isAutoRefresh: Boolean
        get() = autoRefresh
        @JvmName("setIsAutoRefresh") set(value) { autoRefresh = value }
    /**
     * When false, no listener is attached and the gestures never reach onRefresh or onLoadMore.
     */
    var needSetOnMultiPurposeListener: Boolean = true

    var listRv: RecyclerView? = null
    /**
     * The getter gets another JVM name because it would clash with the explicit getRefreshSign
     * below. The value is 0 after onRefresh, then whatever loadFinish stores.
     */
    @get:JvmName("refreshSignRef")
    var refreshSign: Int = 0
    // Subclasses also call getRefreshSign().
    fun getRefreshSign(): Int = refreshSign
    var dataCount: Int = 0 //当前数据量

    var listRl: RefreshLayout? = null
    var emptyTv: TextView? = null
    var freshTv: TextView? = null
    var vemptyLinear: LinearLayout? = null
    var returnToTop = false                 // 是否需要返回列表顶部


    @CallSuper
    override fun initView(view: View) {
        listRl = view.findViewById<RefreshLayout>(R.id.list_rl)
        listRv = view.findViewById<RecyclerView>(R.id.list_rv)
        emptyTv = view.findViewById<TextView>(R.id.vempty_tv)
        freshTv = view.findViewById<TextView>(R.id.vrefresh_tv)
        vemptyLinear = view.findViewById<LinearLayout>(R.id.vempty_linear)
    }

    @CallSuper
    override fun create(view: View, savedInstanceState: Bundle?) {
        initListView()
        if (needSetOnMultiPurposeListener) {
            listRl?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    // The delayed finish closes the header after 3 s even if loadFinish never
                    // comes.
                    listRl?.finishRefresh(3000)
                    this@IListFragment.onRefresh()
                }

                override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    listRl?.finishLoadMore(3000)
                    this@IListFragment.onLoadMore()
                }
            })
        }
        if (autoRefresh) {
            listRl?.autoRefresh()
        }
    }

    /**
     * 显示列表
     */
    protected fun showListView() {
        vemptyLinear?.visibility = View.GONE
        listRl?.visibility = View.VISIBLE
    }

    /**
     * 设置空视图，显示图标和提示语
     *
     * @param resId     图标资源
     * @param strResId  提示语id
     */
    protected fun setEmptyView(resId: Int, strResId: Int) {
        // Skips when the fragment is detached, as resources and getString need an attached
        // fragment, or while syncData() is still null.
        if (vemptyLinear == null || syncData()==null/*空view初始化完成了*/|| activity == null || context == null) {
            return
        }
        vemptyLinear?.visibility = View.VISIBLE
        listRl?.visibility = View.GONE
        val drawable = resources.getDrawable(resId)
        // Ends the animations and syncs load-more state; passing refreshSign keeps the cursor
        // where it is.
        loadFinish(refreshSign)
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon has
        // no size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        emptyTv!!.setCompoundDrawables(null, drawable, null, null)
        emptyTv!!.text = getString(strResId)
    }

    abstract fun initListView()

    /**
     * 不带页标识请求数据
     */
    protected abstract fun requestData()

    protected abstract fun syncData(): List<*>?

    /**
     * 下拉刷新
     */
    open fun onRefresh()
    {
        // Restarts at cursor 0 and turns load more back on, since syncLoadMoreState may have
        // switched it off.
        refreshSign = 0
        setLoadMoreEnable(true)
        checkNetwork()
        requestData()
    }

    open fun refresh() {
        returnToTop = true
        onRefresh()
    }

    /**
     * 上拉加载
     */
    protected open fun onLoadMore() {
        // refreshSign is kept from the last loadFinish, so the request continues from there.
        checkNetwork()
        requestData()
    }


    /**
     * 检测网络
     */
    protected open fun checkNetwork() {
        if (activity == null) return
        // Only warns; the caller still goes on to requestData.
        if (!NetworkUtil.isNetAvailable(activity as Context)) {
            toast(R.string.network_is_not_available)
        }
    }

    // 返回列表顶部
    protected fun returnToTop() {
        if (this.returnToTop) {
            this.returnToTop = false
            listRv?.smoothScrollToPosition(0)
        }
    }

    /**
     * 数据获取完成之后列表界面UI更新
     */
    @CallSuper
    open fun loadFinish(lastId: Int) {
        listRl?.finishRefresh()
        listRl?.finishLoadMore()
        // Runs before setPageInfos, so the check still sees the cursor the answered request was
        // sent with.
        syncLoadMoreState()
        setPageInfos(lastId)
    }

    protected fun setLoadMoreEnable(able: Boolean) {
        listRl?.setEnableLoadMore(able)
    }

    protected fun setRefreshEnable(able: Boolean) {
        listRl?.setEnableRefresh(able)
    }

    /**
     * 结束刷新
     */
    protected fun finishRefresh() {
        listRl?.finishRefresh()
        listRl?.finishLoadMore()
    }

    @CallSuper
    protected open fun setPageInfos(lastId: Int) {
        this.refreshSign = lastId
    }

    @CallSuper
    protected open fun syncLoadMoreState() {
        if(syncData()==null){
            return
        }
        val dataLength = this.dataCount
        // At cursor 0, load more stays on. Later, a load that leaves the size unchanged turns it
        // off, e.g. dataCount 20 and size still 20.
        if (refreshSign != 0) {
            if (dataLength==syncData()?.size) {
                setLoadMoreEnable(false)
            }
        }
        this.dataCount = syncData()!!.size
    }

    protected fun updateView(lastId: Int) {
        loadFinish(lastId)
        updateView()
    }

}
