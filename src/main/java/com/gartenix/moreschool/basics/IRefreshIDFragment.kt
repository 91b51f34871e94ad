/*
 * Refresh-only list: create turns load more off after the base setup. onRefresh skips the base
 * version, which would reset refreshSign and re-enable load more.
 */
package com.gartenix.moreschool.basics

import android.os.Bundle
import android.view.View

/**
 * 刷新界面(没有页码)
 */
abstract class IRefreshIDFragment : IListFragment() {

    final override fun create(view: View, savedInstanceState: Bundle?) {
        super.create(view, savedInstanceState)
        listRl?.setEnableLoadMore(false)
    }

    override fun onRefresh() {
        checkNetwork()
        requestData()
    }

}
