/*
 * Shows a paged two-column grid of ModuleBean items fetched with request.getMeditationHistory.
 * Pull-down reloads from the first page and pull-up appends the next page. initData sets up the
 * grid and adapter and starts the first load, and every response goes into showFloorList as code 1
 * (items), 2 (empty) or 3 (failure). The page field itself is the requested page: onRefresh saves
 * it and resets it to 1, and showFloorList advances it on success or restores it when a reload
 * fails. Tapping an item opens its target page tagged as coming from history.
 */
package com.gartenix.moreschool.functions.user;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.ModelListAdapter;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.ModuleList;
import com.gartenix.moreschool.functions.BaseFragment;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.PageJumpUtil;
import com.gartenix.moreschool.widgets.SpacesItemDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;

public class MeditationHistoryFrament extends BaseFragment implements OnItemSelectListener, PullToRefreshBase.OnRefreshListener2 {
    PullToRefreshRecyclerView pull_refresh_list;
    /**
     * Backing list given to the adapter; showFloorList replaces it on a reload and appends to it
     * on a load-more.
     */
    ArrayList<ModuleList.ModuleBean> list=new ArrayList<>();
    ModelListAdapter modelListAdapter;
    /**
     * Page that getModelList requests next; it moves to 2 after the first successful load.
     */
    private int page = 1;
    /**
     * Value of page saved by onRefresh, restored if the reload fails. Example: with three pages
     * loaded page is 4; onRefresh saves 4 and sets 1, and a failure puts 4 back so load-more
     * resumes after the items shown.
     */
    private int pageBeforeRefresh = 1;
    private int pageSize = 20;
    /**
     * Set while a reload is in flight; tells showFloorList to replace the items and to restore
     * page on failure.
     */
    private boolean mIsRefreshing = false;
    /**
     * Set while a load-more is in flight; blocks onRefresh from starting.
     */
    private boolean mIsLoading = false;
    public static MeditationHistoryFrament getInstance() {
        MeditationHistoryFrament myFragment = new MeditationHistoryFrament();
        return myFragment;
    }

    @Override
    public void initViews(View rootView) {
        pull_refresh_list = (PullToRefreshRecyclerView) getActivity().findViewById(R.id.pull_refresh_list);

    }

    @Override
    public int getContentViewId() {
        return R.layout.frament_meditation_history;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // BOTH allows reload and load-more; an empty page later narrows this to pull-down only.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setOrientation(RecyclerView.VERTICAL);//垂直排列
        RecyclerView recyclerView = pull_refresh_list.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        manager.setSmoothScrollbarEnabled(true);//是否强制开启平滑滚动
        manager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);//禁用嵌套滚动
        recyclerView.setLayoutManager(manager);
        modelListAdapter = new ModelListAdapter(getContext(), this,false);
        modelListAdapter.setData(list);
        recyclerView.setAdapter(modelListAdapter);
        int dimension =getContext().getResources().getDimensionPixelSize(R.dimen.home_invite_friends_margin);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, dimension,false));
        recyclerView.setLayoutManager(manager);
        // The first load runs with both flags false and page 1, so success leaves page at 2.
        getModelList();
    }

    private void getModelList() {
        showProgress();
        // Unlike a reload that only swaps the argument, page already holds 1 during a reload
        // because onRefresh set it.
        request.getMeditationHistory(page,pageSize).enqueue(new ResponseCallback<DataEntity<ModuleList>>() {
            @Override
            public void onSuc(DataEntity<ModuleList> dataEntity) {
                ArrayList<ModuleList.ModuleBean> moduleSkus=null;
                // A null data object or list counts as an empty result.
                if (dataEntity.getData()!=null&&dataEntity.getData()!=null&&dataEntity.getData().list!=null){
                    moduleSkus = dataEntity.getData().list;
                }
                int type=1;
                if (moduleSkus==null||moduleSkus.size()==0){
                    type=2;
                }
                showFloorList(type,moduleSkus);
            }
            @Override
            public void onFail(DataEntity<ModuleList> dataEntity) {
                super.onFail(dataEntity);
                // Server-reported failures and transport errors both map to code 3.
                showFloorList(3,null);
            }

            @Override
            public void onFailure(Call<DataEntity<ModuleList>> call, Throwable t) {
                super.onFailure(call, t);
                showFloorList(3,null);
            }
        });
    }

    private void showFloorList(int type, ArrayList<ModuleList.ModuleBean> moduleSkus){
        // Progress is dismissed before any branch runs.
        dismissProgress();
        switch (type){
            case 1:
                // A successful reload clears the old items and sets page to 2, because page 1 has
                // just arrived.
                if(mIsRefreshing){
                    page=2;
                    list.clear();
                    mIsRefreshing=false;
                }else{
                    page++;
                    mIsLoading=false;
                }
                if(AndroidUtils.notNullWithListSize(moduleSkus)) {
                    list.addAll(moduleSkus);
                }
                modelListAdapter.notifyDataSetChanged();
                pull_refresh_list.getRefreshableView().scrollToPosition(list.size());
                pull_refresh_list.onRefreshComplete();
                pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                pull_refresh_list.setVisibility(View.VISIBLE);
                break;
            case 2:
                // An empty load-more only marks the end and keeps the items shown. An empty first
                // load or reload clears the list, hides the grid, and leaves page at 1.
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    mIsRefreshing = false;
                    list.clear();
                    pull_refresh_list.setVisibility(View.GONE);
                }
                pull_refresh_list.onRefreshComplete();
                // Stops pull-up requests until a successful result restores BOTH.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;

            case 3:
                // Only a failed reload changed page beforehand, so only a failed reload needs the
                // saved value back.
                if (mIsRefreshing) {
                    page = pageBeforeRefresh;
                }
                mIsRefreshing = false;
                mIsLoading=false;
                // The grid stays visible after a failure only if it still holds items.
                if(AndroidUtils.isNull(list)){
                    pull_refresh_list.setVisibility(View.GONE);
                }else{
                    pull_refresh_list.setVisibility(View.VISIBLE);
                }
                pull_refresh_list.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Marks a load-more so that success increments page and appends the items.
        mIsLoading = true;
        getModelList();
    }

    public void onRefresh() {
        // A reload is ignored while another reload or a load-more is in flight; otherwise page
        // would be overwritten mid-request.
        if (!mIsRefreshing && !mIsLoading) {
            mIsRefreshing = true;
            pageBeforeRefresh = page;
            page = 1;
            showProgress();
            getModelList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSelect(Object object) {
        // Only ModuleBean items navigate, passing their jump_type and sku with the fixed source
        // tag "history".
        if(object!=null&&object instanceof ModuleList.ModuleBean){
            ModuleList.ModuleBean moduleSku = (ModuleList.ModuleBean) object;
            PageJumpUtil.morePage(getContext(),moduleSku.jump_type,moduleSku.sku,"history");
        }
    }
}
