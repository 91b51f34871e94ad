/*
 * Fragment paging by page number. onRefresh asks for page 1, and updateView syncs load-more state
 * before refreshSign++, so the next onLoadMore requests the following page.
 */
package com.gartenix.moreschool.basics

import androidx.annotation.CallSuper

/**
 * 页标识，请求第几页
 */
abstract class IPageListFragment : IListFragment() {

    override fun onRefresh() {
        refreshSign = 1
        setLoadMoreEnable(true)
        requestData()
    }

    @CallSuper
    open override fun updateView() {
        listRl?.finishRefresh()
        listRl?.finishLoadMore()
        syncLoadMoreState()
        refreshSign++
    }

    @CallSuper
    override fun syncLoadMoreState() {
        if(syncData()==null){
            return
        }
        val dataLength = this.dataCount
        // refreshSign is still the page just loaded here, e.g. page 2 leaving the size at 20
        // disables load more, page 1 never does.
        if (refreshSign != 1) {
            if (dataLength==syncData()?.size) {
                setLoadMoreEnable(false)
            }
        }
        this.dataCount = syncData()!!.size
    }
}
