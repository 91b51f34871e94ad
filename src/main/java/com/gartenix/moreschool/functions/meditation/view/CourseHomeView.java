/*
 * Builds the course tab of a home screen as a custom view. The constructor finds the child views,
 * then starts four independent network requests: ad banner, live-broadcast carousel, course floors
 * and mood labels. Each callback refills a field and calls a show method, which switches its
 * section between VISIBLE and GONE. Pull-down refresh repeats the first three requests but not the
 * mood labels. EventBus registration in initViews is paired with unregistration in onDestroy,
 * which also stops both banners, so the host must call onDestroy once this view is discarded.
 */
package com.gartenix.moreschool.functions.meditation.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.CourseIndexFloorListAdapter;
import com.gartenix.moreschool.adapters.MainpageLiveBroadcastListAdapter;
import com.gartenix.moreschool.adapters.MainpageLiveBroadcastListHolder;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.entities.response.CourseIndexFloor;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.entities.response.ListEntity;
import com.gartenix.moreschool.entities.response.ListEntityArray;
import com.gartenix.moreschool.entities.response.ModuleList;
import com.gartenix.moreschool.entities.response.MoodLabelBean;
import com.gartenix.moreschool.entities.response.MoodLabelResponse;
import com.gartenix.moreschool.entities.response.PCourseRecentActivity;
import com.gartenix.moreschool.entities.response.SettingBean;
import com.gartenix.moreschool.event.HomeSettingResultEvent;
import com.gartenix.moreschool.functions.BaseView;
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity;
import com.gartenix.moreschool.functions.meditation.MoreCourseMoreActivity;
import com.gartenix.moreschool.functions.meditation.SearchV2Activity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.DataCenter;
import com.gartenix.moreschool.utils.PageJumpUtil;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.qcstoolbar.OnToolbarItemClickListener;
import com.gartenix.moreschool.widgets.qcstoolbar.QCSToolbarLayout;
import com.gartenix.moreschool.widgets.qcstoolbar.ToolbarHolder;
import com.gartenix.moreschool.widgets.qcstoolbar.ToolbarHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Acts as its own item-select listener for the floor adapter, click listener for the search bar,
 * and refresh listener for the scroll view, so all user input is routed back into this class.
 */
public class CourseHomeView extends BaseView implements OnItemSelectListener, View.OnClickListener , PullToRefreshBase.OnRefreshListener2{

    /**
     * Shared by the banner adapter and the banner click listener; a click position indexes
     * straight into this list, so it must hold the same items the adapter shows.
     */
    ArrayList<IndexFloor.IndexFloorAdsBean> pBannerList = new ArrayList<IndexFloor.IndexFloorAdsBean>();
    CourseIndexFloorListAdapter indexFloorListAdapter;
    RecyclerView floor_recyclerview;
    /**
     * Replaced by reference when a response carries a floor list, so a response without one leaves
     * the previous floors in place.
     */
    ArrayList<CourseIndexFloor.IndexFloorBean> indexFloorBeanArrayList = new ArrayList<>();
    View ad_banner_layout;
    View banner_layout;
    Banner<PCourseRecentActivity, BannerAdapter<PCourseRecentActivity, MainpageLiveBroadcastListHolder>> liveBn;
    Banner<IndexFloor.IndexFloorAdsBean, BannerAdapter<IndexFloor.IndexFloorAdsBean, BannerImageHolder>> ad_banner;
    ArrayList<PCourseRecentActivity> pLiveBroadcastList = new ArrayList<PCourseRecentActivity>();
    MainpageLiveBroadcastListAdapter mainpageLiveBroadcastListAdapter;
    PullToRefreshScrollView pullToRefreshScrollView;
    View search_layout;
    String tag;
    QCSToolbarLayout toolbarLayout;
    /**
     * Stays null until a mood response has a non-empty list and is never cleared, so a later empty
     * response keeps the earlier labels.
     */
    ArrayList<MoodLabelBean> list;

    /**
     * initViews must run before initData, because initData configures the scroll view and
     * RecyclerView that initViews looks up.
     */
    public CourseHomeView(Context context, String tag) {
        super(context);
        this.tag = tag;
        initViews();
        initData();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_more_course_home;
    }

