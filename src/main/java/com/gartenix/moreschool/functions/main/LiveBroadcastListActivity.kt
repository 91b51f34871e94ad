/*
 * Hosts two live-lesson list fragments in a ViewPager with linked TabLayout tabs, opening on the
 * tab the caller chose. The companion launcher puts an index under the "type" extra. initView
 * reads it back, and initTabFragment builds the pager, links the tabs, picks the start page and
 * then calls initTabView, which gives each tab a custom text view and colors the chosen one. After
 * that, a selection listener keeps the tab colors in step through updateTabView.
 */
package com.gartenix.moreschool.functions.main

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.act_live_broadcast_list.*

@ContentView(R.layout.act_live_broadcast_list)
class LiveBroadcastListActivity : IActivity() {
    // Index of the start tab, read from the launch extra: 0 for the first tab, 1 for the second,
    // as in the companion constants.
    private var type = 0
    var moreListFragment: LiveBroadcastListFragment? = null
    var meiHaoListFragment: LiveBroadcastListFragment? = null
    lateinit var tabTitleList: Array<String>
    lateinit var adapter: SimpleFragmentPagerAdapter
    override fun setActivityOrientationPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.home_banner_item_live_lesson)
    }

    override fun initStatusBarUi() {
        StatusBarUtil.statusBarDarMode(this)
    }

    override fun initView() {
        type = bundle.getInt("type")
        initTabFragment()
    }

    private fun initTabFragment() {
        // Titles are read by position, so the array needs at least two entries or the indexing
        // below throws.
        tabTitleList = getResources().getStringArray(R.array.live_list_tab)
        adapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        moreListFragment = LiveBroadcastListFragment.getInstance(LiveBroadcastListFragment.TYPE_MORE) as LiveBroadcastListFragment
        meiHaoListFragment = LiveBroadcastListFragment.getInstance(LiveBroadcastListFragment.TYPE_MEI_HAO) as LiveBroadcastListFragment
        adapter!!.addFragment(moreListFragment!!,tabTitleList[0])
        adapter!!.addFragment(meiHaoListFragment!!,tabTitleList[1])
        view_pager.adapter = adapter
        //设置TabLayout和ViewPager相联动
        tab_layout.setupWithViewPager(view_pager);
        // A limit of 2 keeps both pages' fragments attached while the other page is showing.
        view_pager.offscreenPageLimit = 2
        if (type == LIVE_LIST_TYPE_MEI_HAO) {
            view_pager.currentItem = 1
        }
        // This must run after setupWithViewPager, because that call creates the tabs this step
        // customizes.
        initTabView()
    }

    private fun initTabView() {
        val count: Int = adapter!!.count
        for (i in 0 until count) {
            val tab = tab_layout.getTabAt(i)!!
            tab.setCustomView(R.layout.i_tabtext)
            var view: TextView? = null
            val customView = tab.customView!!
            view = customView.findViewById<View>(R.id.tabtext_tv) as TextView
            view.text = tabTitleList!![i]
            // The listener is attached only after the start page is set, so it never hears about
            // the first selection. This check colors that tab by hand instead; for example, type 1
            // highlights the second tab.
            if (i == type) {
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

    // Relies on the tabtext_tv child of the custom view set in initTabView, so it fails on a null
    // assertion for a tab without one.
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val customView = tab.customView!!
        val view: TextView = customView.findViewById<View>(R.id.tabtext_tv) as TextView
        if (isSelect) {
            view.setSelected(true)
            view.setTextColor(resources.getColor(R.color.red_FF781E))
        } else {
            view.setSelected(false)
            view.setTextColor(resources.getColor(R.color.gray_727481))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that comes back here dismisses the progress indicator, whatever the request
        // or result code.
        dismissProgress()
    }

    companion object {
        const val LIVE_LIST_TYPE_MORE = 0
        const val LIVE_LIST_TYPE_MEI_HAO = 1
        @JvmStatic
        fun startLiveBroadcastListActivity(context: Activity, index: Int) {
            val intent = Intent(context, LiveBroadcastListActivity::class.java)
            intent.putExtra("type", index)
            context.startActivity(intent)
        }
    }
}
