/*
 * Shows a paged two-column grid of course modules for one id. With type 0 the modules load as a
 * floor, with sharing; any other type loads them by label. getModelList requests the current page,
 * and showFloorList receives a result code (1 for data, 2 for empty, 3 for failure) and updates
 * page, the list, visibility and the pull mode. page, mIsRefreshing, mIsLoading and
 * mPageBeforeRefresh are shared between the pull callbacks, which set them before a request, and
 * showFloorList, which settles them afterwards. Tapping a module opens its course page through
 * PageJumpUtil.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.ModelListAdapter;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.ModuleList;
import com.gartenix.moreschool.entities.response.ModuleList.ModuleBean;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.PageJumpUtil;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.SpacesItemDecoration;
import com.gartenix.moreschool.widgets.dialog.ShareDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 更多课程 列表详情
 */
public class MoreCourseMoreActivity extends BaseActivity implements View.OnClickListener, OnItemSelectListener, PullToRefreshBase.OnRefreshListener2 {
    TextView title_tv;

    /**
     * Backing list owned by this activity and handed to the adapter once. showFloorList changes it
     * in place and calls notifyDataSetChanged instead of replacing it.
     */
    ArrayList<ModuleBean> list = new ArrayList<>();
    ModelListAdapter modelListAdapter;
    PullToRefreshRecyclerView pull_refresh_list;
    Context context;

    /**
     * Next page to request, starting at 1. A successful first load or load-more adds one. A
     * successful refresh sets it to 2, because page 1 has just been loaded.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * mIsRefreshing and mIsLoading mark which kind of request is in flight. mPageBeforeRefresh
     * saves page so that a failed pull-down can restore it.
     */
    private boolean mIsRefreshing = false;
    private boolean mIsLoading = false;
    private int mPageBeforeRefresh = 1;
    int id;
    /**
     * Latest response body; showShare reads the share fields from it.
     */
    ModuleList playInfoDetails;
    ShareDialog shareDialog;
    View share_iv;
    /**
     * 0 selects the floor request and shows the share button; any other value uses the label
     * request and hides the button.
     */
    private int type = 0;

    /**
     * Without a type extra, initData reads type as 0, so this overload always opens floor mode.
     */
    public static void strat(Context context, int id, String title) {
        Intent intent = new Intent(context, MoreCourseMoreActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void strat(Context context, int id, String title, int type) {
        Intent intent = new Intent(context, MoreCourseMoreActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        context = this;
        {
            pull_refresh_list = (PullToRefreshRecyclerView) findViewById(R.id.pull_refresh_list);
            title_tv = (TextView) findViewById(R.id.title_tv);
            share_iv = findViewById(R.id.share_iv);
        }
        {
            findViewById(R.id.goblack_iv).setOnClickListener(this);
            findViewById(R.id.share_iv).setOnClickListener(this);

        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_model_more;
    }

    @Override
    public void initData() {
        shareDialog = new ShareDialog(this);
        //下拉刷新列表
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);//设置滚动样式，默认有上拉和下拉
        pull_refresh_list.setOnRefreshListener(this);//列表事件监听

        // Two-column vertical grid. The spacing decoration gets the same span count of 2, so the
        // gaps line up with the columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);


        RecyclerView recyclerView = pull_refresh_list.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);

        modelListAdapter = new ModelListAdapter(context, this, true);

        modelListAdapter.setData(list);

        recyclerView.setAdapter(modelListAdapter);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.home_invite_friends_margin);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, spacing, false));

        recyclerView.setLayoutManager(gridLayoutManager);

