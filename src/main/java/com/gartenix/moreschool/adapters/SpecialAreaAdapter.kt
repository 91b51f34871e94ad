/*
 * Builds one scrolling page whose rows, keyed by integer view types, each show a header bar and
 * either an image banner or a nested list of PCourseMain items. The host hands each section its
 * data through the set...List methods. Binding then runs convert, which ignores the PTypeCourse
 * item and dispatches on the holder's view type to one init...View method. Each section method
 * sets up its nested RecyclerView only on its first bind, guarded by a per-type flag, and on later
 * binds copies the stored list into the nested adapter again. Clicks from the nested lists and the
 * banner all go to one OnItemTypeClickListener, tagged with the row's view type.
 */
package com.gartenix.moreschool.adapters

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PTypeCourse
import com.gartenix.moreschool.functions.main.SpecialAreaFragment
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.ui.CLinearSnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sxu.shadowdrawable.ShadowDrawable
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

/**
 * The stored lists, nested adapters, init flags and banner reference are fields of this adapter,
 * not of a holder, so each section type has exactly one nested adapter however many holders bind
 * that type.
 */
class SpecialAreaAdapter(list: MutableList<PTypeCourse>, newStyle: Boolean) : BMAdapter<PTypeCourse, BaseViewHolder>(list), View.OnClickListener {

    var refresh = false

    private var pBannerList: List<PCourseMain>? = null

    init {
        getScreenWith()
        // With newStyle true, types 0, 27, 29 and 30 are registered; otherwise 25, 26, 27 and 28.
        // Type 27 appears in both. Every type except 0 uses v_mainpage_recyclerview_model_shade,
        // which is why all section methods look up the same header-bar and nested-list ids.
        if (newStyle) {
            addItemType(0, R.layout.i_mainpage_carousel)
            addItemType(27, R.layout.v_mainpage_recyclerview_model_shade)
            addItemType(29, R.layout.v_mainpage_recyclerview_model_shade)
            addItemType(30, R.layout.v_mainpage_recyclerview_model_shade)
        } else {
            addItemType(25, R.layout.v_mainpage_recyclerview_model_shade)
            addItemType(26, R.layout.v_mainpage_recyclerview_model_shade)
            addItemType(27, R.layout.v_mainpage_recyclerview_model_shade)
            addItemType(28, R.layout.v_mainpage_recyclerview_model_shade)
        }
    }


    /**
     * Keeps the caller's reference. The carousel builds a new BannerImageAdapter from it on every
     * bind of type 0, so a new list shows after the next such bind.
     */
    fun setBannerList(pBannerList: MutableList<PCourseMain>) {
        this.pBannerList = pBannerList
    }

    //精英公开课列表
    private var pOtherCourseList: ArrayList<PCourseMain> = arrayListOf()
    /**
     * Feeds row type 28. The elements are copied into wisdomPublicLessonListAdapter at the next
     * bind of that row.
     */
    fun setOtherCourseList(list: ArrayList<PCourseMain>) {
        this.pOtherCourseList = list
    }

    //精英公开课Adapter
    private val wisdomPublicLessonListAdapter = MainpageWisdomPublicLessonAdapter(R.layout.i_special_area_normal_lesson_1)
    /**
     * Becomes true after the first bind of type 28. From then on, binds leave the layout manager,
     * adapter and click listener alone and only reload the data.
     */
    private var wisdomPublicClassInit = false

    //名师在线课程列表
    private var pOnlineLessonList: ArrayList<PCourseMain> = arrayListOf()
    /**
     * Feeds row type 29, which is shown in a two-column grid.
     */
    fun setOnlineLessonList(list: ArrayList<PCourseMain>) {
        this.pOnlineLessonList = list
    }

    //名师在线课程Adapter
    private val onlineLessonListAdapter = SpecialAreaOnlineLessonAdapter(R.layout.i_online_lesson)
    private var onlineLessonInit = false

