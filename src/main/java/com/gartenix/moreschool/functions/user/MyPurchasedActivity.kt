/*
 * Fills a ViewPager with two fragment pages and links it to a TabLayout. Each tab gets a custom
 * text view whose selected flag and colour follow the selection. initView builds and attaches the
 * adapter, then calls setupWithViewPager and only then initTabView, because the tabs exist only
 * after the layout is linked to the pager. The titles from study_tab are used twice: for the
 * adapter's pages and for the custom tab text.
 */
package com.gartenix.moreschool.functions.user

import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.google.android.material.tabs.TabLayout

/**
 * 我的已购：已购课程与我的票券两个分页
 */
@ContentView(R.layout.v_favorite_list)
class MyPurchasedActivity : IActivity() {
    /**
     * All four fields are lateinit and assigned in initView, so nothing may read them before it
     * runs.
     */
    private lateinit var tl: TabLayout
    private lateinit var vp: ViewPager
    private lateinit var adapter: SimpleFragmentPagerAdapter
    private lateinit var tabTitleList: Array<String>

    override fun initStatusBarUi() {
        StatusBarUtil.statusBarDarMode(this)
    }

    override fun create(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        tl = findViewById(R.id.tab_layout)
        vp = findViewById(R.id.view_pager)
        setTitle(R.string.purchased_course)
        // study_tab: [0] 已购课程, [1] 我的票券; the fragment order must follow it.
        tabTitleList = resources.getStringArray(R.array.study_tab)
        adapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        adapter.addFragment(PurchasedListFragment.getInstance(), tabTitleList[0])
        adapter.addFragment(TickerListFragment.getInstance(), tabTitleList[1])
        vp.adapter = adapter
        tl.setupWithViewPager(vp)
        // Both fragments stay attached while switching, so neither is rebuilt when the user
        // returns to it.
        vp.offscreenPageLimit = 2
        initTabView()
    }

    private fun initTabView() {
        for (i in 0 until adapter.count) {
            // setupWithViewPager creates one tab per adapter page, so every index up to
            // adapter.count has a tab.
            val tab = tl.getTabAt(i)!!
            tab.setCustomView(R.layout.i_tabtext)
            tab.customView!!.findViewById<TextView>(R.id.tabtext_tv).text = tabTitleList[i]
            // The listener below does not see the initial selection, so the first tab is styled here.
            if (i == 0) {
                updateTabView(tab, true)
            }
        }
        tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            // Reselecting the current tab changes nothing, since its style already matches.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val textView = tab.customView!!.findViewById<TextView>(R.id.tabtext_tv)
        textView.isSelected = isSelect
        // Both states set the same size, so selection changes only the colour and the selected
        // flag.
        textView.textSize = 14f
        textView.setTextColor(resources.getColor(if (isSelect) R.color.tab_text_focuse else R.color.tab_text_normal))
    }
}
