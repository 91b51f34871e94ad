/*
 * Shows course categories as scrollable tabs, with one fragment for each PCourseClassics passed in
 * the "entity" extra. create reads the list, builds the pager adapter, wires it to the TabLayout,
 * and then gives each tab a custom text view. This order is required because the tabs exist only
 * after setupWithViewPager. tabTitleList holds the titles at the same indexes as the adapter's
 * fragments. After a login event, each fragment is asked to refresh.
 */
package com.gartenix.moreschool.functions.course

import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.response.PCourseClassics
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.google.android.material.tabs.TabLayout

@ContentView(R.layout.v_toolbar_tab)
class CourseCassicsListActivity : IWitheActivity() {

    lateinit var tablistTl: TabLayout
    lateinit var tablistVp: ViewPager
    var pCourseClassicsList: ArrayList<PCourseClassics>? = null
    val tabTitleList = ArrayList<String>()
    lateinit var adapter: SimpleFragmentPagerAdapter

    override fun initView() {
        tablistTl = findViewById(R.id.tablist_tl)
        tablistVp = findViewById(R.id.tablist_vp)
    }

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.course_cassics)
        receiveData()
        initMainView()
        initTabView()
    }

    override fun handleLoginEvent() {
        try {
            // The indexes match adapter pages because initMainView adds one fragment per list
            // item, in order; any exception from the lookup, cast or refresh ends the loop and is
            // ignored.
            pCourseClassicsList?.forEachIndexed { index, pCourseClassics ->
                val fragment = adapter.getItem(index) as CourseCassicsListFragment
                fragment.refresh()
            }
        } catch (e: Exception) {
        }
    }

    private fun initMainView() {
        adapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        // A null or empty list leaves the adapter with no pages, so the tab loop below runs zero
        // times.
        if (pCourseClassicsList != null && !pCourseClassicsList!!.isEmpty()) {
            for (pCourseClassics in pCourseClassicsList!!) {
                tabTitleList.add(pCourseClassics.name!!)
                val fragment = CourseCassicsListFragment.getInstance(pCourseClassics.sign!!)
                adapter.addFragment(fragment, pCourseClassics.name!!)
            }
        }

        tablistTl.tabMode = TabLayout.MODE_SCROLLABLE

        // 为ViewPager安装适配器
        tablistVp.adapter = adapter

        // 为TabLayout设置ViewPager
        tablistTl.setupWithViewPager(tablistVp)
        // Up to three pages on each side of the current one are kept alive rather than destroyed.
        tablistVp.offscreenPageLimit = 3
    }

    private fun receiveData() {
        pCourseClassicsList = bundle.getParcelableArrayList("entity")
    }

    // =====================Tab================================
    // 初始化tab布局
    private fun initTabView() {
        val count = adapter.count
        for (i in 0 until count) {
            val tab = tablistTl.getTabAt(i)!!
            tab.setCustomView(R.layout.i_tabtext)
            val tabTextView = tab.customView!!.findViewById<TextView>(R.id.tab_text_view)
            tabTextView.text = tabTitleList[i]
            // setupWithViewPager has already selected the first tab before the listener below
            // exists, so that tab is styled as selected by hand.
            if (i == 0) {
                updateTabView(tab, true)
            }
        }

        tablistTl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    // 更新tab顯示状态
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val tabTextView = tab.customView!!.findViewById<TextView>(R.id.tab_text_view)

        // A selected tab uses 16sp text in the primary color; an unselected tab uses 14sp text in
        // gray.
        if (isSelect) {
            tabTextView.isSelected = true
            tabTextView.textSize = 16f
            tabTextView.setTextColor(resources.getColor(R.color.colorPrimary))
        } else {
            tabTextView.isSelected = false
            tabTextView.textSize = 14f
            tabTextView.setTextColor(resources.getColor(R.color.gray_727481))
        }
    }
}
