/*
 * Shows a two-tab pager, with purchased items on the first tab and tickets on the second, beneath
 * a large clickable banner image. create runs initToolbar, initStudyView and initTabView in that
 * order, and it relies on initView having already bound the lateinit views, since reading an unset
 * lateinit throws. The purchased-list child reports back through FragmentStudyCallback.
 * getDataSuccess or getDataEmpty then fills the banner and sets responseType, and onClick uses
 * that type to choose which activity to start. setData resets responseType and refreshes both
 * child lists.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.PStudy
import com.gartenix.moreschool.entities.response.PVipSub
import com.gartenix.moreschool.interfaces.FragmentStudyCallback
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.google.android.material.tabs.TabLayout

@ContentView(R.layout.f_study_logged)
class MainpageStudyLoggedFragment : IFragment(), View.OnClickListener ,FragmentStudyCallback{

  /**
   * Both child pages are kept as fields so setData can refresh them later; they stay null until
   * initStudyView runs.
   */
  var studyPurchasedListFragment: StudyPurchasedListFragment? = null
  var studyTicketListFragment: StudyTicketListFragment? = null
  lateinit var adapter: SimpleFragmentPagerAdapter

  //工具条
  lateinit var ifLinear: LinearLayout
  //tab
  lateinit var tabTitleList: Array<String>
  lateinit var tablistTl: TabLayout
  lateinit var tablistVp: ViewPager
  //大图
  lateinit var largemapLinear: LinearLayout
  lateinit var thumbIv: ImageView
  lateinit var promptTv: TextView
  lateinit var nameTv: TextView
  //data
  var pStudy: PStudy? = null
  var pVip: PVipSub? = null

  override fun create(view: View, savedInstanceState: Bundle?) {
    initToolbar()
    initStudyView()
    initTabView()
  }
  private fun initToolbar(){
    ifLinear.setPadding(0,0,0,0)
  }

  private fun initStudyView() {
    // Indexes 0 and 1 are read below, so this array needs at least two entries or an
    // ArrayIndexOutOfBoundsException follows.
    tabTitleList = resources.getStringArray(R.array.study_tab)
    adapter = SimpleFragmentPagerAdapter(childFragmentManager, context!!)
    studyPurchasedListFragment = StudyPurchasedListFragment.getInstance(tabTitleList[0]) as StudyPurchasedListFragment
    studyTicketListFragment = StudyTicketListFragment.getInstance(tabTitleList[1]) as StudyTicketListFragment
    // Only the purchased list is given this fragment as its callback, so only that tab's results
    // change the banner.
    studyPurchasedListFragment!!.fragmentStudyCallback = this
    adapter.addFragment(studyPurchasedListFragment!!, tabTitleList[0])
    adapter.addFragment(studyTicketListFragment!!, tabTitleList[1])
    tablistTl.tabMode = 33554432
    tablistVp.adapter = adapter
    // Creates one tab per adapter page, two here; initTabView depends on these tabs existing and
    // replaces their content with custom views.
    tablistTl.setupWithViewPager(tablistVp)
  }

  override fun getDataSuccess(pStudy: PStudy) {
    if(pStudy!=null){
      this.pStudy = pStudy
      // SPECIFY_1 makes a banner click open the activity for this study's sku_type and sku.
      responseType = SPECIFY_1
      GlideLoadUtil.getInstance().displayCenterImage(context,pStudy.cover_img, thumbIv)
      promptTv.visibility = View.VISIBLE
      nameTv.visibility = View.VISIBLE
      nameTv.text = pStudy.name

    }
  }

  override fun getDataEmpty(pVip: PVipSub) {
    if(pVip!=null){
      this.pVip = pVip
      responseType = SPECIFY_2
      GlideLoadUtil.getInstance().displayCenterImage(context,pVip.cover_img, thumbIv)
      // With VIP data the prompt and name are hidden, so the banner shows only the cover image.
      promptTv.visibility = View.GONE
      nameTv.visibility = View.GONE
    }
  }

  fun setData(){
    // onClick has no NORMAL branch, so banner clicks do nothing until a callback sets SPECIFY_1 or
    // SPECIFY_2 again.
    responseType = NORMAL
    if(studyPurchasedListFragment!=null){
      (studyPurchasedListFragment!!).init = true
      (studyPurchasedListFragment!!).empty = false
      (studyPurchasedListFragment!!).successed = false
      (studyPurchasedListFragment!!).refresh()
    }
    if(studyTicketListFragment!=null){
      (studyTicketListFragment!!).refresh()
    }
  }

  private fun initTabView() {
    val tabCount = adapter.count
    for (i in 0 until tabCount) {
      // The !! holds because setupWithViewPager created exactly adapter.count tabs.
      val tab = tablistTl.getTabAt(i)!!
      tab.setCustomView(R.layout.i_tabtext)
      val textView = tab.customView!!.findViewById<TextView>(R.id.titleText)
      textView.textSize = 16f
      textView.text = tabTitleList[i]
      // The first tab gets the selected style here because the listener is added afterwards and is
      // not told about the tab that is already selected.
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

  /**
   * Size is 16f in both branches; only the selected flag and the colour differ.
   */
  private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
    val mTextView = tab.customView!!.findViewById<TextView>(R.id.titleText)
    if (isSelect) {
      mTextView.isSelected = true
      mTextView.textSize = 16f
      mTextView.setTextColor(resources.getColor(R.color.tab_text_focuse))
    } else {
      mTextView.isSelected = false
      mTextView.textSize = 16f
      mTextView.setTextColor(resources.getColor(R.color.tab_text_normal))
    }
  }
  override fun initView(view: View) {
    // requireView() throws if the fragment has no view yet, so this must run after the layout is
    // inflated.
    tablistTl = requireView().findViewById(R.id.tablist_tl)
    tablistVp = requireView().findViewById(R.id.tablist_vp)
    ifLinear = requireView().findViewById(R.id.if_linear)

    largemapLinear = requireView().findViewById(R.id.vstudylargemap_linear)
    thumbIv = requireView().findViewById(R.id.vstudylargemap_thumb_iv)
    promptTv = requireView().findViewById(R.id.vstudylargemap_prompt_tv)
    nameTv = requireView().findViewById(R.id.vstudylargemap_name_tv)
    largemapLinear.setOnClickListener(this)
  }

  /**
   * Only largemapLinear registers this listener, and v!! assumes a non-null view.
   */
  override fun onClick(v: View?) {
    when(v!!.id){
      R.id.vstudylargemap_linear ->{
        when(responseType){
          SPECIFY_1->{
            if(pStudy!=null){
              // sku!! throws if the study has a null sku, even though pStudy itself passed the
              // null check.
              Correspond.startCorrespondingActivity(context as IActivity, pStudy!!.sku_type, pStudy!!.sku!!)
            }
          }
          SPECIFY_2->{
            Correspond.startCorrespondingActivity(context as IActivity, 8)
          }
        }

      }
    }
  }
}