        // The intent title shows until a response supplies a non-empty name.
        title_tv.setText(getIntent().getStringExtra("title"));
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        share_iv.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        // The first load runs with page 1 and both flags false, so showFloorList treats it like a
        // load-more.
        getModelList();
    }

    /**
     * Only fills the dialog's fields; the share button in onClick is what shows the dialog. It
     * does nothing when no details have loaded or the dialog is already open, and only the
     * floor-mode success path calls it.
     */
    private void showShare() {
        if (Utils.notNull(playInfoDetails) && shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.setShareTitle(playInfoDetails.share_title);
            shareDialog.setShareImageUrl(playInfoDetails.share_img);
            shareDialog.setShareContent(playInfoDetails.share_desc);
            shareDialog.setShareUrl(playInfoDetails.share_link);
            shareDialog.setPosterImage(playInfoDetails.poster_img);

            shareDialog.setShareHeadImg(playInfoDetails.cover_img);
            shareDialog.setGoods_type(1);
        }
    }


    private void getModelList() {
        showProgress();

        // Both branches read the response the same way. The only difference is that the floor
        // branch copies share data into the dialog.
        if (type == 0) {
            request.getMoreFloor(id, page, pageSize).enqueue(new ResponseCallback<DataEntity<ModuleList>>() {
                                                                 @Override
                                                                 public void onSuc(DataEntity<ModuleList> data) {
                                                                     // playInfoDetails is replaced even when the body has
                                                                     // no data; showShare then finds null and leaves the
                                                                     // dialog as it was.
                                                                     playInfoDetails = data.getData();
                                                                     showShare();

                                                                     ArrayList<ModuleBean> lables = null;
                                                                     if (data != null && data.getData() != null) {
                                                                         if (Utils.notNullWithListSize(data.getData().list)) {
                                                                             lables = data.getData().list;
                                                                         }

                                                                         if (Utils.notNull(data.getData().name)) {
                                                                             title_tv.setText(data.getData().name);
                                                                         }
                                                                     }
                                                                     // Result code for showFloorList: 1 when at least one
                                                                     // module came back, 2 when the list is missing or
                                                                     // empty. For example, an empty list leaves lables
                                                                     // null and gives 2.
                                                                     int type = 1;

                                                                     if (lables == null || lables.size() == 0) {
                                                                         type = 2;
                                                                     }
                                                                     showFloorList(type, lables);
                                                                 }

                                                                 @Override
                                                                 public void onFail(DataEntity<ModuleList> data) {
                                                                     super.onFail(data);
                                                                     // Every failure reports code 3 with no list.
                                                                     showFloorList(3, null);
                                                                 }

                                                                 @Override
                                                                 public void onFailure(Call<DataEntity<ModuleList>> call, Throwable t) {
                                                                     super.onFailure(call, t);
                                                                     showFloorList(3, null);
                                                                 }
                                                             }
            );
        } else {
            request.getMeditationlListByLabel(id, page, pageSize).enqueue(new ResponseCallback<DataEntity<ModuleList>>() {
                                                                              @Override
                                                                              public void onSuc(DataEntity<ModuleList> data) {
                                                                                  playInfoDetails = data.getData();

                                                                                  ArrayList<ModuleBean> lables = null;
                                                                                  if (data != null && data.getData() != null) {
                                                                                      if (Utils.notNullWithListSize(data.getData().list)) {
                                                                                          lables = data.getData().list;
                                                                                      }

                                                                                      if (Utils.notNull(data.getData().name)) {
                                                                                          title_tv.setText(data.getData().name);
                                                                                      }
                                                                                  }
                                                                                  // Same rule as the floor branch: 1 with modules, 2
                                                                                  // without.
                                                                                  int type = 1;

                                                                                  if (lables == null || lables.size() == 0) {
                                                                                      type = 2;
                                                                                  }
                                                                                  showFloorList(type, lables);
                                                                              }

                                                                              @Override
                                                                              public void onFail(DataEntity<ModuleList> data) {
                                                                                  super.onFail(data);
                                                                                  showFloorList(3, null);
                                                                              }

                                                                              @Override
                                                                              public void onFailure(Call<DataEntity<ModuleList>> call, Throwable t) {
                                                                                  super.onFailure(call, t);
                                                                                  showFloorList(3, null);
                                                                              }
                                                                          }
            );
        }

    }

    /**
     * Each call dismisses the progress first, whatever the result. The type parameter here is the
     * result code, not the field of the same name.
     */
    private void showFloorList(int type, ArrayList<ModuleBean> lables) {
        dismissProgress();

        switch (type) {
            //有数据
            case 1:
                // A refresh has just loaded page 1, so the list is cleared and page becomes 2.
                // Load-more and the first load append instead, advancing page from 3 to 4 or from
                // 1 to 2.
                if (mIsRefreshing) {
                    page = 2;
                    list.clear();
                    mIsRefreshing = false;


                } else {
                    page++;
                    mIsLoading = false;
                }

                if (AndroidUtils.notNullWithListSize(lables)) {
                    list.addAll(lables);
                }
                modelListAdapter.notifyDataSetChanged();
                // Scrolls toward the end of the list after each load.
                pull_refresh_list.getRefreshableView().scrollToPosition(list.size());
                pull_refresh_list.onRefreshComplete();
                // Mode goes back to BOTH, so pull-up loading works again after case 2 turned it
                // off.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                pull_refresh_list.setVisibility(View.VISIBLE);
                break;
            //无数据
            case 2:
                // An empty page after a load-more means the end has been reached: the list stays,
                // and only pull-down is allowed from then on. An empty first load or refresh
                // clears the list and hides the grid.
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    mIsRefreshing = false;
                    list.clear();
                    pull_refresh_list.setVisibility(View.GONE);
                }

                pull_refresh_list.onRefreshComplete();
                // PULL_FROM_START turns off load-more until a later result with data restores
                // BOTH.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            //请求失败
            case 3:
                // A failed refresh puts back the page from before it, so the next pull asks for
                // the same page again. The list is hidden only while nothing has been loaded.
                if (mIsRefreshing) {
                    page = mPageBeforeRefresh;
                }
                mIsRefreshing = false;
                mIsLoading = false;
                if (list.isEmpty()) {
                    pull_refresh_list.setVisibility(View.GONE);
                } else {
                    pull_refresh_list.setVisibility(View.VISIBLE);
                }
                pull_refresh_list.onRefreshComplete();
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (mIsRefreshing || mIsLoading) {
            return;
        }
        mIsRefreshing = true;
        // Resetting page to 1 makes the refresh fetch the first page. showFloorList then moves
        // page to 2, or puts the earlier page back on failure.
        mPageBeforeRefresh = page;
        page = 1;
        showProgress();
        getModelList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mIsLoading = true;
        getModelList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goblack_iv:
                finish();
                break;
            case R.id.share_iv:
                // Shows the dialog that showShare filled after the floor response; the button is
                // hidden in label mode.
                if (Utils.notNull(shareDialog)) {
                    shareDialog.show();
                }
                break;
        }
    }

    @Override
    public void onSelect(Object object) {
        if (object != null && object instanceof ModuleBean) {
            ModuleBean bean = (ModuleBean) object;
            PageJumpUtil.coursePage(context, bean, "list");
        }
    }
}
