/*
 * Hosts two favorite tabs in a ViewPager: normal favorites and meditation collections. create
 * calls initTabFragment, which builds both fragments and titles them from the first two entries of
 * favorite_details_tab. It then binds the pager to the TabLayout and gives each tab a custom text
 * view that is restyled on every selection change. initTabFragment uses tl and vp, so initView
 * must already have assigned them. Both fragments are kept in fields, so onActivityResult can
 * refresh them together.
 */
package com.gartenix.moreschool.functions.user

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.functions.main.NormalFavoriteListFragment
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.google.android.material.tabs.TabLayout

/**
 * 收藏活动页
 */
@ContentView(R.layout.v_favorite_list)
class FavoriteListActivity : IActivity() {
    lateinit var tl: TabLayout
    lateinit var vp: ViewPager
    lateinit var adapter: SimpleFragmentPagerAdapter
    lateinit var shareDialog: ShareDialog
    /**
     * Must hold at least two titles, because indexes 0 and 1 are read directly.
     */
    lateinit var tabTitleList: Array<String>
    var positionSelected: Int = 0
    var normalFavoriteListFragment:NormalFavoriteListFragment?=null
    var meditationCollectFrament:MeditationCollectFrament?=null

    override fun create(savedInstanceState: Bundle?) {
        initTabFragment()
    }
    override fun initView() {

        tl = findViewById(R.id.tab_layout)
        vp = findViewById(R.id.view_pager)
        getTitle_2()?.setText(R.string.user_favorite)
    }

    private fun initTabFragment() {
        tabTitleList = resources.getStringArray(R.array.favorite_details_tab)
        adapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        normalFavoriteListFragment = NormalFavoriteListFragment.getInstance(tabTitleList[0]) as NormalFavoriteListFragment
        meditationCollectFrament = MeditationCollectFrament.getInstance()
        adapter.addFragment(normalFavoriteListFragment!!, tabTitleList[0])
        adapter.addFragment(meditationCollectFrament!!, tabTitleList[1])
        vp.adapter = adapter
        // setupWithViewPager creates one tab per adapter page, so getTabAt in initTabView returns
        // non-null only after this call.
        tl.setupWithViewPager(vp)
        initTabView()
    }
    override fun initStatusBarUi() {
        StatusBarUtil.statusBarDarMode(this)
    }
    /**
     * 初始化tab的自定义View
     */
    private fun initTabView() {
        val tabCount = adapter.getCount()
        for (i in 0 until tabCount) {
            val tab = tl.getTabAt(i)!!
            tab.setCustomView(R.layout.i_tabtext)
            val tabTextView = tab.customView!!.findViewById<TextView>(R.id.tabtext_tv)
            tabTextView.setText(tabTitleList[i])
            // Only tab 0 is styled as selected at start-up, to match the pager's first page. The
            // other tabs keep the default look of the i_tabtext layout.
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

            // A reselected tab keeps its current style.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * 更新tab的样式
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        // Both branches use a 14 sp text size, so selection changes only the selected state and
        // the text color.
        val tabTextView = tab.customView!!.findViewById<TextView>(R.id.tabtext_tv)
        if (isSelect) {
            tabTextView.setSelected(true)
            tabTextView.setTextSize(14f)
            tabTextView.setTextColor(resources.getColor(R.color.tab_text_focuse))
        } else {
            tabTextView.setSelected(false)
            tabTextView.setTextSize(14f)
            tabTextView.setTextColor(resources.getColor(R.color.tab_text_normal))
        }
    }

    override fun updateView() {
        super.updateView()
        // The pager adapter is notified only when the response type is NORMAL.
        if (responseType == NORMAL) {
            adapter.notifyDataSetChanged()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 244 makes both tabs reload their lists.
        if (resultCode == 244) {
            normalFavoriteListFragment?.onRefresh()
            meditationCollectFrament?.onRefresh()
        }
    }
}
