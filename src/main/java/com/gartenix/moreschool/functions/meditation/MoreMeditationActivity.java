/*
 * Shows a paged two-column grid of module items for the "id" intent extra. With type 0 it loads a
 * floor module list and shows the share button. Any other type loads a meditation list by label
 * and hides the share button. Pull-down refresh and pull-up loading both call getModelList. Every
 * response goes through showFloorList with a state code, and that method moves the shared page
 * counter, clears the mIsRefreshing and mIsLoading flags, and grows the shared list that the
 * adapter renders. Tapping an item jumps through PageJumpUtil. Sharing uses the ModuleList from
 * the last successful response.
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
import com.gartenix.moreschool.widgets.dialog.ShareDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;

public class MoreMeditationActivity extends BaseActivity implements View.OnClickListener, OnItemSelectListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Set in initViews. initData and onSelect use it, so they depend on that assignment having run
     * first.
     */
    Context context;

    /**
     * No "type" extra is put here, so initData reads the default 0 and shows the floor list with
     * the share button.
     */
    public static void strat(Context context, int id, String title) {
        Intent intent = new Intent(context, MoreMeditationActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void strat(Context context, int id, String title,int type) {
        Intent intent = new Intent(context, MoreMeditationActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_model_more;
    }

    ModelListAdapter modelListAdapter;
    /**
     * The one list the adapter holds. showFloorList appends each loaded page to it and clears it
     * on refresh or on an empty first load.
     */
    ArrayList<ModuleList.ModuleBean> list = new ArrayList<>();
    PullToRefreshRecyclerView pull_refresh_list;
    ShareDialog shareDialog;
    ModuleList playInfoDetails;
    TextView title_tv;
    View share_iv;
    int id;
    /**
     * Number of the next page to request. After each successful page it is one past the last page
     * loaded. For example, after the first 20 items it is 2.
     */
    private int page = 1;
    private int pageSize = 20;
    private boolean mIsRefreshing = false;
    private boolean mIsLoading = false;
    /**
     * Page saved when a pull-down refresh starts. It is put back only if that refresh fails.
     */
    private int mPageBeforeRefresh = 1;
    private int type=0;

    @Override
    public void initViews() {
        context = this;
        pull_refresh_list = findViewById(R.id.pull_refresh_list);
        title_tv = findViewById(R.id.title_tv);
        share_iv = findViewById(R.id.share_iv);
        findViewById(R.id.goblack_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
    }


    @Override
    public void initData() {
        shareDialog = new ShareDialog(this);
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);
        GridLayoutManager verticalManager = new GridLayoutManager(context, 2);
        verticalManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerView mRecyclerView = pull_refresh_list.getRefreshableView();
        mRecyclerView.setHasFixedSize(true);
        verticalManager.setSmoothScrollbarEnabled(true);
        verticalManager.setAutoMeasureEnabled(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(verticalManager);
        // The adapter is handed the field list once. Later changes to that list show after
        // notifyDataSetChanged.
        modelListAdapter = new ModelListAdapter(context, this,false);
        modelListAdapter.setData(list);
        mRecyclerView.setAdapter(modelListAdapter);
        int spacingInPixels = context.getResources().getDimensionPixelSize(R.dimen.home_invite_friends_margin);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(2, spacingInPixels, false));
        mRecyclerView.setLayoutManager(verticalManager);
        title_tv.setText(getIntent().getStringExtra("title"));
        id = getIntent().getIntExtra("id", 0);
        type=getIntent().getIntExtra("type", 0);
        // Only the floor list (type 0) offers sharing.
        share_iv.setVisibility(type==0?View.VISIBLE:View.GONE);
        getModelList();
    }

    private void getModelList() {
        showProgress();
        // Both branches send the same id, page and pageSize and handle the reply the same way.
        // Only the endpoint differs.
        if (type==0){
            final Call<DataEntity<ModuleList>> call = request.getFloorModuleList(id, page, pageSize);
            call.enqueue(new ResponseCallback<DataEntity<ModuleList>>() {
                @Override
                public void onSuc(DataEntity<ModuleList> body) {
                    playInfoDetails = body.getData();
                    // This local list shadows the field. It holds only this response's items and
                    // stays null when the page has none.
                    ArrayList<ModuleList.ModuleBean> list = null;
                    if (body.getData() != null && body.getData() != null) {
                        if (Utils.notNullWithListSize(body.getData().list)) {
                            list = body.getData().list;
                        }

                        if (Utils.notNull(body.getData().name)) {
                            title_tv.setText(body.getData().name);
                        }
                    }

                    // Picks the showFloorList state. A non-empty page gives 1 (append). A null or
                    // empty page gives 2 (empty).
                    int state = 1;
                    if (list == null || list.size() == 0) {
                        state = 2;
                    }
                    showFloorList(state, list);
                }

                @Override
                public void onFail(DataEntity<ModuleList> response) {
                    super.onFail(response);
                    // Server error and network failure both map to state 3.
                    showFloorList(3, null);
                }

                @Override
                public void onFailure(Call<DataEntity<ModuleList>> call, Throwable t) {
                    super.onFailure(call, t);
                    showFloorList(3, null);
                }
            });
        }else {
            final Call<DataEntity<ModuleList>> call = request.getMeditationlListByLabel(id, page, pageSize);
            call.enqueue(new ResponseCallback<DataEntity<ModuleList>>() {
                @Override
                public void onSuc(DataEntity<ModuleList> body) {
                    // Set from every successful response, even when its data is null. That null
                    // makes showShare do nothing.
                    playInfoDetails = body.getData();
                    ArrayList<ModuleList.ModuleBean> list = null;
                    if (body.getData() != null && body.getData() != null) {
                        if (Utils.notNullWithListSize(body.getData().list)) {
                            list = body.getData().list;
                        }

                        if (Utils.notNull(body.getData().name)) {
                            title_tv.setText(body.getData().name);
                        }
                    }

                    int state = 1;
                    if (list == null || list.size() == 0) {
                        state = 2;
                    }
                    showFloorList(state, list);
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

    // state: 1 = items loaded, 2 = empty result, 3 = request failed
    private void showFloorList(int state, ArrayList<ModuleList.ModuleBean> result) {
        dismissProgress();
        switch (state) {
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
            // After a refresh, page 1 has just been loaded, so the counter jumps to 2 and the old
            // items are dropped before the new ones are added. After a first or further load, the
            // counter moves one ahead. For example, a load of page 3 leaves page at 4.
            case 1:
                if (mIsRefreshing) {
                    page = 2;
                    list.clear();
                    mIsRefreshing = false;
                } else {
                    ++page;
                    mIsLoading = false;
                }

                if (AndroidUtils.notNullWithListSize(result)) {
                    list.addAll(result);
                }
                modelListAdapter.notifyDataSetChanged();
                pull_refresh_list.getRefreshableView().scrollToPosition(list.size());
                pull_refresh_list.onRefreshComplete();
                // A successful page turns pull-up loading back on in case an earlier empty page
                // turned it off.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                pull_refresh_list.setVisibility(View.VISIBLE);
                break;
            // An empty further page keeps the items already shown. An empty first load or refresh
            // clears and hides the grid. page is not advanced in either case.
            case 2:
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    mIsRefreshing = false;
                    list.clear();
                    pull_refresh_list.setVisibility(View.GONE);
                }

                pull_refresh_list.onRefreshComplete();
                // Pull-up is turned off after an empty page, so no further page is requested until
                // a refresh succeeds.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
        }

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down is ignored while a refresh or a further load is still pending, so page and
        // mPageBeforeRefresh are not overwritten mid-request.
        if (!this.mIsRefreshing && !this.mIsLoading) {
            this.mIsRefreshing = true;
            this.mPageBeforeRefresh = this.page;
            this.page = 1;
            showProgress();
            getModelList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The request asks for the current page, which already points one past the last page
        // loaded. The flag makes showFloorList treat the result as an appended page.
        this.mIsLoading = true;
        getModelList();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goblack_iv:
                this.finish();
                break;
            case R.id.share_iv:
                showShare();
                break;
        }

    }

    private void showShare() {
        // Needs a successful response with data. Before the first one, the share tap does nothing.
        if (Utils.notNull(playInfoDetails)) {
            if (shareDialog != null && !shareDialog.isShowing()) {
                shareDialog.setShareTitle(playInfoDetails.share_title);
                shareDialog.setShareImageUrl(playInfoDetails.share_img);
                shareDialog.setShareContent(playInfoDetails.share_desc);
                shareDialog.setShareUrl(playInfoDetails.share_link);
                shareDialog.setPosterImage(playInfoDetails.poster_img);
                shareDialog.setShareHeadImg(playInfoDetails.cover_img);
                if (AndroidUtils.getUserinfo() != null) {
                    // With a logged-in user, the user's id is appended as a "people_id" query
                    // parameter to the mini-program path.
                    shareDialog.setShareMinPath(playInfoDetails.miniapp_share_path + "&people_id=" + AndroidUtils.getUserinfo().getId());
                } else {
                    shareDialog.setShareMinPath(playInfoDetails.miniapp_share_path);
                }
                shareDialog.setShareMinUsername(playInfoDetails.miniapp_originid);
                shareDialog.setShareUrl(AndroidUtils.getMinProgressCode(playInfoDetails.miniapp_poster_share_path));
                shareDialog.show();
            }
        }

    }

    @Override
    public void onSelect(Object object) {
        if (object != null && object instanceof ModuleList.ModuleBean) {
            ModuleList.ModuleBean bean = (ModuleList.ModuleBean) object;
            // Passes the item's jump_type and sku, with the fixed source tag "list", to
            // PageJumpUtil.morePage.
            PageJumpUtil.morePage(context, bean.jump_type, bean.sku, "list");
        }
    }
}
