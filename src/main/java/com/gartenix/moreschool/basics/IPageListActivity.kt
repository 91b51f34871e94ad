/*
 * Activity list paged by page number from 1. onRefresh requests page 1, and each updateView ends
 * the animations and checks for growth, then advances refreshSign to the next page.
 */
package com.gartenix.moreschool.basics

/**
 * 页标识，请求第几页
 */
abstract class IPageListActivity : IListActivity() {

    override fun onRefresh() {
        refreshSign = 1
        setLoadMoreEnable(true)
        requestData()
    }

    override fun updateView() {
        listRl.finishRefresh()
        listRl.finishLoadMore()
        syncLoadMoreState()
        refreshSign++
    }

    fun updateRefreshSign() {
        refreshSign++
    }

    override fun syncLoadMoreState() {
        if(syncData()==null){
            return
        }
        val dataLength = this.dataCount
        // Page 1 never disables load more; after page 2 with the size still 20, it turns off.
        if (refreshSign != 1) {
            if (dataLength==syncData()?.size) {
                setLoadMoreEnable(false)
            }
        }
        this.dataCount = syncData()!!.size
    }

}
