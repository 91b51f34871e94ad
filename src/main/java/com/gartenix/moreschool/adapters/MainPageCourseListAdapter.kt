/*
 * Builds the home-page course list as a multi-type RecyclerView adapter: the constructor maps each
 * outer view type number to a layout, and convert sends every bind to one init method chosen by
 * that number. Row content does not come from the PTypeCourse items. The owning screen first
 * stores each section's data through the set methods, and the init methods then read those fields,
 * asserting most of them non-null. Most sections keep a long-lived inner adapter in a field and
 * set a matching Init flag on their first bind, so later binds only swap that adapter's data and
 * notify it. Taps in every section go to one OnItemTypeClickListener, tagged with the outer view
 * type or a banner code, and both banners register the stored fragment as their lifecycle
 * observer.
 */
package com.gartenix.moreschool.adapters

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.basics.PLEntity
import com.gartenix.moreschool.entities.response.PBanner
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.entities.response.PMonthlyTopic
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.entities.response.PSpecialArea
import com.gartenix.moreschool.entities.response.PSpecifySection
import com.gartenix.moreschool.entities.response.PTalkShow
import com.gartenix.moreschool.entities.response.PTypeCourse
import com.gartenix.moreschool.entities.response.PVip
import com.gartenix.moreschool.functions.main.MainPageCourseListFragment
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.bitmap.GlideApp
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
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
 * 首页课程列表适配器
 */
class MainPageCourseListAdapter(list: List<PTypeCourse>) : BMAdapter<PTypeCourse, BaseViewHolder>(list), View.OnClickListener {

    /**
     * 是否初始化轮播图
     */
    var carouselInit: Boolean = false

    /**
     * 直播推荐间隔广告是否初始化
     */
    var liveBroadcastInit: Boolean = false

    /**
     * 成长库是否初始化
     */
    var growUpLibrary = false


    /**
     * Gate for the type 8 row. False until its first bind attaches the vertical list and click
     * listener; after that, binds only replace the lesson data. Nothing in this class sets it back
     * to false, and the same holds for every Init flag here.
     */
    var wisdomPublicClassInit = false

    //精彩场景离线馆
    var sceneOfflineInit = false

    /**
     * Gate for the type 69 short-video row. It is set once the inner horizontal list, snap helper
     * and click listener are attached.
     */
    var shortVideoInit = false

    //在线训练营
    var onlineCampInit = false
    //导师
    var tutorInit = false

    /**
     * Gate for the type 23 row. Its first bind fixes the grid span and the scroll indicator from
     * the list size, so later changes in size keep the first choice.
     */
    var specialAreaInit = false

    /**
     * Gate for the type 14 theme-poster row.
     */
    var specialThemePosterInit = false

    /**
     * Gate for the type 15 row, a two-column grid.
     */
    var customClassifyOneInit = false

    /**
     * Gates for the type 16 and type 17 rows, both horizontal lists.
     */
    var customClassifyTwoInit = false
    var customClassifyThreeInit = false
    /**
     * Gate for the type 22 talk-show row. Its first bind also applies the shadow background and
     * hands the fragment to the talk-show adapter.
     */
    var wisdomTalkShowInit = false

    /**
     * 暂存banner轮播
     */
    var carouselBn: Banner<PBanner, BannerAdapter<PBanner, BannerImageHolder>>? = null


    /**
     * 直播轮播
     */
    var liveBn: Banner<PCourseRecentActivity, BannerAdapter<PCourseRecentActivity, MainpageLiveBroadcastListHolder>>? = null

    val tabTitleList = ArrayList<String>()


    /**
     * banner直播间顶部推荐列表
     */
    var pLiveBroadcastList: MutableList<PCourseRecentActivity>? = null

    /**
     * 导师列表
     */
    var pTutorList: MutableList<PCourseMain>? = null
    /**
     * 线下场景列表
     */
    var pSceneOfflineList: MutableList<PSceneMain>? = null
    /**
     * Header text for the type 15 row. It is stored together with its list by
     * setCustomClassifyOneList and may be null.
     */
    var pCustomClassifyOneTitle: String? = null
    /**
     * 在线训练营
     */
    var pCourseOnlineCampList: MutableList<PCourseMain>? = null
    /**
     * Items for the type 15 row. They must be non-null when that row binds, because the init
     * method asserts them with !!.
     */
    var pCustomClassifyOneList: MutableList<PCourseMain>? = null
    /**
     * Header and items for the type 16 row, stored together by setCustomClassifyTwoList.
     */
    var pCustomClassifyTwoTitle: String? = null
    var pCustomClassifyTwoList: MutableList<PCourseMain>? = null
    /**
     * Header and items for the type 17 row, stored together by setCustomClassifyThreeList.
     */
    var pCustomClassifyThreeTitle: String? = null
    var pCustomClassifyThreeList: MutableList<PCourseMain>? = null
    /**
     * 特殊专区
     */
    var pSpecialAreaList: MutableList<PSpecialArea>? = null
    /**
     * Monthly topic for the type 4 row. When it is null, that row sets neither its image nor its
     * click listener. When it is present, its banner_img must be non-null.
     */
    var pMonthlyTopic: PMonthlyTopic? = null

    /**
     * 主题海报
     */
    var pSpecialThemePosterList: MutableList<PMonthlyTopic>? = null


    /**
     * VIP 广告
     */
    var pVip: PVip? = null

    /**
     * Short-video section for the type 69 row. Its section_label_name becomes the header, and its
     * video_list fills the inner list, which must be non-null.
     */
    var pShortVideo: PLEntity<PSpecifySection>? = null

    var pWisdomClassList: MutableList<PCourseMain>? = null

    /**
     * 精品公开课
     */
    var pWisdomPublicLessonList: MutableList<PCourseMain>? = null

