/*
 * Activity base that, after the inherited status bar setup, adds a status bar view tinted with
 * colorPrimary.
 */
package com.gartenix.moreschool.basics

import com.gartenix.moreschool.R
import com.gartenix.moreschool.utils.ui.StatusBarUtil

abstract class IPrimaryActivity : IActivity() {

    override fun initStatusBarUi() {
        super.initStatusBarUi()
        StatusBarUtil.addStatusBarView(this, R.color.colorPrimary)
    }

}
