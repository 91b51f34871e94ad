/*
 * Shows a pull-to-refresh list of timer schemes of one type, loaded page by page, with delete and
 * edit actions on each item. The constructor stores type and then calls initViews, which registers
 * this view with EventBus, and initData, which sets up the list and the first request. onDestroy
 * unregisters from EventBus, so it must be called before the view is dropped. Every load goes
 * through getSchemeList, whose result reaches showSchemeList with an outcome code (1 data, 2
 * empty, 3 failure). A SchemeRefreshEvent, a pull-down and a successful delete all reload from
 * page 1.
 */
package com.gartenix.moreschool.functions.meditation.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.adapters.TimerSchemeAdapter;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.TimerSchemeResponse;
import com.gartenix.moreschool.event.SchemeRefreshEvent;
import com.gartenix.moreschool.functions.BaseView;
import com.gartenix.moreschool.functions.meditation.TimerDetailsActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.widgets.SwipeMenuTouchListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class TimerSchemeListView extends BaseView implements OnItemSelectListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2, TimerSchemeAdapter.SchemeListener {

    PullToRefreshRecyclerView pull_refresh_list;
    TimerSchemeAdapter timerSchemeAdapter;
    RecyclerView recyclerView;
    View empty_view;
    /**
     * Given to the adapter in initData and changed only in place by showSchemeList, followed by
     * notifyDataSetChanged.
     */
    ArrayList<TimerSchemeResponse.TimerSchemeBean> list = new ArrayList<>();
    /**
     * The next page to request for a load-more. A refresh ignores it and asks for page 1, so a
     * failed refresh leaves it unchanged and nothing needs restoring.
     */
    private int page = 1;
    private int pageSize = 20;
    private boolean mIsRefreshing = false;
    private boolean mIsLoading = false;
    String type;

    public TimerSchemeListView(Context context, String type) {
        super(context);
        this.type = type;

        initViews();
        initData();
    }


    @Override
    public void initViews() {
        // Pairs with the unregister in onDestroy. Each instance registers once, because initViews
        // runs only from the constructor.
        EventBus.getDefault().register(this);

        empty_view = findViewById(R.id.empty_view);
        pull_refresh_list = (PullToRefreshRecyclerView) findViewById(R.id.pull_refresh_list);

    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        // The RecyclerView lives inside the pull-to-refresh widget, so it is taken from there
        // rather than looked up by id.
        recyclerView = pull_refresh_list.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        // This view is both the item-select listener and the delete/edit listener for the adapter.
        timerSchemeAdapter = new TimerSchemeAdapter(context, this,this);
        timerSchemeAdapter.setData(list);
        recyclerView.setAdapter(timerSchemeAdapter);

        // type must not be null here. Swipe-to-reveal item menus are added only for type "2".
        if (type.equals("2")){
            recyclerView.addOnItemTouchListener(new SwipeMenuTouchListener());
        }

        getSchemeList();

    }

    @Override
    public int getContentViewId() {
        return R.layout.scheme_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SchemeRefreshEvent event) {
        mIsRefreshing = true;
        getSchemeList();
    }

    private void getSchemeList() {
        // The flag picks the page: 1 while refreshing, otherwise page. For example, after two
        // successful loads page is 3, and a refresh still asks for page 1.
        request.getTimerList(type, mIsRefreshing ? 1 : page, pageSize).enqueue(new ResponseCallback<DataEntity<TimerSchemeResponse>>() {
            @Override
            public void onSuc(DataEntity<TimerSchemeResponse> body) {
                ArrayList<TimerSchemeResponse.TimerSchemeBean> schemeBeanList = null;
                if (body.getData() != null && body.getData() != null && body.getData().list != null) {
                    schemeBeanList = body.getData().list;
                }
                // 1: data received, 2: nothing returned
                int showType = (schemeBeanList == null || schemeBeanList.size() == 0) ? 2 : 1;
                showSchemeList(showType, schemeBeanList);
            }

            @Override
            public void onFail(DataEntity<TimerSchemeResponse> body) {
                super.onFail(body);
                showSchemeList(3, null);
            }

            @Override
            public void onFailure(Call<DataEntity<TimerSchemeResponse>> call, Throwable t) {
                super.onFailure(call, t);
                showSchemeList(3, null);
            }
        });
    }

    private void showSchemeList(int type, ArrayList<TimerSchemeResponse.TimerSchemeBean> list) {
        // Clears the progress from onPullDownToRefresh or delScheme for every outcome.
        dismissProgress();
        switch (type) {
            // Failure: both flags are cleared so the next pull is accepted. The list stays hidden
            // only if nothing has ever been loaded.
            case 3:
                mIsRefreshing = false;
                mIsLoading = false;


                if (this.list.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                pull_refresh_list.onRefreshComplete();
                break;
            case 1:
                // A successful refresh replaces the list and sets page to 2; any other load
                // appends and increments page.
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

                timerSchemeAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(this.list.size());

                pull_refresh_list.onRefreshComplete();
                pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                recyclerView.setVisibility(View.VISIBLE);

                break;
            // After a load-more, empty only means there are no more pages. After the first load or
            // a refresh, it means no schemes at all, so the list is cleared and hidden.
            case 2:
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    mIsRefreshing = false;
                    this.list.clear();
                    recyclerView.setVisibility(View.GONE);
                }
                pull_refresh_list.onRefreshComplete();
                // Stops pull-up until a later successful load sets BOTH again.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                break;
            default:
                break;
        }

    }

    @Override
    public void onSelect(Object object) {
        if(object== null){
            return;
        }
        if(object instanceof TimerSchemeResponse.TimerSchemeBean){
            TimerSchemeResponse.TimerSchemeBean bean = (TimerSchemeResponse.TimerSchemeBean) object;
            // The last argument is false here and true in onUpdate, which is the only difference
            // between opening a scheme and editing it.
            TimerDetailsActivity.strat(context, bean.id, bean.name, false);
        }

    }
        /**
         * Deletes a scheme by id. On success it reloads from page 1 so the removed item
         * disappears; on failure it only hides the progress.
         */
        private void delScheme(String pid) {
            showProgress();
            request.delTimer(pid).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
                @Override
                public void onSuc(DataEntity<PEntity> body) {
                    dismissProgress();
                    mIsRefreshing = true;
                    getSchemeList();
                }

                @Override
                public void onFail(DataEntity<PEntity> body) {
                    super.onFail(body);
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                    super.onFailure(call, t);
                    dismissProgress();
                }
            });
        }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Ignored while another request is running, so the two responses cannot both rewrite page
        // and the list.
        if (!mIsRefreshing && !mIsLoading) {
            mIsRefreshing = true;
            showProgress();
            getSchemeList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Sets mIsLoading so that an empty response is treated as the end of the list rather than
        // as an empty result.
        mIsLoading = true;
        getSchemeList();
    }

    @Override
    public void onDelele(TimerSchemeResponse.TimerSchemeBean bean) {
        // The adapter reports the bean, and its numeric id is sent as a string.
        delScheme(String.valueOf(bean.id));
    }

    @Override
    public void onUpdate(TimerSchemeResponse.TimerSchemeBean bean) {
        TimerDetailsActivity.strat(context, bean.id, bean.name,true);
    }


}
