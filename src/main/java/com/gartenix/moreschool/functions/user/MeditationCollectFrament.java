/*
 * Shows a paged two-column grid of ModuleBean items fetched with request.getMeditationCollect.
 * Pull-down reloads from the first page and pull-up appends the next page. initData wires the
 * grid, adapter and refresh listener, then starts the first load. Every response goes into
 * showFloorList with a result code: 1 for items, 2 for empty, 3 for failure. The pull handlers set
 * mIsRefreshing or mIsLoading before a request; showFloorList clears that flag and moves page once
 * the response arrives.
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

public class MeditationCollectFrament extends BaseFragment implements OnItemSelectListener, PullToRefreshBase.OnRefreshListener2 {
    PullToRefreshRecyclerView pull_refresh_list;
    /**
     * Backing list given to the adapter in initData; showFloorList clears it or appends to it,
     * then notifies the adapter.
     */
    ArrayList<ModuleList.ModuleBean> list=new ArrayList<>();
    ModelListAdapter modelListAdapter;
    /**
     * Next page for a load-more. It starts at 1, and a successful first load moves it to 2.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set while a pull-down reload is in flight; getModelList then requests page 1, and
     * showFloorList replaces the items instead of appending.
     */
    private boolean mIsRefreshing = false;
    /**
     * Set while a pull-up load-more is in flight; onRefresh will not start a reload while it is
     * set.
     */
    private boolean mIsLoading = false;
    public static MeditationCollectFrament getInstance() {
        MeditationCollectFrament myFragment = new MeditationCollectFrament();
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
        // BOTH allows reload and load-more; showFloorList narrows this to PULL_FROM_START after an
        // empty page.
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
        // The first load runs with both flags false, so it requests page 1 and is handled like a
        // load-more.
        getModelList();
    }

    private void getModelList() {
        showProgress();
        // A reload asks for page 1 without changing page. Example: after pages 1 and 2 have
        // loaded, page is 3; a reload requests 1, and on success showFloorList sets page back to
        // 2.
        request.getMeditationCollect(mIsRefreshing ? 1 : page,pageSize).enqueue(new ResponseCallback<DataEntity<ModuleList>>() {
            @Override
            public void onSuc(DataEntity<ModuleList> dataEntity) {
                ArrayList<ModuleList.ModuleBean> moduleSkus=null;
                // A missing data object or list counts as an empty result (code 2).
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
                // Server-reported failures and transport errors both map to code 3, which leaves
                // page and the loaded items unchanged.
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
        // Progress is dismissed first for every result code.
        dismissProgress();
        switch (type){
            case 1:
                // A successful reload drops the old items before adding the new first page, so the
                // next load-more continues from page 2.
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
                // During a load-more an empty page only means the end was reached, and the items
                // already shown stay. For the first load or a reload, the list is emptied and the
                // grid hidden.
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    mIsRefreshing = false;
                    list.clear();
                    pull_refresh_list.setVisibility(View.GONE);
                }
                pull_refresh_list.onRefreshComplete();
                // Turns off pull-up so no more pages are requested until a successful result
                // restores BOTH.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;

            case 3:
                mIsRefreshing = false;
                mIsLoading=false;
                // After a failure the grid stays visible only if earlier loads left items in it.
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
        // Marks a load-more so that showFloorList appends the items and advances page.
        mIsLoading = true;
        getModelList();
    }

    public void onRefresh() {
        // A reload is not started while another reload or a load-more is in flight.
        if (!mIsRefreshing && !mIsLoading) {
            mIsRefreshing = true;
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
        // tag "favourite".
        if(object!=null&&object instanceof ModuleList.ModuleBean){
            ModuleList.ModuleBean moduleSku = (ModuleList.ModuleBean) object;
            PageJumpUtil.morePage(getContext(),moduleSku.jump_type,moduleSku.sku,"favourite");
        }
    }
}
