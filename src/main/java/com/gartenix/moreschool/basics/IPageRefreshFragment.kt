/*
 * Pages a list that can start in the middle and grow both ways. pageList keeps each loaded page
 * number once, sorted ascending. Later refreshes ask for the page before the smallest one (or
 * restart at 1), and onLoadMore asks for the page after the largest. loadFinish records the
 * returned page, and only a load-more can turn load more off.
 */
package com.gartenix.moreschool.basics

/**
 * 按页码刷新和加载的列表
 *
 *  refreshType = 0 表示下拉刷新   非 0 上拉加载
 *  initType = INIT_NORMAL 从第一页开始请求
 *  initType = INIT_MIDDLE 从已加载的最小页码往前请求
 */
abstract class IPageRefreshFragment : IListFragment() {

    var refreshType: Int = 0           //页标类型

    /**
     * True until the first loadFinish; while set, onRefresh picks the start page without reading
     * pageList.
     */
    var initRefresh: Boolean = true
    var initType = NORMAL             //请求数据类型
    companion object {
        const val INIT_NORMAL = 0      //按position的正常请求，每次position = 1
        const val INIT_MIDDLE = 1   //从中间页开始加载
    }
    var focusedId = 0
    var pageList = arrayListOf<Int>()

    override fun refresh() {
        initType = INIT_NORMAL
        focusedId = 0
        onRefresh()
    }

    override fun onRefresh() {
        refreshType = 0
        when {
            initRefresh -> {
                when (initType) {
                    INIT_NORMAL -> {
                        refreshSign = 1
                    }
                    INIT_MIDDLE -> {
                        refreshSign = -1
                    }
                }
            }
            else -> {
                when (initType) {
                    INIT_NORMAL -> {
                        pageList.clear()
                        refreshSign = 1
                    }
                    INIT_MIDDLE -> {
                        // With pageList [3, 4] this requests page 2. Once the smallest page is 1,
                        // nothing lies before it, so it only calls updateView() and sends no
                        // request.
                        if (pageList[0] <= 1) {
                            updateView()
                            return
                        }
                        refreshSign = pageList[0] - 1
                    }
                }
            }
        }
        setLoadMoreEnable(true)
        requestData()
    }

    override fun onLoadMore() {
        refreshType = 1
        if (pageList.isEmpty()) {
            // With pageList [3, 4] this asks for 5; with nothing recorded yet it asks for 2.
            refreshSign = 2
        } else {
            refreshSign = pageList[pageList.size - 1] + 1
        }
        super.onLoadMore()
    }


    override fun setPageInfos(lastId: Int) {
        // Duplicates are skipped and the list re-sorted, so the first and last entries stay the
        // smallest and largest pages.
        if (pageList.indexOf(lastId) == -1) {
            pageList.add(lastId)
            pageList.sort()
        }
    }

    override fun loadFinish(lastId: Int) {
        initRefresh = false
        listRl?.finishRefresh()
        listRl?.finishLoadMore()
        if (refreshType != 0) {
            syncLoadMoreState()
        } else {
            // A refresh only records the size, so loading earlier pages never turns load more off.
            syncData()?.let { this.dataCount = it.size }
        }
        setPageInfos(lastId)
    }

    override fun syncLoadMoreState() {
        if(syncData()==null){
            return
        }
        val dataLength = this.dataCount
            if (dataLength==syncData()?.size) {
                setLoadMoreEnable(false)
            }
        this.dataCount = syncData()!!.size
    }

}
