/*
 * Shows a SpecialAreaFragment chosen by an int taken from bundle, with the screen title taken from
 * a string in bundle, placed into main_fl of the v_toolbar_fragment layout.
 */
package com.gartenix.moreschool.functions.scene

import android.os.Bundle
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.functions.main.SpecialAreaFragment

@ContentView(R.layout.v_toolbar_fragment)
class SpecialAreaActivity : IWitheActivity() {

    override fun create(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        // The title is set only when the "string" entry is non-null; otherwise the existing title
        // stays.
        bundle.getString("string")?.let { title = it }
        val type = bundle.getInt("int")

        val fragmentTransaction = supportFragmentManager.beginTransaction()

        fragmentTransaction.add(R.id.main_fl, SpecialAreaFragment.getInstance(type))
        // An exception thrown by commit, such as IllegalStateException after state is saved, is
        // only printed, leaving the fragment unadded.
        try {
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
