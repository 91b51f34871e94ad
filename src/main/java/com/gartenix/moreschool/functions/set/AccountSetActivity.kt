/*
 * Binds the activity_account_set layout through ContentView. Its create and initView hooks are
 * both empty.
 */
package com.gartenix.moreschool.functions.set

import android.os.Bundle

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity

@ContentView(R.layout.activity_account_set)
class AccountSetActivity : IWitheActivity() {

    override fun create(savedInstanceState: Bundle?) {

    }

    override fun initView() {
    }
}
