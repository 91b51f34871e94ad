/*
 * Adds a Long cursor, lastTime. Refresh resets it to 0, and updateView(Long) finishes loading
 * through the Int loadFinish with 0, which sets refreshSign to 0, before storing the new lastTime.
 */
package com.gartenix.moreschool.basics

import androidx.annotation.CallSuper

abstract class IListTimeFragment : IListIDFragment() {

    var lastTime: Long = 0

    override fun onRefresh() {
        lastTime = 0
        super.onRefresh()
    }

    @CallSuper
    protected fun updateView(lastTime: Long) {
        loadFinish(lastTime)
        updateView()
    }

    @CallSuper
    private fun loadFinish(lastTime: Long) {
        loadFinish(0)
        setPageInfos(lastTime)
    }

    @CallSuper
    private fun setPageInfos(lastTime: Long) {
        this.lastTime = lastTime
    }
}
