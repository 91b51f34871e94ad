/*
 * Base activity for a paged list screen: it binds a pull-to-refresh layout, a RecyclerView and
 * empty-state views, then starts an automatic refresh. A pull-to-refresh resets refreshSign to 0,
 * turns load-more back on and calls requestData; a load-more only warns when offline and then
 * calls requestData. A subclass reports a response through updateView(lastId) or loadFinish. That
 * stops the spinners, lets syncLoadMoreState compare the size of syncData with the count recorded
 * last time, and only then replaces refreshSign with the new lastId. initView must run before
 * create, because create reads the lateinit listRl.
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

abstract class ICustomRecyclerListActivity : IWitheActivity() {
    lateinit var listRl: RefreshLayout
    var listRh: RefreshHeader? = null
    var vemptyLinear: LinearLayout? = null
    var emptyTv: TextView? = null
    lateinit var listRv: RecyclerView
    /**
     * Height of the refresh header, taken when the header finishes; it stays 0 until the first
     * finish.
     */
    var refreshHeaderHeight: Int = 0

    /**最后一个id标志，如果id为0表示可以加载更多，其他值表示没有更多数据*/
    var refreshSign = 0

    /**原有数据条数=列表数*/
    var dataCount = 0

    final override fun initView() {
        this.listRl = findViewById(R.id.list_rl)
        this.listRh = findViewById(R.id.list_rh)
        this.listRv = findViewById(R.id.list_rv)
        this.emptyTv = findViewById(R.id.empty_tv)
        this.vemptyLinear = findViewById(R.id.empty_linear)
    }

    final override fun create(savedInstanceState: Bundle?) {
        // The listener is registered before autoRefresh, so the first automatic refresh goes
        // through onRefresh; initListView runs only after that refresh has been started.
        this.listRl.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // The delayed finish of 3000 ends the spinner even if the subclass never reaches
                // loadFinish, which can end it sooner.
                listRl.finishRefresh(3000)
                this@ICustomRecyclerListActivity.onRefresh()
            }

            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                listRl.finishLoadMore(3000)
                this@ICustomRecyclerListActivity.onLoadMore()
            }

            override fun onHeaderFinish(header: com.scwang.smartrefresh.layout.api.RefreshHeader?, success: Boolean) {
                super.onHeaderFinish(header, success)
                // The cast throws if the header is null or is not the widgets RefreshHeader type.
                refreshHeaderHeight = (header as RefreshHeader).height
                this@ICustomRecyclerListActivity.onHeaderFinish()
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
        // Nothing happens while syncData returns null, so a subclass must already have a list
        // before the empty view can appear.
        if (vemptyLinear != null && syncData() != null) {
            vemptyLinear!!.visibility = View.VISIBLE
            listRl.visibility = View.GONE
            val drawable = resources.getDrawable(resId)
            // Passing the current refreshSign stops the spinners and leaves the paging marker as
            // it is.
            loadFinish(refreshSign)
            // setCompoundDrawables draws the drawable with its own bounds, so the bounds are set
            // first; without them the icon would not appear.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            emptyTv!!.setCompoundDrawables(null, drawable, null, null)
            emptyTv!!.text = getString(strRes)
        }
    }

    protected open fun onHeaderFinish() {

    }

    protected open fun onRefresh() {
        // Because refreshSign is reset to 0 here, the first syncLoadMoreState after a refresh
        // never turns load-more off.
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

    fun loadFinish(lastId: Int) {
        listRl.finishRefresh()
        listRl.finishLoadMore()
        // syncLoadMoreState runs before setPageInfos, so it judges by the lastId of the previous
        // response, not this one.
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
        // Example: a refresh brings 20 rows and lastId 7. refreshSign is still 0, so only
        // dataCount=20 is stored, and then refreshSign becomes 7. If a later load-more leaves the
        // size at 20, refreshSign is 7 and the counts are equal, so load-more is disabled.
        val lastDataCount = dataCount
        if (refreshSign != 0) {
            /*当返回的lastId不为0，说明最后一个元素为已经返回，应该取消加载更多（没有更多数据）*/
            lastDataCount.let {
                if (syncData() != null && it == syncData()!!.size) {/*当经过刷新动作，原数据条数等于动作完成后的条数*/
                    setLoadMoreEnable(false)
                }
            }
        }
        // The count is recorded on every call with a non-null list, so the next comparison uses
        // it.
        dataCount = syncData()!!.size
    }

    protected abstract fun syncData(): MutableList<*>?
    override fun updateView(lastId: Int) {
        loadFinish(lastId)
        updateView()
    }
}
