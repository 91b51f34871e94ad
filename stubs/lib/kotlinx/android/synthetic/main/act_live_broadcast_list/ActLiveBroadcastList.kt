// Stands in for the kotlinx.android.synthetic views of layout act_live_broadcast_list (the dead Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.act_live_broadcast_list

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

import com.gartenix.moreschool.R

val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
