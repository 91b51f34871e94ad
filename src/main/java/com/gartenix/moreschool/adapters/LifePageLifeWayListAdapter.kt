/*
 * Builds a page whose rows are whole sections: a banner carousel, a horizontal strip of recent
 * activities, a two-column course grid, a horizontal course strip and a tabbed pager of category
 * pages. Each row's section is picked by its item view type, not by the bound item. Section data
 * comes in through the setters and waits in nullable fields until its row is bound. Child adapters
 * are created once and refilled on later binds, while one-time view setup is guarded by a flag for
 * each section. Clicks inside every section go to one OnItemTypeClickListener together with the
 * row's view type.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PBanner
import com.gartenix.moreschool.entities.response.PCourseClassics
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.entities.response.PTypeCourse
import com.gartenix.moreschool.functions.main.LifePageClassifyColumnListFragment
import com.gartenix.moreschool.functions.main.LifePageLifeWayListFragment
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.gartenix.moreschool.widgets.CustomTabLayout
import com.gartenix.moreschool.widgets.WrapContentHeightViewPager
import com.gartenix.moreschool.widgets.ui.CLinearSnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

class LifePageLifeWayListAdapter(list: MutableList<PTypeCourse>) : BMAdapter<PTypeCourse,BaseViewHolder>(list),View.OnClickListener{

    /**
     * Banner items, read only when the carousel is first set up.
     */
    private var pBannerList: List<PBanner>? = null

    /**
     * Recent-activity items; binding a type 2 row dereferences this with !!, so it must be set
     * before that row is bound.
     */
    private var pCourseRecentActivityList: List<PCourseRecentActivity>? = null

    /**
     * Also dereferenced with !! on every bind of a type 18 row.
     */
    private var pLifePageRecentUpdateList: List<PCourseMain>? = null

    /**
     * Also dereferenced with !! on every bind of a type 19 row.
     */
    private var pLifePageBeautifulLifeCampList: List<PCourseMain>? = null

    /**
     * Category entries for the pager; if still null on the first type 20 bind, the pager row is
     * left empty.
     */
    private var pLifePageMeiHaoClassifyTypeList: List<PCourseClassics>? = null

    /**
     * Holds the banner view from the latest carousel bind.
     */
    private var carouselBn: Banner<PBanner, BannerAdapter<PBanner,BannerImageHolder>>? = null

    /**
     * Each child adapter is a single instance shared by every bind of its row, so its data list is
     * cleared and refilled rather than replaced.
     */
    private val livePageBroadcastListAdapter = LivePageLiveBroadcastListAdapter(R.layout.i_livepage_livebroadcast)

    private val lifePageRecentUpdateListAdapter = LifePageRecentUpdateAdapter(R.layout.i_life_page_recent_update)

    private val lifePageBeautifulLifeCampListAdapter = LifePageBeauLifeCampListAdapter(R.layout.i_life_page_beau_life_camp)

    /**
     * Assigned only on the first bind of a type 20 row; reading it before then throws, as for any
     * unset lateinit property.
     */
    private lateinit var lifePageClassifyColumnPagerAdapter: SimpleFragmentPagerAdapter

    //轮播图是否初始化
    private var carouselInit = false

    //直播广场是否初始化
    private var liveBroadcastInit = false

    //免费体验是否初始化
    private var lifePageRecentUpdateInit = false

    //美好生活营
    private var lifePageBeautifulLifeCampInit = false

    //分类专栏是否初始化
    private var lifePageClassifyColumnPagerInit = false

    /**
     * Receives clicks from every section along with the row's view type; while it is null, clicks
     * are dropped by the safe calls.
     */
    private var onItemTypeClickListener: OnItemTypeClickListener? = null
    //首页fragment
    private var lifePageLifeWayListFragment: LifePageLifeWayListFragment? = null

    init {
        screenWith
        // These type numbers must match the types the rows report and the branches in
        // syncCovertView; types 18 and 19 share one layout and differ only in what binding puts
        // into it.
        addItemType(0, R.layout.i_life_way_carousel)//轮播图
        addItemType(2,R.layout.v_mainpage_recyclerview)//近期活动
        addItemType(18,R.layout.v_mainpage_recyclerview_model)//免费体验
        addItemType(19,R.layout.v_mainpage_recyclerview_model)//生活营
        addItemType(20,R.layout.v_mainpage_viewpager_model)//分类专栏
    }

    /**
     * The setters only store the list and redraw nothing; a section shows new data only when its
     * row is bound again.
     */
    fun setBannerList(pBannerList: List<PBanner>) {
        this.pBannerList = pBannerList
    }

    fun setRecentActivityList(pCourseRecentActivityList: List<PCourseRecentActivity>) {
        this.pCourseRecentActivityList = pCourseRecentActivityList
    }

    fun setLifePageRecentUpdateList(pLifePageRecentUpdateList: List<PCourseMain>) {
        this.pLifePageRecentUpdateList = pLifePageRecentUpdateList
    }

    fun setLifePageBeautifulLifeCampList(pLifePageBeautifulLifeCampList: List<PCourseMain>) {
        this.pLifePageBeautifulLifeCampList = pLifePageBeautifulLifeCampList
    }

    fun setLifePageMeiHaoClassifyTypeList(pLifePageMeiHaoClassifyTypeList: List<PCourseClassics>) {
        this.pLifePageMeiHaoClassifyTypeList = pLifePageMeiHaoClassifyTypeList
    }


    /**
     * The PTypeCourse item is ignored; what a row shows depends only on its view type.
     */
    override fun convert(helper: BaseViewHolder, item: PTypeCourse?) {
        syncCovertView(helper)
    }

    /**
     * 按条目类型初始化视图
     */
    private fun syncCovertView(helper: BaseViewHolder?) {
        // A null holder throws here, and a view type outside 0, 2, 18, 19 and 20 matches no
        // branch, so nothing is bound.
        val viewType = helper!!.itemViewType
        when(viewType){
            0->{
                this.initCarouselView(helper)
            }
            2 ->{
                this.initLiveBroadcastView(helper)
            }
            18->{
                //免费体验
                this.initLifePageExperienceForFreeView(helper)
            }
            19->{
                //美好生活营
                this.initLifePageBeautifulLifeCampView(helper)
            }
            20->{
                //分类专栏
                this.initLifePageClassifyColumnPagerView(helper)
            }
        }
    }

    /**
     * 直播广场
     */
    private fun initLiveBroadcastView(helper:BaseViewHolder){
        // The inner list is refreshed on every bind, and setup runs again for each new holder view.
        val view = helper.getView<RecyclerView>(R.id.vmainpage_recycler_rv)
        // List != compares elements, so rebinding with an equal three-item list skips the clear
        // and notifyDataSetChanged and leaves the strip untouched.
        if (livePageBroadcastListAdapter.data != pCourseRecentActivityList!!) {
            livePageBroadcastListAdapter.data.clear()
            livePageBroadcastListAdapter.data.addAll(pCourseRecentActivityList!!)
            livePageBroadcastListAdapter.notifyDataSetChanged()
        }
        if (!liveBroadcastInit || view.adapter !== livePageBroadcastListAdapter) {
            // 0 is a fully transparent colour.
            view.setBackgroundColor(0)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            view.layoutManager = linearLayoutManager
            view.adapter = livePageBroadcastListAdapter
            helper.addOnClickListener(R.id.vmodeltextbar_linear)
            // A fling listener already being present means a helper is attached, so setup that
            // runs again on the same view does not attach a second one.
            if (view.onFlingListener==null){// 通过吸附辅助类实现item的吸附
                val linearSnapHelper = CLinearSnapHelper()
                linearSnapHelper.attachToRecyclerView(view)
            }

            // The row's view type, 2 here, is sent along so the outer listener can tell which
            // section the click came from.
            livePageBroadcastListAdapter.setOnItemClickListener { adapter, view, position ->
                onItemTypeClickListener?.onItemClick(helper.itemViewType,adapter, view, position)
            }

            liveBroadcastInit=true
        }
    }

    /**
     * 轮播图
     */
    private fun initCarouselView(helper: BaseViewHolder) {
        // The field is updated on every bind, but adapter, indicator and listeners are set only on
        // the first one.
        carouselBn = helper.getView(R.id.imainpagecarousel_bn)
        if (!carouselInit) {
            // The banner adapter is built from whatever pBannerList holds at this moment.
            carouselBn?.setAdapter(object :  BannerImageAdapter<PBanner>(pBannerList){
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: PBanner?,
                    position: Int,
                    size: Int
                ) {
                    // Glide's RoundedCorners transformation rounds each image with a 30 pixel
                    // radius.
                    Glide.with(holder!!.itemView)
                        .load(data?.banner_img)
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
                        .into(holder.imageView)
                }
            })?.indicator = CircleIndicator(App.instance)
            // Banner clicks report the row's view type and the banner index, with no adapter or
            // view.
            carouselBn!!.setOnBannerListener { _, position ->
                this.onItemTypeClickListener?.onItemClick(helper.itemViewType,null, null, position)
            }
            // The fragment from setFragment is cast to the lifecycle owner; if setFragment has not
            // been called yet, null is passed.
            carouselBn?.addBannerLifecycleObserver(lifePageLifeWayListFragment as LifecycleOwner?)
            carouselInit = true
        }
    }


    /**
     * 免费体验
     */
    private fun initLifePageExperienceForFreeView(helper: BaseViewHolder) {
        // The header bar is filled on every bind because holders are reused; only the list setup
        // below is one-time.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.experience_for_free)
        helper.setBackgroundRes(R.id.vmodeltextbar_more_tv, R.drawable.bg_more_line)
        this.mContext?.let {
            helper.setTextColor(R.id.vmodeltextbar_more_tv, it.resources.getColor(R.color.gray_90929A))
        }
        // The first bind fills the adapter before attaching it, so no notify is needed; later
        // binds replace the contents and notify.
        if (!lifePageRecentUpdateInit) {
            val view = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            // Two spans give two columns, which the even/odd margin logic in
            // LifePageRecentUpdateAdapter assumes.
            val linearLayoutManager = GridLayoutManager(this.mContext,2)
            view.layoutManager = linearLayoutManager
            lifePageRecentUpdateListAdapter.data.addAll(pLifePageRecentUpdateList!!)
            view.adapter = lifePageRecentUpdateListAdapter
            val linearSnapHelper = CLinearSnapHelper()
            linearSnapHelper.attachToRecyclerView(view)
            lifePageRecentUpdateListAdapter.setOnItemClickListener { adapter, view, position ->
                onItemTypeClickListener?.onItemClick(helper.itemViewType,adapter, view, position)
            }
            lifePageRecentUpdateInit=true
        } else {
            lifePageRecentUpdateListAdapter.data.clear()
            lifePageRecentUpdateListAdapter.data.addAll(pLifePageRecentUpdateList!!)
            lifePageRecentUpdateListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 美好生活营
     */
    private fun initLifePageBeautifulLifeCampView(helper: BaseViewHolder) {
        // This is the same header setup as the free-experience row with a different title; the
        // body below is a horizontal strip, not a grid.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.beautiful_life_camp)
        helper.setBackgroundRes(R.id.vmodeltextbar_more_tv, R.drawable.bg_more_line)
        this.mContext?.let {
            helper.setTextColor(R.id.vmodeltextbar_more_tv, it.resources.getColor(R.color.gray_90929A))
        }
        if (!lifePageBeautifulLifeCampInit) {
            val view = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            val linearLayoutManager = LinearLayoutManager(this.mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            view.layoutManager = linearLayoutManager
            lifePageBeautifulLifeCampListAdapter.data.addAll(pLifePageBeautifulLifeCampList!!)
            view.adapter = lifePageBeautifulLifeCampListAdapter
            val linearSnapHelper = CLinearSnapHelper()
            linearSnapHelper.attachToRecyclerView(view)
            lifePageBeautifulLifeCampListAdapter.setOnItemClickListener { adapter, view, position ->
                onItemTypeClickListener?.onItemClick(helper.itemViewType,adapter, view, position)
            }
            lifePageBeautifulLifeCampInit=true
        } else {
            lifePageBeautifulLifeCampListAdapter.data.clear()
            lifePageBeautifulLifeCampListAdapter.data.addAll(pLifePageBeautifulLifeCampList!!)
            lifePageBeautifulLifeCampListAdapter.notifyDataSetChanged()
        }
    }
    /**
     * 分类专栏
     */
    private fun initLifePageClassifyColumnPagerView(helper: BaseViewHolder) {
        // The pager, tabs and pages are built only once per adapter; later binds of this row
        // change nothing.
        if (!lifePageClassifyColumnPagerInit) {
            val viewPager = helper.getView<WrapContentHeightViewPager>(R.id.vp)
            val customTabLayout = helper.getView<CustomTabLayout>(R.id.tb_tl)
            // mContext has to be an AppCompatActivity or this cast throws ClassCastException; the
            // pages live in that activity's fragment manager.
            val fragmentManager = (this.mContext as AppCompatActivity).supportFragmentManager
            this.lifePageClassifyColumnPagerAdapter = SimpleFragmentPagerAdapter(fragmentManager,this.mContext)
            val titleList = ArrayList<String>()
            val lifePageBeautifulLifeCampList=pLifePageMeiHaoClassifyTypeList
            if (lifePageBeautifulLifeCampList != null) {
                // Entries without a name are skipped, so titles and pages stay in step.
                lifePageBeautifulLifeCampList.forEachIndexed { index, pCourseClassics ->
                    pCourseClassics.name?.let {
                        val fragmentA = LifePageClassifyColumnListFragment()
                        fragmentA.sign = pCourseClassics.sign
                        lifePageClassifyColumnPagerAdapter.addFragment(fragmentA, it)
                        // Pages are indexed by titleList.size, not the loop index, so with entries
                        // A, unnamed, C the page for C gets index 1, matching its tab.
                        viewPager.setViewForPosition(fragmentA,titleList.size)
                        titleList.add(it)
                    }
                }
                // The count includes unnamed entries, so the limit is at least the page count and
                // every page stays loaded.
                viewPager.offscreenPageLimit = lifePageBeautifulLifeCampList.size
                viewPager.adapter=(lifePageClassifyColumnPagerAdapter)
                viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // On each page change the pager height is reset for that page and the matching
                    // tab is selected, keeping the tabs in step with swipes.
                    override fun onPageSelected(position: Int) {
                        viewPager.resetHeight(position)
                        customTabLayout.selectTab(customTabLayout.getTabAt(position),true)
                    }
                })
                // Sizes the pager for the first page before any selection event arrives.
                viewPager.resetHeight(0)
                // Tab taps drive the pager, the reverse of the page listener above.
                customTabLayout.setOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
                customTabLayout.title=titleList
            }
            // The flag is set even when the category list is null, so this block runs at most
            // once.
            lifePageClassifyColumnPagerInit = true
        }
    }

    fun setOnItemTypeClickListener(onItemTypeClickListener: OnItemTypeClickListener){
        this.onItemTypeClickListener=onItemTypeClickListener
    }
    /**
     * This only takes effect if it is called before the carousel's first bind, the one time the
     * owner is read.
     */
    fun setFragment(fragmentLifePage: LifePageLifeWayListFragment) {
        this.lifePageLifeWayListFragment=fragmentLifePage
    }

    override fun onClick(v: View) {
        if (this.mContext == null) {
            return
        }
        when (v.id) {


        }
    }

    companion object {
        const val LIVE_BROADCAST_MORE = 1001

    }

}