    /**
     * 成长库
     */
    var pGrowUpLibraryList: MutableList<PCourseMain>? = null

    /**
     * Items for the type 22 talk-show row. They must be set before that row binds.
     */
    var pTalkShowList: MutableList<PTalkShow>? = null


    /**
     * 轮播图数据
     */
    var pBannerList: MutableList<PBanner>? = null

    /**
     * Receives the taps from every section as a view type or banner code, the inner adapter (when
     * there is one), the view and a position. Each call site uses ?., so taps are dropped while it
     * is null.
     */
    internal var onItemTypeClickListener: OnItemTypeClickListener? = null

    var refresh: Boolean = false

    /**
     * Read only on the first bind of the type 0, 2 and 22 rows. There it becomes the lifecycle
     * observer of both banners and the fragment of the talk-show adapter.
     */
    var mainPageCourseListFragment: MainPageCourseListFragment? = null

    /**
     * The inner adapters below are created together with this adapter and reused by every bind of
     * their row. Their data lists therefore outlive rebinds of the outer list, and each init
     * method clears them before refilling.
     */
    var specialAreaAdapter: MainpageSpecialAreaAdapter = MainpageSpecialAreaAdapter(R.layout.i_mainpage_special_erea)

    var sceneOfflineListAdapter: MainpageSceneOfflineListAdapter = MainpageSceneOfflineListAdapter(R.layout.i_mainpage_sceneofffline)

    var courseOnlineListAdapter: MainpageCourseOnlineListAdapter = MainpageCourseOnlineListAdapter(R.layout.i_mainpage_courseonline)

    var growUpLibraryListAdapter: MainpageGrowUpLibraryListAdapter = MainpageGrowUpLibraryListAdapter(R.layout.i_list_grow_up)

    var specialThemePosterListAdapter: MainpageSpecialThemePosterListAdapter = MainpageSpecialThemePosterListAdapter(R.layout.i_mainpage_special_theme_poster)

    var customClassifyOneListAdapter: MainpageCustomClassifyOneAdapter = MainpageCustomClassifyOneAdapter(R.layout.i_mainpage_custom_classify_one)

    var customClassifyTwoListAdapter: MainpageCustomClassifyTwoAdapter = MainpageCustomClassifyTwoAdapter(R.layout.i_mainpage_custom_classify_two)

    var customClassifyThreeListAdapter: MainpageCustomClassifyThreeAdapter = MainpageCustomClassifyThreeAdapter(R.layout.i_mainpage_custom_classify_three)

    var talkShowListAdapter: MainpageTalkShowAdapter = MainpageTalkShowAdapter(R.layout.v_mainpage_recyclerview_talk_show)

    var wisdomPublicLessonListAdapter: MainpageWisdomPublicLessonAdapter = MainpageWisdomPublicLessonAdapter(R.layout.i_mainpage_normal_lesson_1)

    var tutorListAdapter: MainpageTutorListAdapter = MainpageTutorListAdapter(R.layout.i_mainpage_tutor_list)

    var shortVideoListAdapter: MainpageShortVideoListAdapter = MainpageShortVideoListAdapter(R.layout.i_mainpage_short_video)


    /**
     * Created lazily on the first type 2 bind from pLiveBroadcastList. Later binds only call
     * notifyDataSetChanged on it.
     */
    var liveBroadcastListAdapter: MainpageLiveBroadcastListAdapter? = null


/**********************************特色专区广告****************************************************/

    var specifySection1List: MutableList<PSpecifySection>? = null
    /**
     * One adapter per featured-section view type, for types 32–43 and 55. Each stays null until
     * its row first binds, and then keeps the item layout chosen from that bind's section type.
     */
    var specifySection1ListAdapter: MainpageSpecifySectionAdapter? = null
    /**
     * Section list for type 33. As with every specifySectionNList, only its first element is read,
     * and the init method ignores the list when it is null or empty.
     */
    var specifySection2List: MutableList<PSpecifySection>? = null

    var specifySection2ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection3List: MutableList<PSpecifySection>? = null

    var specifySection3ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection4List: MutableList<PSpecifySection>? = null

    var specifySection4ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection5List: MutableList<PSpecifySection>? = null

    var specifySection5ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection6List: MutableList<PSpecifySection>? = null

    var specifySection6ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection7List: MutableList<PSpecifySection>? = null

    var specifySection7ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection8List: MutableList<PSpecifySection>? = null

    var specifySection8ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection9List: MutableList<PSpecifySection>? = null

    var specifySection9ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection10List: MutableList<PSpecifySection>? = null

    var specifySection10ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection11List: MutableList<PSpecifySection>? = null

    var specifySection11ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection12List: MutableList<PSpecifySection>? = null

    var specifySection12ListAdapter: MainpageSpecifySectionAdapter? = null
    var specifySection13List: MutableList<PSpecifySection>? = null

    var specifySection13ListAdapter: MainpageSpecifySectionAdapter? = null

    var specifySectionInitMap = HashMap<Int, Boolean>()



/**********************************特色专区广告****************************************************/


