/*
 * Shows a study screen whose only wired control is a login label. initView finds the label in the
 * inflated view and makes this fragment its click listener. onClick dispatches by view id and
 * calls the inherited checkGoLogin for that label, while create does nothing.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment

@ContentView(R.layout.f_study)
class MainpageStudyFragment : IFragment(), View.OnClickListener {

    lateinit var loginTv:TextView

    override fun onClick(v: View?) {
        when(v!!.id){

            R.id.study_login_tv->{
                checkGoLogin()
            }
        }
    }

    override fun initView(view: View) {
        loginTv = requireView().findViewById(R.id.study_login_tv)
        loginTv.setOnClickListener(this)
    }

    override fun create(view: View, savedInstanceState: Bundle?) {

    }
}