    @Override
    public void initViews() {
        // Registering twice throws in EventBus, so initViews must run only once per instance; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        search_layout = findViewById(R.id.search_layout);
        floor_recyclerview = (RecyclerView) findViewById(R.id.floor_recyclerview);
        ad_banner_layout = findViewById(R.id.ad_banner_layout);
        ad_banner = (Banner<IndexFloor.IndexFloorAdsBean, BannerAdapter<IndexFloor.IndexFloorAdsBean, BannerImageHolder>>) findViewById(R.id.ad_banner);
        search_layout.setOnClickListener(this);
        //直播模块
        banner_layout = findViewById(R.id.banner_layout);
        liveBn = (Banner<PCourseRecentActivity, BannerAdapter<PCourseRecentActivity, MainpageLiveBroadcastListHolder>>) findViewById(R.id.banner);
        // The live section starts hidden; initLiveBroadcastView decides whether it appears once
        // the response arrives.
        banner_layout.setVisibility(View.GONE);
        toolbarLayout = (QCSToolbarLayout) findViewById(R.id.pcn_toolbar_layout);
    }

    /**
     * Left empty because the mode set in initData only allows pulling from the start, so this
     * callback is not triggered.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void initData() {
        // Only pull-down is enabled; it leads to onPullDownToRefresh.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        // With nested scrolling off and auto-measure on, the list sizes to its content and scrolls
        // with the outer pull-to-refresh scroll view instead of scrolling on its own.
        floor_recyclerview.setHasFixedSize(true);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        floor_recyclerview.setNestedScrollingEnabled(false);
        floor_recyclerview.setLayoutManager(manager);
        // The adapter receives this view, which implements OnItemSelectListener, so item taps
        // inside floors come back through onSelect.
        indexFloorListAdapter = new CourseIndexFloorListAdapter(context, CourseHomeView.this, true);
        floor_recyclerview.setAdapter(indexFloorListAdapter);
        // The four requests run concurrently and may complete in any order; each only touches its
        // own section.
        requestBanner();
        requestLiveBroadcast();
        getFloorList();
        getMoodList();
    }

    private void getMoodList() {
        request.getMoodLabelList("course").enqueue(new ResponseCallback<DataEntity<MoodLabelResponse>>() {
            @Override
            public void onSuc(DataEntity<MoodLabelResponse> body) {
                // Both the data object and its list must be present and non-empty before the field
                // is replaced; showDataList runs either way.
                if (Utils.notNull(body.getData()) && Utils.notNullWithListSize(body.getData().list)) {
                    list = body.getData().list;
                }
                showDataList();
            }

            // Neither error path calls showDataList, so the toolbar keeps the visibility the
            // layout gave it.
            @Override
            public void onFailure(Call<DataEntity<MoodLabelResponse>> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFail(DataEntity<MoodLabelResponse> body) {
                super.onFail(body);
            }
        });

    }

    private void showDataList() {
        if (Utils.notNullWithListSize(list)) {
            toolbarLayout.setVisibility(View.VISIBLE);
            setMyToolAdapter();

        } else {
            toolbarLayout.setVisibility(View.GONE);

        }


    }


    /**
     * Item clicks read the toolbar's own data list, which load fills from list, so every item is a
     * MoodLabelBean and the cast holds.
     */
    private void setMyToolAdapter() {
        toolbarLayout.setPadding(0, 0, 0, 0);
        toolbarLayout.addToolbarItemClickListener(new OnToolbarItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Object object = toolbarLayout.getDataList().get(position);
                MoodLabelBean bean = (MoodLabelBean) object;
                MoreCourseMoreActivity.strat(context, bean.id, bean.name, 1);
            }
        });

        // Each label is bound with MYToolsViewHolder on the mood item layout.
        toolbarLayout.load(list, new ToolbarHolderCreator() {
            @Override
            public ToolbarHolder createHolder(View itemView) {
                return new MYToolsViewHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_course_floor_mood_list;
            }
        });
        toolbarLayout.hideScrollBar();
    }

    /**
     * @describe：冥想首页banner
     */
    private void requestBanner() {
        request.courseHomeBanners(1, null).enqueue(new ResponseCallback<ListEntityArray<IndexFloor.IndexFloorAdsBean>>() {
            @Override
            public void onSuc(ListEntityArray<IndexFloor.IndexFloorAdsBean> body) {
                // Clearing before adding makes a refresh replace the banners instead of appending;
                // the error paths clear too, so a failed refresh hides the section.
                pBannerList.clear();
                if (body.getData() != null && body.getData().size() > 0) {
                    pBannerList.addAll(body.getData());
                }
                showBanner();
            }

            @Override
            public void onFailure(Call<ListEntityArray<IndexFloor.IndexFloorAdsBean>> call, Throwable t) {
                super.onFailure(call, t);
                pBannerList.clear();
                showBanner();
            }

            @Override
            public void onFail(ListEntityArray<IndexFloor.IndexFloorAdsBean> body) {
                super.onFail(body);
                pBannerList.clear();
                showBanner();
            }
        });
    }

    private void showBanner() {
        if (pBannerList != null && pBannerList.size() > 0) {
            ad_banner_layout.setVisibility(View.VISIBLE);
            // The adapter wraps pBannerList itself, which keeps the adapter positions and the
            // click lookup below in step.
            ad_banner.setAdapter(new BannerImageAdapter<IndexFloor.IndexFloorAdsBean>(pBannerList) {
                @Override
                public void onBindView(BannerImageHolder holder, IndexFloor.IndexFloorAdsBean data, int position, int size) {
                    // Glide can throw, for example when the hosting activity is already destroyed;
                    // catching here keeps one failed image from crashing the carousel.
                    try {
                        Glide.with(holder.itemView)
                                .load(data.pic)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                                .into(holder.imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setIndicator(new CircleIndicator(App.Companion.getInstance()));
            ad_banner.setOnBannerListener(new OnBannerListener<IndexFloor.IndexFloorAdsBean>() {
                @Override
                public void OnBannerClick(IndexFloor.IndexFloorAdsBean data, int position) {
                    // The banner reports the real data position, not the looped page index, so it
                    // is safe to use with get.
                    PageJumpUtil.moreAdPage(context, pBannerList.get(position));
                }
            });
            ad_banner.start();
        } else {
            ad_banner_layout.setVisibility(View.GONE);
        }
    }

    /*****
     * @describe：直播预告
     */
    private void requestLiveBroadcast() {
        request.liveCourses(1, 10, 1, 1).enqueue(new ResponseCallback<ListEntity<PCourseRecentActivity>>() {
            @Override
            public void onSuc(ListEntity<PCourseRecentActivity> body) {
                // Same clear-then-fill pattern as the ad banner: a refresh replaces entries, and a
                // failure empties the list and hides the section.
                pLiveBroadcastList.clear();
                if (body.getData() != null && body.getData().getList().size() > 0) {
                    pLiveBroadcastList.addAll(body.getData().getList());
                }
                initLiveBroadcastView();
            }

            @Override
            public void onFailure(Call<ListEntity<PCourseRecentActivity>> call, Throwable t) {
                super.onFailure(call, t);
                pLiveBroadcastList.clear();
                initLiveBroadcastView();
            }

            @Override
            public void onFail(ListEntity<PCourseRecentActivity> body) {
                super.onFail(body);
                pLiveBroadcastList.clear();
                initLiveBroadcastView();
            }
        });
    }

    /******
     * @describe：直播状态ui状态
     */
    private void initLiveBroadcastView() {
        // The section is shown first and hidden again in the else branch, so an empty or failed
        // response ends with it GONE.
        banner_layout.setVisibility(View.VISIBLE);
        if (pLiveBroadcastList != null && pLiveBroadcastList.size() > 0) {
            // A new adapter is built on every response, so a refresh rebinds the carousel to the
            // current contents of pLiveBroadcastList.
            mainpageLiveBroadcastListAdapter = new MainpageLiveBroadcastListAdapter(getActivity(), pLiveBroadcastList);
            liveBn.setAdapter(mainpageLiveBroadcastListAdapter)
                    .setIndicator(new CircleIndicator(App.Companion.getInstance()));
            liveBn.setOnBannerListener(new OnBannerListener<PCourseRecentActivity>() {
                @Override
                public void OnBannerClick(PCourseRecentActivity data, int position) {
                    final PCourseRecentActivity recentActivity = pLiveBroadcastList.get(position);
                    // Items whose sku type is 11 open a WeChat mini program using the app key from
                    // resources and the item's path and original id; all other types open
                    // LiveDetailsWithGoodsActivity with the sku under the "string" extra.
                    if (recentActivity.getSku_type() != 11){
                        Intent intent = new Intent(getActivity(), LiveDetailsWithGoodsActivity.class);
                        intent.putExtra("string", recentActivity.getSku());
                        getActivity().startActivity(intent);
                    }else {
                        String appId = getResources().getString(R.string.WECHAT_APPKEY);
                        AndroidUtils.openMiniProgram(getActivity(),appId, recentActivity.getPath(), recentActivity.getOriginal_id());
                    }
                }
            });
            // The loop time is in milliseconds, so each live item stays on screen for ten seconds.
            liveBn.setLoopTime(10000);
            if (liveBn!=null)
            liveBn.start();
        } else {
            banner_layout.setVisibility(View.GONE);
        }
    }

    /******
     * @describe：课程楼层数据
     */
    private void getFloorList() {
        // The progress shown here is dismissed in showFloorList, which all three callbacks call,
        // so the spinner ends on success, server error and network failure alike.
        showProgress();
        request.getCourseIndexFloor().enqueue(new ResponseCallback<DataEntity<CourseIndexFloor>>() {
            @Override
            public void onSuc(DataEntity<CourseIndexFloor> bodyDataEntity) {
                if (bodyDataEntity.getData() != null) {
                    if (bodyDataEntity.getData().floor != null) {
                        indexFloorBeanArrayList = bodyDataEntity.getData().floor;
                    }
                }
                showFloorList();
            }

            @Override
            public void onFail(DataEntity<CourseIndexFloor> bodyDataEntity) {
                super.onFail(bodyDataEntity);
                showFloorList();

            }

            @Override
            public void onFailure(Call<DataEntity<CourseIndexFloor>> call, Throwable t) {
                super.onFailure(call, t);
                showFloorList();
            }
        });
    }

    /*****
     * @describe：课程楼层数据ui展示刷新
     */
    private void showFloorList() {
          // The pull-to-refresh indicator is also ended here and only here, so after a pull-down
          // it waits for the floor request alone, whatever the banner and live requests are doing.
          dismissProgress();
        if (indexFloorBeanArrayList != null && indexFloorBeanArrayList.size() > 0) {
            // An empty or absent list hides the RecyclerView without clearing the adapter, so any
            // earlier floors remain bound but invisible.
            indexFloorListAdapter.setData(indexFloorBeanArrayList);
            floor_recyclerview.setVisibility(View.VISIBLE);
        } else {
            floor_recyclerview.setVisibility(View.GONE);
        }
        pullToRefreshScrollView.onRefreshComplete();
    }



    @Override
    public void onClick(View v) {
        // Only search_layout has this listener, so any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.search_layout:
                SearchV2Activity.strat(context, 1);
                break;
        }
    }

    @Override
    public void onSelect(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof ModuleList.ModuleBean) {
            ModuleList.ModuleBean bean = (ModuleList.ModuleBean) object;
            PageJumpUtil.coursePage(context,bean,"module");

        } else if (object instanceof IndexFloor.IndexFloorAdsBean){
            IndexFloor.IndexFloorAdsBean bean = (IndexFloor.IndexFloorAdsBean) object;
            PageJumpUtil.moreAdPage(context,bean);

        }
    }

    @Override
    public void onDestroy() {
        // Stopping both banners ends their auto-scroll loops once the view is discarded.
        if (liveBn != null) {
            liveBn.stop();
        }
        if (ad_banner != null) {
            ad_banner.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeSettingResultEvent eventBase) {
        if (AndroidUtils.notNull(DataCenter.settingBeans)) {
            for (SettingBean bean : DataCenter.settingBeans) {
                if (bean.s_key.equals("course_search_keywords")) {

                    break;
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestBanner();
        requestLiveBroadcast();
        getFloorList();
    }
}
