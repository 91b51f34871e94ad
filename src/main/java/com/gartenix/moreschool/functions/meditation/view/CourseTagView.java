/*
 * Shows a pull-to-refresh screen of courses for one tag: an image banner above a two-column grid
 * of modules that loads page by page. The constructor stores the tag and calls initViews and then
 * initData. initData uses the widgets that initViews finds, so that order must hold. Each module
 * response goes to showFloorList with an outcome code (1 data, 2 empty, 3 failure). That method
 * updates page, the list the adapter shows, and the mIsRefreshing/mIsLoading flags that the pull
 * callbacks set. Selecting a grid item opens its course page.
 */
package com.gartenix.moreschool.functions.meditation.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.ModelListAdapter;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.entities.response.ListEntityArray;
import com.gartenix.moreschool.entities.response.ModuleList;
import com.gartenix.moreschool.functions.BaseView;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.PageJumpUtil;
import com.gartenix.moreschool.widgets.SpacesItemDecoration;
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

import retrofit2.Call;

public class CourseTagView extends BaseView implements OnItemSelectListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    RecyclerView floor_recyclerview;
    ModelListAdapter modelListAdapter;
    /**
     * Given to the adapter in initData; showFloorList clears and appends to this same object and
     * then notifies the adapter, so it should be changed in place rather than reassigned.
     */
    ArrayList<ModuleList.ModuleBean> list = new ArrayList<>();
    PullToRefreshScrollView pull_refresh_list;
    View ad_banner_layout;
    Banner<IndexFloor.IndexFloorAdsBean, BannerAdapter<IndexFloor.IndexFloorAdsBean, BannerImageHolder>> ad_banner;

    /**
     * Kept when a banner request fails, so showBanner can still show the items from the last
     * successful load.
     */
    ArrayList<IndexFloor.IndexFloorAdsBean> pBannerList = new ArrayList<>();
    /**
     * The next page to request, counted from 1. A successful load-more increments it, and a
     * successful refresh sets it to 2 because page 1 has just been loaded.
     */
    private int page = 1;
    private int pageSize = 20;
    private boolean mIsRefreshing = false;
    private boolean mIsLoading = false;
    /**
     * Holds page as it was when a pull-down began, so a failed refresh can put it back. For
     * example, with page 3 a pull-down sets page to 1; on failure, case 3 restores 3 so the next
     * pull-up continues where it stopped.
     */
    private int mPageBeforeRefresh = 1;
    String tag;
    public CourseTagView(Context context,String tag) {
        super(context);
        this.tag = tag;
        initViews();
        initData();
    }


    @Override
    public void initViews() {
        pull_refresh_list = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_list);
        floor_recyclerview = (RecyclerView) findViewById(R.id.floor_recyclerview);
        ad_banner_layout = findViewById(R.id.ad_banner_layout);
        ad_banner = (Banner) findViewById(R.id.ad_banner);

    }

    @Override
    public void initData() {

        // BOTH allows pull-down refresh and pull-up load-more. showFloorList switches to
        // PULL_FROM_START when a page comes back empty, which stops further pull-ups until a load
        // succeeds again.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);

        GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        floor_recyclerview.setHasFixedSize(true);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        // The grid sits inside the pull-to-refresh scroll view, so it does not scroll by itself
        // and the outer view does the scrolling.
        floor_recyclerview.setNestedScrollingEnabled(false);
        floor_recyclerview.setLayoutManager(manager);
         modelListAdapter = new ModelListAdapter(context,this,true);
        modelListAdapter.setData(list);
        floor_recyclerview.setAdapter(modelListAdapter);

        int spanCount = 2;
        // Puts this gap between the two columns and rows; includeEdge false leaves the outer edges
        // without the gap.
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.home_invite_friends_margin);
        boolean includeEdge = false;
        floor_recyclerview.addItemDecoration(new SpacesItemDecoration(spanCount, spacing, includeEdge));

        floor_recyclerview.setLayoutManager(manager);

        requestBanner();

        getModelList();

    }

    private void requestBanner() {
        // Every outcome ends in showBanner. On a failure or an error response, the banner shows
        // what pBannerList already held, or it is hidden if that list is empty.
        request.courseHomeBanners(1,tag).enqueue(new ResponseCallback<ListEntityArray<IndexFloor.IndexFloorAdsBean>>() {
            @Override
            public void onSuc(ListEntityArray<IndexFloor.IndexFloorAdsBean> body) {
                if (body.getData() == null && body.getData() == null) {
                    return;
                }

                // Replaces the old items rather than adding to them, so a refresh does not show
                // the same banners twice.
                pBannerList.clear();
                pBannerList.addAll(body.getData());
                showBanner();
            }

            @Override
            public void onFailure(Call<ListEntityArray<IndexFloor.IndexFloorAdsBean>> call, Throwable t) {
                super.onFailure(call, t);
                showBanner();
            }

            @Override
            public void onFail(ListEntityArray<IndexFloor.IndexFloorAdsBean> body) {
                super.onFail(body);
                showBanner();
            }
        });
    }

    private void showBanner() {
        // An empty list hides the whole banner area instead of showing an empty carousel.
        if (pBannerList != null && pBannerList.size() > 0) {
            ad_banner_layout.setVisibility(View.VISIBLE);
            ad_banner.setAdapter(new BannerImageAdapter<IndexFloor.IndexFloorAdsBean>(pBannerList) {
                @Override
                public void onBindView(BannerImageHolder holder, IndexFloor.IndexFloorAdsBean data, int position, int size) {
                    try {
                        // Loads each picture with 8-pixel rounded corners. Any exception is only
                        // printed, and that slide keeps whatever image it had.
                        Glide.with(holder.itemView)
                                .load(data.pic)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                                .into(holder.imageView);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).setIndicator(new CircleIndicator(App.Companion.getInstance())) ;
            ad_banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // position indexes pBannerList, the same list this adapter was built from.
                    PageJumpUtil.moreAdPage(context, pBannerList.get(position));
                }
            });
            ad_banner.start();
        } else {
            ad_banner_layout.setVisibility(View.GONE);
        }
    }

    private void getModelList() {
        // Requests the current page. A refresh has already set page to 1; initial and pull-up
        // loads use whatever page the last success left.
        request.getModuleTag(tag,page, pageSize).enqueue(new ResponseCallback<DataEntity<ModuleList>>() {
            @Override
            public void onSuc(DataEntity<ModuleList> body) {
                ArrayList<ModuleList.ModuleBean> moduleBeans = null;
                if (body.getData() != null && body.getData() != null && body.getData().list != null) {
                    moduleBeans = body.getData().list;
                }
                // 1: data received, 2: nothing returned
                int showType = (moduleBeans == null || moduleBeans.size() == 0) ? 2 : 1;
                showFloorList(showType, moduleBeans);
            }

            @Override
            public void onFail(DataEntity<ModuleList> body) {
                super.onFail(body);
                // Both error paths report outcome 3, which keeps the items already shown.
                showFloorList(3, null);
            }

            @Override
            public void onFailure(Call<DataEntity<ModuleList>> call, Throwable t) {
                super.onFailure(call, t);
                showFloorList(3, null);
            }
        });
    }

    private void showFloorList(int type, ArrayList<ModuleList.ModuleBean> list) {
        // Runs for every outcome, including loads started without showProgress, so the refresh
        // spinner never stays up.
        dismissProgress();
        switch (type) {
            // Failure: both flags are cleared so another pull is accepted. The grid is hidden only
            // if nothing has ever been loaded.
            case 3:
                if (mIsRefreshing) {
                    page = mPageBeforeRefresh;
                }
                mIsRefreshing = false;
                mIsLoading = false;


                // The grid is hidden only while nothing has been loaded. page holds its value from
                // before the request, so a retry asks for the same page.
                if (this.list.isEmpty()) {
                    floor_recyclerview.setVisibility(View.GONE);
                } else {
                    floor_recyclerview.setVisibility(View.VISIBLE);
                }
                pull_refresh_list.onRefreshComplete();
                break;
            // Data: a refresh replaces the list and sets page to 2; any other load appends and
            // moves page on. For example, the first load with page 1 gives page 2, and a pull-up
            // then requests page 2 and leaves page at 3.
            case 1:
                if (mIsRefreshing) {
                    page = 2;
                    this.list.clear();
                    mIsRefreshing = false;
                } else {
                    page++;
                    mIsLoading = false;
                }

                if (AndroidUtils.notNullWithListSize(list)) {
                    this.list.addAll(list);
                }

                modelListAdapter.notifyDataSetChanged();
                // Moves the grid to the end of the items just added.
                floor_recyclerview.scrollToPosition(this.list.size());

                pull_refresh_list.onRefreshComplete();
                // Turns pull-up back on in case an earlier empty page had switched it off.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                floor_recyclerview.setVisibility(View.VISIBLE);

                break;
            // Empty: after a load-more it only means there are no more pages, and the existing
            // items stay. After the first load or a refresh, the list is cleared and the grid
            // hidden.
            case 2:
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    mIsRefreshing = false;
                    this.list.clear();
                    floor_recyclerview.setVisibility(View.GONE);
                }
                pull_refresh_list.onRefreshComplete();
                // Disables pull-up so no more empty pages are requested; pull-down can still
                // refresh.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                break;
            default:
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_more_course_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onDestroy() {

    }
    @Override
    public void onSelect(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof ModuleList.ModuleBean) {
            ModuleList.ModuleBean bean = (ModuleList.ModuleBean) object;
            PageJumpUtil.coursePage(context, bean,"module");
        }
    }



    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Ignored while another refresh or load is running, so the page bookkeeping is not
        // overwritten mid-request. The banner reloads together with the grid.
        if (!mIsRefreshing && !mIsLoading) {
            mIsRefreshing = true;
            mPageBeforeRefresh = page;
            page = 1;
            showProgress();
            requestBanner();
            getModelList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Sets mIsLoading so that a pull-down made during this request is ignored and an empty
        // result counts as the end of the list.
        mIsLoading = true;
        getModelList();
    }
}