    //在线咨询列表
    private var pConsultList: ArrayList<PCourseMain> = ArrayList()
    /**
     * Feeds row type 30, which is shown as a vertical list.
     */
    fun setConsultList(list: ArrayList<PCourseMain>) {
        this.pConsultList = list
    }

    //在线咨询Adapter
    private val consultListAdapter = SpecialAreaConsultAdapter(R.layout.i_mainpage_normal_lesson_1)
    private var consultInit = false

    /**
     * item is not read, because a row's content comes from the stored section list picked by view
     * type. For example, a type-29 row at any position renders pOnlineLessonList.
     */
    override fun convert(helper: BaseViewHolder?, item: PTypeCourse?) {
        syncCovertView(helper)
    }


    private fun syncCovertView(helper: BaseViewHolder?) {
        // helper is unwrapped with !!, so a null holder throws NullPointerException. A view type
        // with no branch here is left exactly as inflated.
        when (helper!!.itemViewType) {
            0 ->
                initCarouselView(helper)//幻灯片界面
            25 -> initOnlineCampView(helper)
            26 -> initSpecialAreaFreeExperienceView(helper)
            27 -> initSpecialAreaSceneOfflineView(helper)
            // Type 28 has a branch here, but init registers it only when newStyle is false.
            28 -> initWisdomPublicLessonView(helper)
            29 -> initOnlineLessonView(helper)
            30 ->
                initConsultView(helper) //咨询服务界面
        }

    }

