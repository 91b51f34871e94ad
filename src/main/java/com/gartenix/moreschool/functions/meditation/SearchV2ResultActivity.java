/*
 * Paged two-column result grid for one keyword. initData reads keyword and type from the intent
 * and loads page 1 from the meditation endpoint for type 0 or the course endpoint otherwise. Each
 * request ends in showFloorList with status 1 (items returned), 2 (no items) or 3 (failed), which
 * updates page, the shared list and the in-flight flags mIsRefreshing and mIsLoading. Pull-down
 * restarts at page 1 and replaces the list; pull-up appends the next page. Tapping an item opens
 * its detail page through PageJumpUtil, again chosen by type.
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
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.PageJumpUtil;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.SpacesItemDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;

public class SearchV2ResultActivity extends BaseActivity implements View.OnClickListener, OnItemSelectListener, PullToRefreshBase.OnRefreshListener2 {
    Context context;
    PullToRefreshRecyclerView pull_refresh_list;
    ModelListAdapter modelListAdapter;
    /**
     * Handed to the adapter once in initData; later changes are shown through
     * notifyDataSetChanged, so it must be changed in place rather than reassigned.
     */
    ArrayList<ModuleList.ModuleBean> list = new ArrayList<>();
    /**
     * page is the next page to request, starting at 1 and advanced by showFloorList after a
     * successful load; pageSize is sent with every request.
     */
    private int page = 1, pageSize = 20;
    /**
     * Set only by onPullDownToRefresh and cleared in showFloorList; while true, a successful load
     * replaces the list instead of appending.
     */
    private boolean mIsRefreshing = false;
    /**
     * Set by onPullUpToRefresh; on an empty result it separates a finished next page from an empty
     * first load.
     */
    private boolean mIsLoading = false;
    /**
     * Page saved before a refresh so that a failed refresh can restore it.
     */
    private int mPageBeforeRefresh = 1;
    String keyword;
    TextView title_tv;
    int type;

    public static void strat(Context context, String keyword, int type) {
        Intent intent = new Intent(context, SearchV2ResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_model_more;
    }

    @Override
    public void initViews() {
        this.context = this;
        pull_refresh_list = (PullToRefreshRecyclerView) findViewById(R.id.pull_refresh_list);
        title_tv = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.goblack_iv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // BOTH allows pull-down and pull-up; an empty result later narrows this to pull-down only.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerView recyclerView = pull_refresh_list.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        modelListAdapter = new ModelListAdapter(context, this, false);
        modelListAdapter.setData(list);
        recyclerView.setAdapter(modelListAdapter);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.home_invite_friends_margin);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, margin, false));
        recyclerView.setLayoutManager(gridLayoutManager);

        keyword = getIntent().getStringExtra("keyword");
        title_tv.setText(keyword);
        type = getIntent().getIntExtra("type", 0);
        // The first load runs with both flags false, so a success takes the append branch: page
        // goes from 1 to 2 and the items fill the empty list.
        getModelList();
    }

    private void getModelList() {
        showProgress();
        // Both branches build the same callback and map results to the same statuses; only the
        // endpoint differs.
        if (type == 0) {
            request.meditationSearchResult(keyword, page, pageSize).enqueue(new ResponseCallback<DataEntity<ModuleList>>(){
                @Override
                public void onSuc(DataEntity<ModuleList> response) {

                    ArrayList<ModuleList.ModuleBean> moduleBeans = null;
                    if (response.getData() != null && response.getData() != null && Utils.notNullWithListSize(response.getData().list)) {
                        moduleBeans = response.getData().list;
                    }
                    // Status 2 covers both a missing list and an empty one.
                    int status = moduleBeans == null || moduleBeans.size() == 0 ? 2 : 1;
                    showFloorList(status, moduleBeans);
                }

                // Server-reported failures and transport failures both map to status 3.
                @Override
                public void onFail(DataEntity<ModuleList> response) {
                    super.onFail(response);
                    showFloorList(3, null);
                }

                @Override
                public void onFailure(Call<DataEntity<ModuleList>> call, Throwable t) {
                    super.onFailure(call, t);
                    showFloorList(3, null);
                }
            });
        } else {
            request.courseSearchResult(keyword, page, pageSize).enqueue(new ResponseCallback<DataEntity<ModuleList>>(){
                @Override
                public void onSuc(DataEntity<ModuleList> response) {

                    ArrayList<ModuleList.ModuleBean> moduleBeans = null;
                    if (response.getData() != null && response.getData() != null && Utils.notNullWithListSize(response.getData().list)) {
                        moduleBeans = response.getData().list;
                    }
                    int status = moduleBeans == null || moduleBeans.size() == 0 ? 2 : 1;
                    showFloorList(status, moduleBeans);
                }

                @Override
                public void onFail(DataEntity<ModuleList> response) {
                    super.onFail(response);
                    showFloorList(3, null);
                }

                @Override
                public void onFailure(Call<DataEntity<ModuleList>> call, Throwable t) {
                    super.onFailure(call, t);
                    showFloorList(3, null);
                }
            });
        }
    }

    /**
     * Runs on every request's completion; each status dismisses the progress and ends the pull
     * indicator.
     */
    private void showFloorList(int status, ArrayList<ModuleList.ModuleBean> moduleBeans) {
        dismissProgress();
        switch (status) {
            case 1:
                // Example: with pages 1 and 2 loaded, page is 3; a successful refresh fetches page
                // 1, clears the list, adds the new items and sets page to 2, so the next pull-up
                // asks for page 2.
                if (mIsRefreshing) {
                    page = 2;
                    list.clear();
                    mIsRefreshing = false;
                } else {
                    page++;
                    mIsLoading = false;
                }
                if (AndroidUtils.notNullWithListSize(moduleBeans)) {
                    list.addAll(moduleBeans);
                }
                modelListAdapter.notifyDataSetChanged();
                RecyclerView recyclerView = pull_refresh_list.getRefreshableView();
                recyclerView.scrollToPosition(list.size());
                pull_refresh_list.onRefreshComplete();
                // Turns pull-up back on, which an earlier empty page may have turned off.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                pull_refresh_list.setVisibility(View.VISIBLE);
                break;
            case 2:
                // An empty next page keeps the items already shown and leaves page unchanged; an
                // empty first load or empty refresh clears the list and hides the grid.
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    mIsRefreshing = false;
                    list.clear();
                    pull_refresh_list.setVisibility(View.GONE);
                }
                pull_refresh_list.onRefreshComplete();
                // With no further results, only pull-down stays available.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case 3:
                // Both flags are reset so the next pull can start a request. A failed refresh puts
                // back the page from before it, so a retried load-more asks for the same page.
                if (mIsRefreshing) {
                    page = mPageBeforeRefresh;
                }
                mIsRefreshing = false;
                mIsLoading = false;
                // The grid is hidden only while nothing has been loaded.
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
        if (mIsRefreshing || mIsLoading) return;
        mIsRefreshing = true;
        // Restarts from page 1. showFloorList then sets page to 2 on success, or puts the earlier
        // page back on failure.
        mPageBeforeRefresh = page;
        page = 1;
        showProgress();
        getModelList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The request uses the current page, which showFloorList moves forward only on success.
        mIsLoading = true;
        getModelList();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goblack_iv) {
            finish();
        }
    }


    @Override
    public void onSelect(Object obj) {
        // Anything that is not a ModuleBean is ignored.
        if (obj == null || !(obj instanceof ModuleList.ModuleBean)) {
            return;
        }
        ModuleList.ModuleBean product = (ModuleList.ModuleBean) obj;
        // Meditation results open by the bean's jump_type and sku, course results by the whole
        // bean; both pass "search" as the source.
        if (type == 0) {
            PageJumpUtil.morePage(context, product.jump_type, product.sku, "search");
        } else {
            PageJumpUtil.coursePage(context, product, "search");

        }
    }
}