    init {
        // Registers a layout for each outer view type. syncCovertView dispatches on the same
        // numbers, so a type added here also needs a branch there, or its rows are inflated but
        // never filled.
        getScreenWith()
        addItemType(0, R.layout.i_mainpage_carousel)
        // Type 23 uses the white-background layout and is filled by initSpecialAreaView.
        addItemType(23, R.layout.v_mainpage_white_bg)
        // Type 1 is the single-image VIP row, and type 2 is the live-broadcast banner row.
        addItemType(1, R.layout.i_single_image)
        addItemType(2, R.layout.i_mainpage_live_page)
        // Type 22 is the talk-show row, shown in a single-shade recycler layout.
        addItemType(22, R.layout.v_mainpage_recyclerview_single_shade)
        addItemType(13, R.layout.v_mainpage_recyclerview)

        // Types 11, 6 and 7 share the titled list layout, with a header bar and an inner
        // RecyclerView: the online camp, the grow-up library and the offline scenes.
        addItemType(11, R.layout.v_mainpage_recyclerview_model)
        addItemType(5, R.layout.v_mainpage_recyclerview_white_bg)
        addItemType(6, R.layout.v_mainpage_recyclerview_model)
        addItemType(7, R.layout.v_mainpage_recyclerview_model)
        // Type 4 is the monthly-topic image. Type 8 uses the variant with a more label, which its
        // init method hides.
        addItemType(4, R.layout.i_mainpage_monthly_course)
        addItemType(8, R.layout.v_mainpage_recyclerview_model_more)

        // Type 14 holds the theme posters, in the plain recycler layout with id
        // vmainpage_recycler_rv.
        addItemType(14, R.layout.v_mainpage_recyclerview)

        // Types 15, 16, 17 and 31 (the three custom classifications and the tutor list) share the
        // titled list layout.
        addItemType(15, R.layout.v_mainpage_recyclerview_model)
        addItemType(16, R.layout.v_mainpage_recyclerview_model)
        addItemType(17, R.layout.v_mainpage_recyclerview_model)
        addItemType(31, R.layout.v_mainpage_recyclerview_model)

        // 特色专区
        addItemType(32, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(33, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(34, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(35, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(36, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(37, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(38, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(39, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(40, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(41, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(42, R.layout.v_mainpage_recyclerview_model_special)
        addItemType(43, R.layout.v_mainpage_recyclerview_model_special)
        // 55 is the thirteenth featured type, after 32 through 43. It is paired with
        // specifySection13List and banner code 68.
        addItemType(55, R.layout.v_mainpage_recyclerview_model_special)


        // Type 69 is the short-video row.
        addItemType(69, R.layout.v_mainpage_recyclerview_model)


    }


    /**
     * item is ignored. Every row's content comes from this adapter's own fields, chosen by the
     * holder's view type.
     */
    override fun convert(helper: BaseViewHolder?, item: PTypeCourse?) {
        syncCovertView(helper)
    }

    //保证CovertView时数据同步
    private fun syncCovertView(helper: BaseViewHolder?) {
        // helper is asserted non-null. A view type with no branch here binds nothing.
        when (helper!!.getItemViewType()) {
            0 -> initCarouselView(helper)
            1 -> initVipAdvertising(helper)
            2 -> initLiveBroadcastView(helper)
            4 -> {
                initMonthlyTopic(helper)
            }
            6 -> {
                initGrowUpLibrary(helper)
            }
            8 -> {
                initWisdomPublicLessonView(helper)
            }

            7 -> {
                initSceneOffline(helper)
            }
            11 -> {
                initOnlineCampView(helper)
            }
            23 -> {
                initSpecialAreaView(helper)
            }
            14 -> {
                initSpecialThemePosterView(helper)
            }
            15 -> {
                initCustomClassifyOneView(helper)
            }
            16 -> {
                initCustomClassifyTwoView(helper)
            }
            17 -> {
                initCustomClassifyThreeView(helper)
            }

            31 -> {
                initTutorList(helper)
            }

            32 -> {
                // Each featured row passes its own view type along, so initSpecifySection can pick
                // the adapter and banner code that belong to it.
                initSpecifySection(helper, helper.getItemViewType(), specifySection1List)
            }

            33 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection2List)
            }

            34 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection3List)
            }
            35 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection4List)
            }
            36 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection5List)
            }
            37 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection6List)
            }
            38 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection7List)
            }
            39 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection8List)
            }
            40 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection9List)
            }
            41 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection10List)
            }
            42 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection11List)
            }
            43 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection12List)
            }
            55 -> {
                initSpecifySection(helper, helper.getItemViewType(), specifySection13List)
            }
            69 -> {
                initShortVideo(helper)
            }
            22 -> {
                initWisdomTalkShowView(helper)

            }

        }

    }


    /**
     * 初始化vip广告
     */
    private fun initVipAdvertising(helper: BaseViewHolder) {
        // Without pVip, the holder keeps whatever image and click listener an earlier bind gave
        // it. With pVip, a tap reports type 1 with a null adapter and view and position 0.
        if (pVip != null) {
            val vipIv = helper.getView<ImageView>(R.id.imainpage_thumb_iv)
            GlideApp.with(mContext).load(pVip!!.vip_detail_url).into(vipIv)
            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemTypeClickListener?.onItemClick(helper.getItemViewType(), null, null, 0)
                }
            })
        }
    }

    /**
     * 初始化成长库
     */
    private fun initGrowUpLibrary(helper: BaseViewHolder) {
        // Header bar: shows the more label and registers vmodeltextbar_linear as a child click.
        // That click goes through the outer adapter's item-child click callback, not through
        // onItemTypeClickListener.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.grow_up_library)

        // On the first bind, attaches a vertical list to this holder's inner RecyclerView and
        // fills it from pGrowUpLibraryList. The list must already be set, because the !! throws
        // when it is null.
        if (!growUpLibrary) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            recyclerView.layoutManager = linearLayoutManager
            growUpLibraryListAdapter.data.addAll(
                pGrowUpLibraryList!!
            )
            recyclerView.adapter = growUpLibraryListAdapter

            // Inner taps are forwarded with the outer row's view type (6 here), so one listener
            // can tell which section was tapped.
            growUpLibraryListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }


            growUpLibrary = true
        } else {
            // Clearing and refilling keeps the same list object inside the adapter, so
            // notifyDataSetChanged redraws from the new contents. Clearing first is what stops
            // rebinds from stacking duplicates.
            growUpLibraryListAdapter.data.clear()
            growUpLibraryListAdapter.data.addAll(
                pGrowUpLibraryList!!
            )
            growUpLibraryListAdapter.notifyDataSetChanged()
        }

    }


    /**
     * 精品公开课
     */
    private fun initWisdomPublicLessonView(helper: BaseViewHolder) {
        // The more label is hidden and no header click is registered, unlike the other titled
        // sections.
        helper.setVisible(R.id.vmodeltextbar_more_tv, false)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.wisdom_public_class)
        // The first bind attaches a vertical list and the click forwarding. Later binds swap in
        // the current pWisdomPublicLessonList, which must be non-null.
        if (!wisdomPublicClassInit) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            recyclerView.layoutManager = linearLayoutManager
            wisdomPublicLessonListAdapter.data.addAll(
                pWisdomPublicLessonList!!
            )
            recyclerView.adapter = wisdomPublicLessonListAdapter
            wisdomPublicLessonListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }


            wisdomPublicClassInit = true
        } else {
            wisdomPublicLessonListAdapter.data.clear()
            wisdomPublicLessonListAdapter.data.addAll(
                pWisdomPublicLessonList!!
            )
            wisdomPublicLessonListAdapter.notifyDataSetChanged()
        }

    }

    /**
     * 初始化在线训练营
     */
    private fun initOnlineCampView(helper: BaseViewHolder) {
        // Same header setup as the other titled sections, with the online-camp title.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.online_camp)
        if (!onlineCampInit) {


            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            // A horizontal list, with a CLinearSnapHelper attached once during the first-bind
            // setup below.
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager
            courseOnlineListAdapter.data.addAll(
                pCourseOnlineCampList!!
            )
            recyclerView.adapter = courseOnlineListAdapter
            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            courseOnlineListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }


            // The flag is set only after the adapter and listener are in place, so a throw from
            // the !! above leaves it false and the next bind tries again.
            onlineCampInit = true
        } else {
            courseOnlineListAdapter.data.clear()
            courseOnlineListAdapter.data.addAll(
                pCourseOnlineCampList!!
            )
            courseOnlineListAdapter.notifyDataSetChanged()
        }

    }


    /**
     * 主题海报
     */
    private fun initSpecialThemePosterView(helper: BaseViewHolder) {

        // Registers a child click on the poster image view. The inner list here is
        // vmainpage_recycler_rv rather than the titled vmainpage_recyclermodel_rv.
        helper.addOnClickListener(R.id.imainpagepopularizemainly_thumb_iv)
        if (!specialThemePosterInit) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recycler_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager

            specialThemePosterListAdapter.data.addAll(
                pSpecialThemePosterList!!
            )

            recyclerView.adapter = specialThemePosterListAdapter

            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            specialThemePosterListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }

            // After the first bind, only the poster data is refreshed. The layout manager, snap
            // helper and listener stay from that bind.
            specialThemePosterInit = true
        } else {
            specialThemePosterListAdapter.data.clear()
            specialThemePosterListAdapter.data.addAll(
                pSpecialThemePosterList!!
            )
            specialThemePosterListAdapter.notifyDataSetChanged()
        }

    }

    private fun initCustomClassifyOneView(helper: BaseViewHolder) {
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        // The title comes from setCustomClassifyOneList and may be null.
        helper.setText(R.id.vmodeltextbar_name_tv, pCustomClassifyOneTitle)
        if (!customClassifyOneInit) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            // A two-column vertical grid. A CLinearSnapHelper is still attached to it below.
            val layoutManager = GridLayoutManager(mContext, 2)
            recyclerView.layoutManager = layoutManager
            customClassifyOneListAdapter.data.addAll(
                pCustomClassifyOneList!!
            )
            recyclerView.adapter = customClassifyOneListAdapter
            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            customClassifyOneListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }


            customClassifyOneInit = true
        } else {
            customClassifyOneListAdapter.data.clear()
            customClassifyOneListAdapter.data.addAll(
                pCustomClassifyOneList!!
            )
            customClassifyOneListAdapter.notifyDataSetChanged()
        }

    }


    private fun initCustomClassifyTwoView(helper: BaseViewHolder) {
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        // The title comes from setCustomClassifyTwoList. The items show in a horizontal snapping
        // list.
        helper.setText(R.id.vmodeltextbar_name_tv, pCustomClassifyTwoTitle)
        if (!customClassifyTwoInit) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager

            customClassifyTwoListAdapter.data.addAll(
                pCustomClassifyTwoList!!
            )
            recyclerView.adapter = customClassifyTwoListAdapter

            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            customClassifyTwoListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }


            customClassifyTwoInit = true
        } else {
            customClassifyTwoListAdapter.data.clear()
            customClassifyTwoListAdapter.data.addAll(
                pCustomClassifyTwoList!!
            )
            customClassifyTwoListAdapter.notifyDataSetChanged()
        }

    }

    private fun initCustomClassifyThreeView(helper: BaseViewHolder) {
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        // The title comes from setCustomClassifyThreeList. The layout matches the type 16 row.
        helper.setText(R.id.vmodeltextbar_name_tv, pCustomClassifyThreeTitle)
        if (!customClassifyThreeInit) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager

            customClassifyThreeListAdapter.data.addAll(
                pCustomClassifyThreeList!!
            )
            recyclerView.adapter = customClassifyThreeListAdapter

            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            customClassifyThreeListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }


            customClassifyThreeInit = true
        } else {
            customClassifyThreeListAdapter.data.clear()
            customClassifyThreeListAdapter.data.addAll(
                pCustomClassifyThreeList!!
            )
            customClassifyThreeListAdapter.notifyDataSetChanged()
        }

    }


    /**
     * 导师列表
     */
    private fun initTutorList(helper: BaseViewHolder) {

        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        // The tutor row reports taps as type 31.
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.tutor)

        if (!tutorInit) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager

            tutorListAdapter.data.addAll(
                pTutorList!!
            )
            recyclerView.adapter = tutorListAdapter

            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            tutorListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }

            tutorInit = true
        } else {
            tutorListAdapter.data.clear()
            tutorListAdapter.data.addAll(
                pTutorList!!
            )
            tutorListAdapter.notifyDataSetChanged()
        }
    }


    /**
     * 特色专区广告
     */
    private fun initSpecifySection(
        helper: BaseViewHolder,
        itemViewType: Int,
        specifySectionList: List<PSpecifySection>?
    ) {


        // layoutId stays 0 when the section type is not 1 to 4. The value it holds on the first
        // bind of a view type is the one the new adapter is created with.
        var layoutId = 0




        var specifySection: PSpecifySection? = null
        // Only the first element of the list is used. With a null or empty list or a null first
        // element the holder is left as it was and nothing is bound.
        if (specifySectionList == null || specifySectionList.isEmpty() || specifySectionList.get(0) == null) {
            return
        } else {
            specifySection = specifySectionList.get(0)
        }
        // The header shows the more label and the section's own label name.
        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        // The header click is registered on the included title bar v_include, not on
        // vmodeltextbar_linear.
        helper.addOnClickListener(R.id.v_include)
        helper.setText(R.id.vmodeltextbar_name_tv, specifySection.section_label_name)

        var first = specifySectionInitMap.get(itemViewType)


        var specifySectionAdapter: MainpageSpecifySectionAdapter? = null
        // The code reported when the section's ad banner is tapped. It is set per view type below.
        var popularizeBec = 0
        val banner = helper.getView<ImageView>(R.id.img_banner)
        val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
        // The section type picks the inner layout manager, and the item layout used if this view
        // type's adapter is created now. Type 1 is a two-column grid, 2 a horizontal list with
        // snapping, 3 the banner alone, and 4 a vertical list.
        when (specifySection.type) {
            1 -> {
                layoutId = R.layout.i_mainpage_custom_classify_one
                val layoutManager = GridLayoutManager(mContext, 2)
                recyclerView.layoutManager = layoutManager
            }
            2 -> {
                layoutId = R.layout.i_mainpage_courseonline
                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerView.layoutManager = linearLayoutManager
                // A snap helper is attached only while the RecyclerView has no fling listener, so
                // a rebind of the same holder does not attach a second one.
                if (recyclerView.onFlingListener == null) {
                    CLinearSnapHelper().attachToRecyclerView(recyclerView)
                }
            }
            3 -> {
                // 只显示广告图，隐藏标题栏和列表
                helper.setGone(R.id.v_include, false)
                helper.setGone(R.id.vmainpage_recyclermodel_rv, false)
                val layoutParams =
                    banner?.layoutParams as ConstraintLayout.LayoutParams
                // Adds a top margin of space_10 to the banner, since the title bar and list above
                // it are gone. The LayoutParams object is changed in place.
                layoutParams.topMargin = mContext.resources.getDimensionPixelOffset(R.dimen.space_10)
                // -1 is the item layout handed to an adapter created for a banner-only section,
                // whose inner list is hidden.
                layoutId = -1
            }

            4 -> {
                layoutId = R.layout.i_mainpage_normal_lesson_1
                val layoutManager = LinearLayoutManager(mContext)
                recyclerView.layoutManager = layoutManager
                val layoutParams =
                    recyclerView.layoutParams as ConstraintLayout.LayoutParams
                // Type 4 sets the inner list's top margin to space_3.
                layoutParams.topMargin = mContext.resources.getDimensionPixelOffset(R.dimen.space_3)
            }

        }
        // Each view type owns one adapter and one banner code. Types 32 to 43 map in order to
        // codes 56 to 67, and 55 maps to 68. For example, type 34 uses specifySection3ListAdapter
        // and code 58.
        when (itemViewType) {
            32 -> {
                // The adapter is created on the first bind of this view type, with the layoutId
                // chosen above from that bind's section type. Later binds reuse it whatever the
                // section type is then.
                if (specifySection1ListAdapter == null) {
                    specifySection1ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection1ListAdapter
                popularizeBec = 56
            }

            33 -> {
                if (specifySection2ListAdapter == null) {
                    specifySection2ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection2ListAdapter
                popularizeBec = 57
            }

            34 -> {
                if (specifySection3ListAdapter == null) {
                    specifySection3ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection3ListAdapter
                popularizeBec = 58
            }

            35 -> {
                if (specifySection4ListAdapter == null) {
                    specifySection4ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection4ListAdapter
                popularizeBec = 59
            }
            36 -> {
                if (specifySection5ListAdapter == null) {
                    specifySection5ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection5ListAdapter
                popularizeBec = 60
            }
            37 -> {
                if (specifySection6ListAdapter == null) {
                    specifySection6ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection6ListAdapter
                popularizeBec = 61
            }
            38 -> {
                if (specifySection7ListAdapter == null) {
                    specifySection7ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection7ListAdapter
                popularizeBec = 62
            }
            39 -> {
                if (specifySection8ListAdapter == null) {
                    specifySection8ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection8ListAdapter
                popularizeBec = 63
            }
            40 -> {
                if (specifySection9ListAdapter == null) {
                    specifySection9ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection9ListAdapter
                popularizeBec = 64
            }
            41 -> {
                if (specifySection10ListAdapter == null) {
                    specifySection10ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection10ListAdapter
                popularizeBec = 65
            }
            42 -> {
                if (specifySection11ListAdapter == null) {
                    specifySection11ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection11ListAdapter
                popularizeBec = 66
            }
            43 -> {
                if (specifySection12ListAdapter == null) {
                    specifySection12ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection12ListAdapter
                popularizeBec = 67
            }
            55 -> {
                if (specifySection13ListAdapter == null) {
                    specifySection13ListAdapter = MainpageSpecifySectionAdapter(layoutId)
                }
                specifySectionAdapter = specifySection13ListAdapter
                popularizeBec = 68
            }
        }
        // The reused adapter is cleared before refilling, so rebinds replace its items instead of
        // appending. Its type is updated on every bind, even though its item layout was fixed when
        // it was created.
        if (specifySectionAdapter?.data != null) {
            specifySectionAdapter?.data?.clear()
        }
        specifySectionAdapter?.type = specifySection.type
        // Fills from goods_list of the first section, which must be non-null. The !! throws
        // otherwise, banner-only sections included.
        specifySectionAdapter?.data?.addAll(
            specifySectionList.get(0).goods_list!!

        )
        // The adapter is set on every bind, so it is attached to whichever holder is binding now.
        recyclerView.adapter = specifySectionAdapter

        // When ads exist, the banner is shown and loaded through GlideLoadUtil, and a tap reports
        // popularizeBec with position 0 instead of the view type. Without ads, the banner's
        // visibility and listener are left as an earlier bind set them.
        val ads = specifySection.ads
        if (ads != null) {
            banner.visibility = View.VISIBLE
            GlideLoadUtil.getInstance().displayCenterCornerImage(
                mContext,
                ads.banner_img,
                banner,
                R.drawable.bg_cache_5t
            )
            banner.setOnClickListener {
                onItemTypeClickListener?.onItemClick(popularizeBec, specifySectionAdapter, banner, 0)
            }

        }

        // Item taps report the featured view type itself (32–43 or 55), which keeps them apart
        // from the banner codes 56–68. The listener is replaced on every bind.
        specifySectionAdapter?.setOnItemClickListener { adapter, v, position ->
            onItemTypeClickListener?.onItemClick(itemViewType, adapter, v, position)
        }
        // Notifies only after the data, type and listener are all in place.
        specifySectionAdapter?.notifyDataSetChanged()
    }


    /**
     * 精彩观点
     */
    private fun initWisdomTalkShowView(helper: BaseViewHolder) {

        // On the first bind, gives the row a white shadowed background. dip2px turns the 5, 5 and
        // 3 dp arguments into pixels for the current screen density.
        if (!wisdomTalkShowInit) {

            val itemView = helper.itemView
            ShadowDrawable.setShadowDrawable(
                itemView, Color.WHITE, ScreenUtil.dip2px(mContext, 5f), mContext.resources
                    .getColor(R.color.default_shadow_color), ScreenUtil.dip2px(mContext, 5f), 0,
                ScreenUtil.dip2px(mContext, 3f)
            )
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recycler_rv)

            val linearLayoutManager = LinearLayoutManager(mContext)
            recyclerView.layoutManager = linearLayoutManager
            // The fragment is handed over before any data, so setFragment must run before this row
            // first binds for the talk-show adapter to receive it.
            talkShowListAdapter.mainPageCourseListFragment = mainPageCourseListFragment
            // pTalkShowList must be set. No item click listener is attached in this section.
            talkShowListAdapter.data.addAll(pTalkShowList!!)
            recyclerView.adapter = talkShowListAdapter
            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            wisdomTalkShowInit = true
        } else {
            talkShowListAdapter.data.clear()
            talkShowListAdapter.data.addAll(
                pTalkShowList!!
            )
            talkShowListAdapter.notifyDataSetChanged()
        }

    }


    /**
     * 本月专题
     */
    private fun initMonthlyTopic(helper: BaseViewHolder) {

        // Without a topic, the row is left as before. With one, banner_img is asserted non-null,
        // and a tap on the row reports type 4 with position 0.
        if (pMonthlyTopic != null) {
            val img = helper.getView<ImageView>(R.id.img)
            GlideLoadUtil.getInstance().displayCenterCornerImage(
                mContext,
                pMonthlyTopic!!.banner_img!!, img
            )
            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemTypeClickListener?.onItemClick(helper.getItemViewType(), null, null, 0)
                }
            })
        }
    }

    /**
     * 精彩场景离线馆
     */
    private fun initSceneOffline(helper: BaseViewHolder) {

        helper.setVisible(R.id.vmodeltextbar_more_tv, true)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, R.string.scene_offline)
        // The offline-scene row reports inner taps as type 7, through the same first-bind and
        // refresh pattern as the other titled sections.
        if (!sceneOfflineInit) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager

            sceneOfflineListAdapter.data.addAll(
                pSceneOfflineList!!
            )
            recyclerView.adapter = sceneOfflineListAdapter

            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            sceneOfflineListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }

            sceneOfflineInit = true
        } else {
            sceneOfflineListAdapter.data.clear()
            sceneOfflineListAdapter.data.addAll(
                pSceneOfflineList!!
            )
            sceneOfflineListAdapter.notifyDataSetChanged()
        }
    }


    /**
     * 短视频
     */
    private fun initShortVideo(helper: BaseViewHolder) {

        // Without a short-video section, the row binds nothing and keeps any header from a
        // previous bind.
        if (pShortVideo == null) {
            return
        }
        // The more label is hidden, though its text and the header click are still set.
        helper.setVisible(R.id.vmodeltextbar_more_tv, false)
        helper.setText(R.id.vmodeltextbar_more_tv, R.string.more_c)
        helper.addOnClickListener(R.id.vmodeltextbar_linear)
        helper.setText(R.id.vmodeltextbar_name_tv, pShortVideo!!.section_label_name)
        if (!shortVideoInit) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager

            // video_list must be non-null on both the first and later binds.
            shortVideoListAdapter.data.addAll(
                pShortVideo!!.video_list!!
            )
            recyclerView.adapter = shortVideoListAdapter

            CLinearSnapHelper().attachToRecyclerView(recyclerView)
            shortVideoListAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(
                        helper.getItemViewType(),
                        adapter,
                        v,
                        position
                    )
                }

            shortVideoInit = true
        } else {
            shortVideoListAdapter.data.clear()
            shortVideoListAdapter.data.addAll(
                pShortVideo!!.video_list!!
            )
            shortVideoListAdapter.notifyDataSetChanged()
        }

    }


    private fun initLiveBroadcastView(helper: BaseViewHolder) {

        // The banner view is fetched on every bind, so liveBn always refers to the banner in the
        // holder bound last.
        liveBn = helper.getView(R.id.banner)
        if (!liveBroadcastInit) {
            // pLiveBroadcastList must be set before the first type 2 bind, because the !! throws
            // when it is null.
            if (liveBroadcastListAdapter == null)
                liveBroadcastListAdapter = MainpageLiveBroadcastListAdapter(mContext, pLiveBroadcastList!!)
            liveBn?.setAdapter(liveBroadcastListAdapter)?.setIndicator(
                CircleIndicator(App.getInstance())
            )
            // A banner tap reports type 2 and the banner position. The tapped item itself is not
            // passed on.
            liveBn?.setOnBannerListener { data, position ->
                onItemTypeClickListener?.onItemClick(
                    helper.getItemViewType(),
                    null,
                    null,
                    position
                )
            }
            // mainPageCourseListFragment is read here only, on the first bind, so setFragment has
            // to come before it.
            liveBn?.addBannerLifecycleObserver(mainPageCourseListFragment)//添加生命周期观察者
            liveBroadcastInit = true
        } else {
            // Later binds neither reattach the adapter nor register the observer again. They only
            // notify the existing adapter.
            liveBroadcastListAdapter?.notifyDataSetChanged()

        }

        bannerCarouselStart()
    }

    /**
     * banner轮播
     */
    private fun initCarouselView(helper: BaseViewHolder) {


        // Like liveBn, carouselBn is refetched on every bind, so start and stop act on the most
        // recently bound carousel.
        carouselBn = helper.getView(R.id.imainpagecarousel_bn)

        // On the first bind, creates an image adapter over pBannerList, rounds each image with
        // RoundedCorners(8) (a radius in pixels), adds a circle indicator, and registers the
        // lifecycle observer.
        if (!carouselInit) {
            carouselBn?.setAdapter(
                object : BannerImageAdapter<PBanner>(pBannerList) {
                    override fun onBindView(holder: BannerImageHolder?, data: PBanner?, position: Int, size: Int) {
                        try {
                            Glide.with(holder!!.itemView)
                                .load(data?.banner_img)
                                .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                                .into(holder.imageView)
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                    }
                }
            )?.setIndicator(CircleIndicator(App.getInstance()))
            carouselBn?.setOnBannerListener { data, position ->
                onItemTypeClickListener?.onItemClick(
                    helper.getItemViewType(),
                    null,
                    null,
                    position
                )
            }
            carouselBn?.addBannerLifecycleObserver(mainPageCourseListFragment)//添加生命周期观察者
            carouselInit = true
        } else {
            // Later binds build a new image adapter over the current pBannerList each time, so a
            // list replaced through setBannerList is shown. The lifecycle observer is not
            // registered again.
            carouselBn?.setAdapter(
                object : BannerImageAdapter<PBanner>(pBannerList) {
                    override fun onBindView(holder: BannerImageHolder?, data: PBanner?, position: Int, size: Int) {
                        Glide.with(holder!!.itemView)
                            .load(data?.banner_img)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                            .into(holder.imageView)

                    }
                }
            )?.setIndicator(CircleIndicator(App.getInstance()))

            // The click listener is set again with the new adapter and keeps reporting type 0 and
            // the position.
            carouselBn?.setOnBannerListener { data, position ->
                onItemTypeClickListener?.onItemClick(
                    helper.getItemViewType(),
                    null,
                    null,
                    position
                )
            }
        }
        liveCarouselStart()
    }

    /**
     * 适配特殊专区专题
     */
    private fun initSpecialAreaView(helper: BaseViewHolder) {
        if (!specialAreaInit) {
            val recyclerView = helper.getView<RecyclerView>(R.id.vmainpage_recyclermodel_rv)
            var linearLayoutManager: GridLayoutManager
            // More than five areas get two horizontal rows, otherwise one. For example, 6 items
            // fill 3 columns of 2, while 5 items form a single row of 5.
            if (pSpecialAreaList!!.size > 5) {
                linearLayoutManager = GridLayoutManager(
                    mContext, 2

                )
            } else {
                linearLayoutManager = GridLayoutManager(
                    mContext, 1

                )
            }
            // Horizontal orientation makes the span count the number of rows rather than columns.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            recyclerView.setLayoutManager(linearLayoutManager)
            specialAreaAdapter.data.addAll(pSpecialAreaList!!)
            // For 10 or fewer areas, the indicator container fl is hidden. Above 10, a scroll
            // listener slides fl's first child along it as the list scrolls.
            if (pSpecialAreaList!!.size <= 10) {
                val fl = helper.getView<ViewGroup>(R.id.fl)
                fl.visibility = View.GONE
            } else {
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // 按横向滚动进度移动指示条
                        val fl = helper.getView<ViewGroup>(R.id.fl)
                        // If fl has no child there is nothing to move, and the callback returns.
                        val indicator = fl.getChildAt(0) ?: return
                        // range is how far the list can scroll, and indicator x = (fl width −
                        // indicator width) × offset / range. For example, fl 100 px, indicator 40
                        // px, range 1000 and offset 250 give 60 × 250 / 1000 = 15 px. A zero range
                        // skips the update, so there is no division by zero.
                        val range = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
                        if (range > 0) {
                            indicator.translationX =
                                (fl.width - indicator.width) * recyclerView.computeHorizontalScrollOffset().toFloat() / range
                        }
                    }
                })
            }




            recyclerView.adapter = specialAreaAdapter
            specialAreaAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
                    onItemTypeClickListener?.onItemClick(helper.getItemViewType(), adapter, v, position)
                }
            specialAreaInit = true
        } else {
            // A refresh keeps the span count and the indicator choice from the first bind.
            // invalidateItemWidth is called before notifying.
            specialAreaAdapter.data.clear()
            specialAreaAdapter.data.addAll(pSpecialAreaList!!)
            specialAreaAdapter.invalidateItemWidth()
            specialAreaAdapter.notifyDataSetChanged()
        }

    }

    override fun onClick(v: View?) {
        if (mContext == null) {

        }
    }

    /**
     * 开始轮播
     */
    private fun bannerCarouselStart() {
        // Starts the stored carousel banner. It does nothing until a type 0 row has bound.
        if (carouselBn != null) {
            carouselBn!!.start()
        }
    }

    /**
     * 停止轮播
     */
    fun bannerCarouselStop() {
        // Public, so the owner can stop auto-play. It does nothing before a type 0 row has bound.
        if (carouselBn != null) {
            carouselBn!!.stop()
        }
    }

    /**
     * 开始轮播
     */
    private fun liveCarouselStart() {

        // Starts the stored live banner. It does nothing until a type 2 row has bound.
        if (liveBn != null) {
            liveBn!!.start()
        }
    }

    /**
     * 停止轮播
     */
    fun liveCarouselStop() {
        // Public counterpart for the live banner. It does nothing before a type 2 row has bound.
        if (liveBn != null) {
            liveBn!!.stop()
        }
    }


    /**
     * @param pBannerList 轮播数据源
     */
    fun setBannerList(pBannerList: MutableList<PBanner>) {
        // Only stores the list. The carousel builds an image adapter over it at its next bind.
        this.pBannerList = pBannerList
    }

    /**
     * @param list banner间隔列表数据源
     */
    fun setLiveBroadcastList(list: MutableList<PCourseRecentActivity>) {
        // Read only when the type 2 adapter is first created.
        this.pLiveBroadcastList = list
    }

    /**
     * 特殊专区
     */
    fun setSpecialAreaList(pSpecialAreaList: MutableList<PSpecialArea>) {
        // Stored for the type 23 row. The span and the indicator are chosen from its size at that
        // row's first bind only.
        this.pSpecialAreaList = pSpecialAreaList
    }

    /**
     * Like the other setters, this only stores a reference. Nothing is redrawn until the outer
     * adapter rebinds the matching row.
     */
    fun setSceneOfflineList(pSceneOfflineList: MutableList<PSceneMain>) {
        this.pSceneOfflineList = pSceneOfflineList
    }


    /**
     * Feeds the type 6 row. Requires an ArrayList, while the field accepts any MutableList.
     */
    fun setGrowUpLibraryList(pGrowUpLibraryList: ArrayList<PCourseMain>) {
        this.pGrowUpLibraryList = pGrowUpLibraryList
    }

    /**
     * Feeds the type 8 row. It also requires an ArrayList.
     */
    fun setWisdomPublicLessonList(list: ArrayList<PCourseMain>) {
        this.pWisdomPublicLessonList = list
    }

    /**
     * Feeds the type 11 horizontal online-camp row.
     */
    fun setCourseOnlineCampList(pCourseOnlineCampList: MutableList<PCourseMain>) {
        this.pCourseOnlineCampList = pCourseOnlineCampList
    }


    /**
     * Feeds the type 14 theme-poster row.
     */
    fun setSpecialThemePosterList(pSpecialThemePosterList: MutableList<PMonthlyTopic>) {
        this.pSpecialThemePosterList = pSpecialThemePosterList
    }

    /**
     * Title and items are stored together, and both feed the type 15 row at its next bind.
     */
    fun setCustomClassifyOneList(title: String?, list: MutableList<PCourseMain>) {
        pCustomClassifyOneTitle = title
        this.pCustomClassifyOneList = list
    }

    /**
     * Title and items for the type 16 row.
     */
    fun setCustomClassifyTwoList(title: String?, list: MutableList<PCourseMain>) {
        pCustomClassifyTwoTitle = title
        this.pCustomClassifyTwoList = list
    }

    /**
     * Title and items for the type 17 row.
     */
    fun setCustomClassifyThreeList(title: String?, list: MutableList<PCourseMain>) {
        pCustomClassifyThreeTitle = title
        this.pCustomClassifyThreeList = list
    }

    /**
     * Feeds the type 31 tutor row.
     */
    fun setTutorList(list: MutableList<PCourseMain>) {
        this.pTutorList = list
    }

    /**
     * Feeds the type 22 talk-show row.
     */
    fun setTalkShowList(pTalkShowList: MutableList<PTalkShow>) {
        this.pTalkShowList = pTalkShowList
    }

    /**
     * Feeds the type 69 row. A null field makes that row skip binding, but this setter accepts
     * only a non-null section.
     */
    fun setShortVideo(pList: PLEntity<PSpecifySection>) {
        this.pShortVideo = pList
    }

    /**
     * Until this is called, every tap handler here does nothing.
     */
    fun setOnItemTypeClickListener(onItemTypeClickListener: OnItemTypeClickListener) {
        this.onItemTypeClickListener = onItemTypeClickListener
    }

    /**
     * Must be called before the carousel, live-banner and talk-show rows first bind, the only
     * places the fragment is read.
     */
    fun setFragment(mainPageCourseListFragment: MainPageCourseListFragment) {
        this.mainPageCourseListFragment = mainPageCourseListFragment
    }


}
