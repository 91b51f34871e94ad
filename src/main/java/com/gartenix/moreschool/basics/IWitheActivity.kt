/*
 * Applies StatusBarUtil's dark status-bar mode to every subclass.
 */
package com.gartenix.moreschool.basics

import com.gartenix.moreschool.utils.ui.StatusBarUtil

abstract class IWitheActivity : IActivity() {
    override fun initStatusBarUi() {
        StatusBarUtil.statusBarDarMode(this)
    }
}
