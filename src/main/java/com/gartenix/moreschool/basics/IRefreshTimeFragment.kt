/*
 * Pages by timestamp: updateView(Long) ends both animations, stores lastTime, then calls
 * updateView().
 */
package com.gartenix.moreschool.basics

abstract class IRefreshTimeFragment : IRefreshIDFragment() {
    var lastTime: Long = 0

    protected fun updateView(lastTime: Long) {
        loadFinish(lastTime)
        updateView()
    }

    private fun loadFinish(lastTime: Long) {
        listRl?.finishRefresh()
        listRl?.finishLoadMore()
        this.lastTime = lastTime
    }

}
