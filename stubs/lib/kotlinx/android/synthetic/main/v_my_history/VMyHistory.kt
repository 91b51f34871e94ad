// Stands in for the kotlinx.android.synthetic views of layout v_my_history (the dead Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.v_my_history

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

import com.gartenix.moreschool.R

val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
