/*
 * Shows a message center with three swipeable tabs, each backed by a fragment. create sets the
 * title, fills a pager adapter and links the tab bar to the pager, then gives each tab a custom
 * text view. initMainView uses the views that initView looks up, so initView must run before
 * create. All selection changes restyle tab text through one shared method.
 */
package com.gartenix.moreschool.functions.message

import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.google.android.material.tabs.TabLayout

/**
 * 消息分类列表界面
 *
 */
@ContentView(R.layout.v_toolbar_tab)
class MessageAbandonListActivity : IWitheActivity() {

    //tab 布局
    lateinit var tablistTl: TabLayout

    //切换 fragment 的 容器
    lateinit var tablistVp: ViewPager

    //tab 标题的数组
    lateinit var tabTitleList: Array<String>

    //适配器
    lateinit var adapter: SimpleFragmentPagerAdapter

    //MoXiaoBao 留言 fragment
    lateinit var moXiaoBaoLetterFragment: MessageMoxiaobaoLetterFragment

    //我收到的 fragment
    lateinit var userReceiveFragment: MessageUserReceivedFragment

    //我发出的 fragment
    lateinit var userSentFragment: MessageUserSentFragment

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.message_center)
        initMainView()
        initTabView()
    }

    /**
     * 初始化页面的基础数据
     */
    private fun initMainView() {
        // The array needs at least three entries, because indices 0 to 2 are read below and again
        // in initTabView.
        tabTitleList = resources.getStringArray(R.array.messagecenter_tab)
        adapter = SimpleFragmentPagerAdapter(supportFragmentManager,this)
        moXiaoBaoLetterFragment = MessageMoxiaobaoLetterFragment.getInstance("MESSAGE_MOXIAOBAO_LETTER") as MessageMoxiaobaoLetterFragment
        userReceiveFragment = MessageUserReceivedFragment.getInstance("MESSAGE_USER_RECEIVED") as MessageUserReceivedFragment
        userSentFragment = MessageUserSentFragment.getInstance("MESSAGE_USER_SENT") as MessageUserSentFragment

        // The order of these calls fixes each tab's position: letters first, received second, sent
        // third, matching the title indices.
        adapter.addFragment(moXiaoBaoLetterFragment,tabTitleList[0])
        adapter.addFragment(userReceiveFragment,tabTitleList[1])
        adapter.addFragment(userSentFragment,tabTitleList[2])

        tablistVp.adapter = adapter

        tablistTl.setupWithViewPager(tablistVp)

        // With three pages, a limit of 2 keeps every page alive off screen, so switching tabs does
        // not recreate fragments.
        tablistVp.offscreenPageLimit = 2
    }

    override fun initView() {
        tablistTl = findViewById(R.id.tablist_tl)
        tablistVp = findViewById(R.id.tablist_vp)
    }

    /**
     * 初始化 tab 的 基础样式
     */
    private fun initTabView(){
        val count = adapter.count
        for (i in 0 until count){
            // setupWithViewPager created one tab per adapter page, so getTabAt(i) is non-null for
            // every i below count.
            val tabAt = tablistTl.getTabAt(i)!!
            tabAt.setCustomView(R.layout.i_tabtext)
            val textView:TextView = tabAt.customView?.findViewById(R.id.tabclass_name)!!
            textView.text = tabTitleList[i]
            // The first tab is styled by hand because it is already selected before the listener
            // below is attached.
            if (i == 0){
                updateTabView(tabAt,true)
            }
        }
        tablistTl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab,true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab,false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * 更新 tab 的显示样式
     */
    private fun updateTabView(tab: TabLayout.Tab,isSelect:Boolean){
        // The tab must already use the custom layout set in initTabView, or this line throws.
        val textView:TextView = tab.customView?.findViewById(R.id.tabclass_name)!!
        if (isSelect){
            textView.isSelected = true
            // Selected text is 16sp in the focus color, and unselected text is 14sp in the normal
            // color.
            textView.textSize = 16f
            textView.setTextColor(resources.getColor(R.color.tab_text_focuse))
        }else{
            textView.isSelected = false
            textView.textSize = 14f
            textView.setTextColor(resources.getColor(R.color.tab_text_normal))
        }
    }
}
