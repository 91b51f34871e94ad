/*
 * Shows watch history as two tabs, course history and meditation history, each a fragment in a
 * ViewPager that is linked to a TabLayout. initView builds the adapter, fragments and tabs, and
 * create does nothing. Each tab gets a custom text view, and a listener changes its colour on
 * selection.
 */
package com.gartenix.moreschool.functions.user

import android.os.Bundle
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.v_my_history.*

@ContentView(R.layout.v_my_history)
class WatchHistoryListActivity : IActivity() {
    private lateinit var tabTitleList: Array<String>
    private lateinit var adapter: SimpleFragmentPagerAdapter
    private lateinit var meditationHistoryListFragment: MeditationHistoryFrament

    private lateinit var courseHistoryListFragment: CourseHistoryListFragment


    override fun initStatusBarUi() {
        StatusBarUtil.statusBarDarMode(this)
    }

    override fun create(savedInstanceState: Bundle?) {
    }


    override fun initView() {
        setTitle("观看历史")
        // The array needs at least two entries; initTabView also reads a title for each adapter
        // page, so the adapter count must not exceed the array length.
        tabTitleList = resources.getStringArray(R.array.history_tab)
        adapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        courseHistoryListFragment = CourseHistoryListFragment.getInstance()
        meditationHistoryListFragment = MeditationHistoryFrament.getInstance()

        adapter.addFragment(courseHistoryListFragment, tabTitleList[0])
        adapter.addFragment(meditationHistoryListFragment, tabTitleList[1])

        view_pager.adapter = adapter
        tab_layout.setupWithViewPager(view_pager)
        // A limit of 2 keeps both pages alive while the user switches tabs.
        view_pager.offscreenPageLimit = 2
        initTabView()
    }

    private fun initTabView() {
        val count = adapter.count
        for (i in 0 until count) {
            val tab = tab_layout.getTabAt(i)
            // The i_tabtext layout must contain tabtext_tv, since both this loop and updateTabView
            // use !! on it.
            tab!!.setCustomView(R.layout.i_tabtext)
            val tabView = tab.customView
            val textView = tabView!!.findViewById(R.id.tabtext_tv) as TextView
            textView.text = tabTitleList[i]
            // The first tab is highlighted by hand because the listener is only added after this
            // loop.
            if (i == 0) { //给第一个item字体高亮
                updateTabView(tab, true)
            }
        }

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val tabView = tab.customView
        val view = tabView!!.findViewById(R.id.tabtext_tv) as TextView

        // The size is 14 in both branches, so only the selected flag and the colour change.
        if (isSelect) {
            view.isSelected = true
            view.textSize = 14f
            view.setTextColor(resources.getColor(R.color.tab_text_focuse))
        } else {
            view.isSelected = false
            view.textSize = 14f
            view.setTextColor(resources.getColor(R.color.tab_text_normal))
        }
    }
}
