/*
 * Shows the signed-in user's wallet: a balance line, a withdraw button whose look and click result
 * depend on that balance, and a two-tab pager holding the income and expense lists. The views are
 * bound in initView, then create fills the balance and builds the pager and its tabs, so initView
 * must already have run when create starts. The app bar's collapse listener resizes the pager, and
 * the tab listener restyles each tab's custom text view as the selection changes. The balance
 * comes from the shared UserInfo singleton and is read again on every click.
 */
package com.gartenix.moreschool.functions.wallet

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.main.ImageCacheActivity
import com.gartenix.moreschool.functions.main.MorerIllustrateActivity
import com.gartenix.moreschool.interfaces.AppBarStateChangeListener
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

/**
 * One onClick handles both clickable views by switching on their ids, so initView registers this
 * same object on each.
 */
@ContentView(R.layout.activity_user_wallet)
class UserWalletActivity : IWitheActivity(), View.OnClickListener {

    lateinit var abl: AppBarLayout
    lateinit var supermorerIv: ImageView
    lateinit var extractTv: TextView
    lateinit var bountyTv: TextView
    /**
     * Titles from R.array.wallet_tab are read by position: index 0 names the income page and index
     * 1 names the expense page, so the array needs at least two entries.
     */
    lateinit var tabTitleList: Array<String>
    lateinit var tablistTl: TabLayout
    lateinit var tablistVp: ViewPager
    lateinit var adapter: SimpleFragmentPagerAdapter

    /**
     * Changes the texts only when responseType is NORMAL and pUserInfo is not null; in any other
     * case the balance and button keep their current look.
     */
    override fun updateView() {
        super.updateView()
        if (responseType == NORMAL) {
            val pUserInfo = UserInfo.instance.pUserInfo
            pUserInfo?.let {
                bountyTv.text = "${getString(R.string.rmb)}  ${it.e_money}"
                // The limit of 99 is shared with onClick, so the button's look matches what a
                // click does: e_money 50 gives the gray filled background with white text, while
                // 120 gives the bordered background with gray text.
                if (it.e_money < 99) {
                    extractTv.setBackgroundResource(R.drawable.bg_gray_cccccc_h)
                    extractTv.setTextColor(resources.getColor(R.color.white))
                } else {
                    extractTv.setBackgroundResource(R.drawable.bd_gray_b0b0b0_h)
                    extractTv.setTextColor(resources.getColor(R.color.gray_999999))
                }
            }
        }
    }

    /**
     * initTabView has to come after initMainView, because the tabs only exist once
     * setupWithViewPager has run; the other order would make getTabAt return null and the !! would
     * throw.
     */
    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.my_wallet)
        updateView()
        initMainView()
        initTabView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.userwallet_extract_tv -> {
                UserInfo.instance.pUserInfo?.let {
                    // Reads the current balance at click time: below 99 only a toast is shown,
                    // otherwise ImageCacheActivity is opened.
                    if (it.e_money < 99) {
                        toast(R.string.prompt_less_withdraw)
                    } else {
                        startActivity(ImageCacheActivity::class.java)
                    }
                }
            }
            R.id.userwallet_supermorer_iv -> startActivity(MorerIllustrateActivity::class.java)
        }
    }

    private fun initMainView() {
        // 初始化内容页
        tabTitleList = resources.getStringArray(R.array.wallet_tab)
        // Pages are added in order income then expense, so page i pairs with tabTitleList[i].
        adapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        val incomeListFm = UserWalletFragment.getInstance("income")
        val expendListFm = UserWalletFragment.getInstance("expend")
        adapter.addFragment(incomeListFm as Fragment, tabTitleList[0])
        adapter.addFragment(expendListFm as Fragment, tabTitleList[1])
        tablistVp.adapter = adapter
        tablistTl.setupWithViewPager(tablistVp)
        // Only EXPANDED and COLLAPSED resize the pager; any other state reported by the listener
        // leaves its height as it was.
        abl.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.EXPANDED) {
                    //展开状态
                    val params = tablistVp.layoutParams
                    // When expanded, the pager's height is the screen height divided by 2.3 and
                    // truncated, e.g. 1920 / 2.3 = 834.78, which becomes 834 px.
                    params.height = (ScreenUtil.getScreenHeight(this@UserWalletActivity)/2.3).toInt()
                    tablistVp.layoutParams = params
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    val params = tablistVp.layoutParams
                    // When collapsed, the pager fills its parent so the list can use the whole
                    // space freed by the app bar.
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    tablistVp.layoutParams = params
                }
            }
        })
    }

    /**
     * Gives every tab the i_tabtext custom view and its title; updateTabView later finds the text
     * view inside it by tabtext_tv.
     */
    private fun initTabView() {
        val tabCount = adapter.count
        var i = 0
        while (i < tabCount) {
            val tabAt = tablistTl.getTabAt(i)!!
            tabAt.setCustomView(R.layout.i_tabtext)
            val customView = tabAt.customView!!
            val tabText = customView.findViewById<TextView>(R.id.tabtext_tv)!!
            tabText.text = tabTitleList[i]
            // The selection listener is added only after this loop, so the first tab is styled as
            // selected here by hand.
            if (i == 0)
                updateTabView(tabAt, true)
            i++
        }
        tablistTl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            // Reselecting a tab leaves its style unchanged.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * Selected tabs get 13 sp black text and unselected tabs 11 sp gray; isSelected is also set so
     * selector drawables in the layout can react.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val customView = tab.customView!!
        val tabText = customView.findViewById<TextView>(R.id.tabtext_tv)!!
        if (isSelect) {
            tabText.isSelected = true
            tabText.textSize = 13f
            tabText.setTextColor(resources.getColor(R.color.black))
        } else {
            tabText.isSelected = false
            tabText.textSize = 11f
            tabText.setTextColor(resources.getColor(R.color.gray_868686))
        }
    }

    /**
     * Binds the lateinit views; any read of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun initView() {
        abl = findViewById(R.id.userwallet_abl)
        supermorerIv = findViewById(R.id.userwallet_supermorer_iv)
        extractTv = findViewById(R.id.userwallet_extract_tv)
        bountyTv = findViewById(R.id.userwallet_bounty_tv)
        tablistTl = findViewById(R.id.tablist_tl)
        tablistVp = findViewById(R.id.tablist_vp)
        supermorerIv.setOnClickListener(this)
        extractTv.setOnClickListener(this)
    }

}