    //在线课程
    private fun initOnlineCampView(helper: BaseViewHolder) {
        // In this section the header texts and colours are set only inside the first-bind branch.
        // The other sections set them on every bind.
        if (!onlineCampInit) {
            // Gives the row card a white background and a shadow in default_shadow_color, passing
            // 5F, 5F and 3F through ScreenUtil.dip2px. The other sections repeat this same call.
            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE,ScreenUtil.dip2px(mContext,5F),mContext.resources.getColor(R.color.default_shadow_color),ScreenUtil.dip2px(mContext,5F),0,ScreenUtil.dip2px(mContext,3F))
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            // Horizontal list. CLinearSnapHelper is attached to it below.
            recyclerView.layoutManager = LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.HORIZONTAL }
            helper.setVisible(R.id.vmodeltextbar_more_tv, true)
            helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
            // addOnClickListener registers the header bar as a child view of the outer row. Its
            // clicks therefore go to the outer adapter's child-click listener, not to
            // onItemTypeClickListener.
            helper.addOnClickListener(R.id.vmodeltextbar_linear)
            helper.setText(R.id.vmodeltextbar_name_tv, R.string.online_camp)
            helper.setBackgroundRes(R.id.vmodeltextbar_more_tv, R.drawable.bg_more_line)
            mContext?.apply {
                helper.setTextColor(R.id.vmodeltextbar_more_tv, resources.getColor(R.color.gray_90929A))
            }
            // The section is filled here on the first bind and reloaded from
            // pCourseOnlineCampList on later binds. addAll copies the elements, so changing the
            // stored list afterwards reaches the nested adapter only at the next bind.
            courseOnlineListAdapter.data.addAll(pCourseOnlineCampList)
            recyclerView.adapter = courseOnlineListAdapter
            // This sits under the init flag, so the nested RecyclerView gets a snap helper only
            // once.
            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            // Passes on nested clicks along with the outer row's type. For example, tapping the
            // third course calls onItemClick(25, courseOnlineListAdapter, view, 2).
            courseOnlineListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i -> onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, i) }
            onlineCampInit = true
        } else {
            // Clearing and refilling data directly sends no change events, so notifyDataSetChanged
            // is needed for the nested list to redraw.
            courseOnlineListAdapter.data.clear()
            courseOnlineListAdapter.data.addAll(pCourseOnlineCampList)
            courseOnlineListAdapter.notifyDataSetChanged()
        }
    }

    private var onlineCampInit = false

    private var pCourseOnlineCampList: ArrayList<PCourseMain> = arrayListOf()
    /**
     * Feeds row type 25. Only the reference is stored until the next bind.
     */
    fun setCourseOnlineCampList(list: ArrayList<PCourseMain>) {
        this.pCourseOnlineCampList = list
    }

    //课程上线
    private val courseOnlineListAdapter = SpecialAreaOnlineListAdapter(R.layout.i_special_area_courseonline)


    //精英公开课
    private fun initWisdomPublicLessonView(helper: BaseViewHolder) {
        // The header bar is rewritten on every bind, before the first-bind check, so a rebound row
        // always shows this section's title and "more" link.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.special_area_classic)
        helper.setBackgroundRes(R.id.vmodeltextbar_more_tv, R.drawable.bg_more_line)
        mContext?.apply {
            helper.setTextColor(R.id.vmodeltextbar_more_tv, resources.getColor(R.color.gray_90929A))
        }
        if (!wisdomPublicClassInit) {
            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE,ScreenUtil.dip2px(mContext,5F),mContext.resources.getColor(R.color.default_shadow_color),ScreenUtil.dip2px(mContext,5F),0,ScreenUtil.dip2px(mContext,3F))
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            // Vertical list with no snap helper.
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            wisdomPublicLessonListAdapter.data.addAll(pOtherCourseList)
            recyclerView.adapter = wisdomPublicLessonListAdapter
            wisdomPublicLessonListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i -> onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, i) }
            wisdomPublicClassInit = true
        } else {
            wisdomPublicLessonListAdapter.data.clear()
            wisdomPublicLessonListAdapter.data.addAll(pOtherCourseList)
            wisdomPublicLessonListAdapter.notifyDataSetChanged()
        }
    }

    //在线课堂
    private fun initOnlineLessonView(helper: BaseViewHolder) {
        // This section sets the title and "more" text on every bind, but does not set a background
        // or colour for the "more" text.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.online_lesson)
        if (!onlineLessonInit) {
            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE,ScreenUtil.dip2px(mContext,5F),mContext.resources.getColor(R.color.default_shadow_color),ScreenUtil.dip2px(mContext,5F),0,ScreenUtil.dip2px(mContext,3F))
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            // Two columns, so 5 lessons fill rows of 2, 2 and 1.
            recyclerView.layoutManager = GridLayoutManager(mContext, 2)
            onlineLessonListAdapter.data.addAll(pOnlineLessonList)
            recyclerView.adapter = onlineLessonListAdapter
            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            onlineLessonListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i -> onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, i) }
            onlineLessonInit = true
        } else {
            onlineLessonListAdapter.data.clear()
            onlineLessonListAdapter.data.addAll(pOnlineLessonList)
            // Refreshes the grid in place. The layout manager and snap helper from the first bind
            // stay on the view.
            onlineLessonListAdapter.notifyDataSetChanged()
        }
    }

    //轮播（Banner）
    private var carouselBn: Banner<PCourseMain, BannerAdapter<PCourseMain, BannerImageHolder>>? = null
    private var carouselInit = false
    private fun initCarouselView(helper: BaseViewHolder) {
        // The banner is fetched again on every bind, so the new adapter and carouselStart act on
        // the view in the holder being bound now.
        carouselBn = helper.getView(R.id.imainpagecarousel_bn)

        // The first bind sets the adapter, a CircleIndicator built on the App instance, the click
        // listener and the lifecycle observer.
        if (!carouselInit) {
            carouselBn?.apply {
                // Each page loads banner_img with Glide and rounds its corners with
                // RoundedCorners(8). The adapter receives pBannerList as it stands at this bind.
                setAdapter(object : BannerImageAdapter<PCourseMain>(pBannerList) {
                    override fun onBindView(holder: BannerImageHolder, data: PCourseMain?, position: Int, size: Int) {
                        Glide.with(holder.itemView)
                                .load(data?.banner_img)
                                .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                                .into(holder.imageView)
                    }
                })?.setIndicator(CircleIndicator(App.getInstance()))
            }
            // Banner clicks carry no adapter and no view, only the position the banner reports,
            // together with type 0 read from the holder.
            carouselBn?.setOnBannerListener { data, position -> onItemTypeClickListener?.onItemClick(helper.itemViewType, null, null, position) }
            // The fragment is registered as the banner's lifecycle owner only here. Later binds do
            // not register it again, so setMainPageListFragment has to be called before the first
            // carousel bind.
            carouselBn?.addBannerLifecycleObserver(mainPageListFragment)
            carouselInit = true
        } else {
            // Later binds build a fresh adapter and listener from the current pBannerList, which
            // is how a list passed to setBannerList reaches the banner.
            carouselBn?.apply {
                setAdapter(object : BannerImageAdapter<PCourseMain>(pBannerList) {
                    override fun onBindView(holder: BannerImageHolder, data: PCourseMain?, position: Int, size: Int) {
                        Glide.with(holder.itemView)
                                .load(data?.banner_img)
                                .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                                .into(holder.imageView)
                    }
                })?.setIndicator(CircleIndicator(App.getInstance()))
            }
            carouselBn?.setOnBannerListener { data, position -> onItemTypeClickListener?.onItemClick(helper.itemViewType, null, null, position) }
        }
        // Starts the banner on every bind, including the first.
        carouselStart()
    }

    /**
     * Public so the host can restart the banner. Until a type-0 row has been bound, carouselBn is
     * null and this call does nothing.
     */
    fun carouselStart() {
        carouselBn?.start()
    }

    //咨询服务
    private fun initConsultView(helper: BaseViewHolder) {
        // Header for the consult section, set on every bind just like the other sections' headers.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.consult)
        helper.setBackgroundRes(R.id.vmodeltextbar_more_tv, R.drawable.bg_more_line)
        mContext?.apply {
            helper.setTextColor(R.id.vmodeltextbar_more_tv, resources.getColor(R.color.gray_90929A))
        }
        if (!consultInit) {
            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE,ScreenUtil.dip2px(mContext,5F),mContext.resources.getColor(R.color.default_shadow_color),ScreenUtil.dip2px(mContext,5F),0,ScreenUtil.dip2px(mContext,3F))
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            // Vertical list with no snap helper. Later binds only swap the data.
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            consultListAdapter.data.addAll(pConsultList)
            recyclerView.adapter = consultListAdapter
            consultListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i -> onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, i) }
            consultInit = true
        } else {
            consultListAdapter.data.clear()
            consultListAdapter.data.addAll(pConsultList)
            consultListAdapter.notifyDataSetChanged()
        }
    }


    private var pFreeCourseList: ArrayList<PCourseMain> = arrayListOf()
    /**
     * Feeds row type 26, which is shown as a two-column grid.
     */
    fun setFreeCourseList(list: ArrayList<PCourseMain>) {
        this.pFreeCourseList = list
    }

    //免费体验
    private fun initSpecialAreaFreeExperienceView(helper: BaseViewHolder) {
        // Header for the free-experience section, rewritten on every bind.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.special_area_free_experience)
        helper.setBackgroundRes(R.id.vmodeltextbar_more_tv, R.drawable.bg_more_line)
        mContext?.apply {
            helper.setTextColor(R.id.vmodeltextbar_more_tv, resources.getColor(R.color.gray_90929A))
        }
        if (!specialAreaFreeExperienceInit) {
            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE,ScreenUtil.dip2px(mContext,5F),mContext.resources.getColor(R.color.default_shadow_color),ScreenUtil.dip2px(mContext,5F),0,ScreenUtil.dip2px(mContext,3F))
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            // Two columns. The nested list is reloaded from pFreeCourseList on every rebind.
            recyclerView.layoutManager = GridLayoutManager(mContext, 2)
            specialAreaFreeExperienceAdapter.data.addAll(pFreeCourseList)
            recyclerView.adapter = specialAreaFreeExperienceAdapter
            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            specialAreaFreeExperienceAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i -> onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, i) }
            // After this, the grid keeps its adapter, snap helper and listener. Only the data is
            // reloaded.
            specialAreaFreeExperienceInit = true
        } else {
            specialAreaFreeExperienceAdapter.data.clear()
            specialAreaFreeExperienceAdapter.data.addAll(pFreeCourseList)
            specialAreaFreeExperienceAdapter.notifyDataSetChanged()
        }
    }

    //免费体验Adapter
    private val specialAreaFreeExperienceAdapter = SpecialAreaFreeExperienceAdapter(R.layout.i_special_area_free_experience)

    //免费体验Init
    private var specialAreaFreeExperienceInit = false


    private var pSceneOffList: ArrayList<PCourseMain> = arrayListOf()
    /**
     * Feeds row type 27, which is registered in both styles.
     */
    fun setSceneOffList(list: ArrayList<PCourseMain>) {
        this.pSceneOffList = list
    }

    //线下面授
    private fun initSpecialAreaSceneOfflineView(helper: BaseViewHolder) {
        // Header for the offline-course section, rewritten on every bind.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.scene_offline)
        helper.setBackgroundRes(R.id.vmodeltextbar_more_tv, R.drawable.bg_more_line)
        mContext?.apply {
            helper.setTextColor(R.id.vmodeltextbar_more_tv, resources.getColor(R.color.gray_90929A))
        }
        if (!specialAreaSceneOfflineInit) {
            ShadowDrawable.setShadowDrawable(helper.itemView, Color.WHITE,ScreenUtil.dip2px(mContext,5F),mContext.resources.getColor(R.color.default_shadow_color),ScreenUtil.dip2px(mContext,5F),0,ScreenUtil.dip2px(mContext,3F))
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            // Horizontal list with a snap helper. The nested list is reloaded from pSceneOffList
            // on every rebind.
            recyclerView.layoutManager = LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.HORIZONTAL }
            sceneOfflineListAdapter.data.addAll(pSceneOffList)
            recyclerView.adapter = sceneOfflineListAdapter
            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            // Nested clicks are reported with type 27.
            sceneOfflineListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i -> onItemTypeClickListener?.onItemClick(helper.itemViewType, adapter, view, i) }
            specialAreaSceneOfflineInit = true
        } else {
            sceneOfflineListAdapter.data.clear()
            sceneOfflineListAdapter.data.addAll(pSceneOffList)
            sceneOfflineListAdapter.notifyDataSetChanged()
        }
    }

    //线下面授Adapter
    private val sceneOfflineListAdapter = SpecialAreaSceneOfflineListAdapter(R.layout.i_special_area_sceneofffline)

    //线下面授Init
    private var specialAreaSceneOfflineInit = false


    override fun onClick(v: View?) {
        mContext ?: return
    }

    /**
     * One listener serves every section. While it is null, the ?. calls drop nested and banner
     * clicks.
     */
    private var onItemTypeClickListener: OnItemTypeClickListener? = null

    /**
     * Can be set at any time, because the click lambdas read this field when the click happens,
     * not when they are created.
     */
    fun setOnItemTypeClickListener(onItemTypeClickListener: OnItemTypeClickListener) {
        this.onItemTypeClickListener = onItemTypeClickListener
    }

    /**
     * Starts from the constructor argument. Changing it later does not change the registered item
     * types, since init has already run.
     */
    var newStyle = newStyle

    /**
     * Read only by initCarouselView, as the banner's lifecycle owner.
     */
    private var mainPageListFragment: SpecialAreaFragment? = null
    fun getMainPageListFragment(): SpecialAreaFragment? {
        return mainPageListFragment
    }

    fun setMainPageListFragment(mainPageListFragment: SpecialAreaFragment?) {
        this.mainPageListFragment = mainPageListFragment
    }

    /**
     * Assigns the same field as setMainPageListFragment, but accepts only a non-null fragment.
     */
    fun setFragment(mainPageListFragment: SpecialAreaFragment) {
        this.mainPageListFragment = mainPageListFragment
    }

}
