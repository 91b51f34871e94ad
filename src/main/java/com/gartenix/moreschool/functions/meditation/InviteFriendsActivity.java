/*
 * Shows two switchable tabs, an invite ranking and the user's own invite records, and a share
 * button. initData sets up both lists and starts both requests at once. Only the ranking request
 * opens a progress dialog, and showRandkList closes it, so the records may still be loading after
 * it closes. Each show method first resets its tab to an empty-state message and then fills it
 * from the fetched data. The share button requires login, fetches key/value settings and turns
 * matching keys into the fields of a share dialog.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.InviteRankAdapter;
import com.gartenix.moreschool.adapters.InviteRecordAdapter;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.InviteRankList;
import com.gartenix.moreschool.entities.response.InviteRecordList;
import com.gartenix.moreschool.entities.response.ListEntityArray;
import com.gartenix.moreschool.entities.response.SettingBean;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.widgets.dialog.ShareDialog;

import java.util.ArrayList;

import retrofit2.Call;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener, OnItemSelectListener {
    TextView charts_tv;
    TextView my_invite;
    View invite_rank_layout;
    TextView current_invite_rank_tv;
    View invite_rank_title;
    RecyclerView invite_rank_recyclerView;
    View invite_record_layout;
    TextView current_invite_record_tv;
    View invite_record_title;
    RecyclerView invite_record_recyclerView;

    /**
     * Each of these stays null until its request succeeds with data, and the show methods treat
     * null as the empty state.
     */
    InviteRankList inviteRankList;
    InviteRecordList inviteRecordList;
    InviteRankAdapter inviteRankAdapter;
    InviteRecordAdapter inviteRecordAdapter;
    /**
     * Key/value settings fetched for sharing; showShare reads s_key and s_val from each entry.
     */
    ArrayList<SettingBean> settingBeans;

    /**
     * Required override with no behaviour here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_invite_friends;
    }

    @Override
    public void initViews() {
        invite_rank_layout = findViewById(R.id.invite_rank_layout);
        current_invite_rank_tv = findViewById(R.id.current_invite_rank_tv);
        invite_rank_title = findViewById(R.id.invite_rank_title);
        invite_rank_recyclerView = findViewById(R.id.invite_rank_recyclerView);
        invite_record_layout = findViewById(R.id.invite_record_layout);
        current_invite_record_tv = findViewById(R.id.current_invite_record_tv);
        invite_record_title = findViewById(R.id.invite_record_title);
        invite_record_recyclerView = findViewById(R.id.invite_record_recyclerView);
        my_invite = findViewById(R.id.my_invite);
        charts_tv = findViewById(R.id.charts_tv);

        findViewById(R.id.goblack_iv).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        my_invite.setOnClickListener(this);
        charts_tv.setOnClickListener(this);

        // The ranking tab is the one shown first.
        invite_rank_layout.setVisibility(View.VISIBLE);
        invite_record_layout.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        invite_rank_recyclerView.setHasFixedSize(true);
        invite_rank_recyclerView.setLayoutManager(manager);
        // Both adapters get this activity as their item listener, whose onSelect does nothing.
        inviteRankAdapter = new InviteRankAdapter(this, this);
        invite_rank_recyclerView.setAdapter(inviteRankAdapter);


        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(RecyclerView.VERTICAL);
        invite_record_recyclerView.setHasFixedSize(true);
        invite_record_recyclerView.setLayoutManager(manager1);
        inviteRecordAdapter = new InviteRecordAdapter(this, this);
        invite_record_recyclerView.setAdapter(inviteRecordAdapter);

        // The two requests run in parallel; their callbacks write separate fields and update
        // separate views, so their order does not matter.
        getRecordList();
        getRankList();
    }

    private void getRecordList() {
        request.inviteRecord().enqueue(new ResponseCallback<DataEntity<InviteRecordList>>() {
            @Override
            public void onSuc(DataEntity<InviteRecordList> body) {
                // getData may be null, which showRecordList renders as the empty state.
                inviteRecordList = body.getData();
                showRecordList();
            }

            @Override
            public void onFailure(Call<DataEntity<InviteRecordList>> call, Throwable t) {
                super.onFailure(call, t);
                // On failure the previous value of inviteRecordList is kept, which on first load
                // is null, so the placeholder text stays.
                showRecordList();
            }

            @Override
            public void onFail(DataEntity<InviteRecordList> body) {
                super.onFail(body);
                showRecordList();
            }
        });
    }

    private void getRankList() {
        // This progress dialog covers the ranking request only and is dismissed in showRandkList
        // on every outcome.
        showProgress();
        request.inviteRankList().enqueue(new ResponseCallback<DataEntity<InviteRankList>>() {
            @Override
            public void onSuc(DataEntity<InviteRankList> body) {
                inviteRankList = body.getData();
                showRandkList();
            }

            @Override
            public void onFailure(Call<DataEntity<InviteRankList>> call, Throwable t) {
                super.onFailure(call, t);
                showRandkList();
            }

            @Override
            public void onFail(DataEntity<InviteRankList> body) {
                super.onFail(body);
                showRandkList();
            }
        });
    }

    private void showRecordList() {
        // Resets to the empty state before filling, so a repeat call never leaves stale visibility
        // behind.
        current_invite_record_tv.setText("您还没有邀请记录");
        invite_record_recyclerView.setVisibility(View.GONE);
        invite_record_title.setVisibility(View.GONE);
        if (inviteRecordList != null) {
            if (inviteRecordList.list != null && inviteRecordList.list.size() > 0) {
                inviteRecordAdapter.setData(inviteRecordList.list);
                invite_record_recyclerView.setVisibility(View.VISIBLE);
                invite_record_title.setVisibility(View.VISIBLE);
            }
            // The reward text depends only on days, not on whether records exist: days of 3 gives
            // "已获得3天奖励", and 0 keeps the placeholder.
            if (inviteRecordList.days > 0) {
                current_invite_record_tv.setText("已获得" + inviteRecordList.days + "天奖励");
            }
        }
    }

    private void showRandkList() {
        // Dismisses the dialog opened in getRankList whether the request succeeded or failed.
        dismissProgress();
        current_invite_rank_tv.setText("您还没有邀请记录");
        invite_rank_recyclerView.setVisibility(View.GONE);
        invite_rank_title.setVisibility(View.GONE);
        if (inviteRankList != null) {
            if (inviteRankList.list != null && inviteRankList.list.size() > 0) {
                inviteRankAdapter.setData(inviteRankList.list);
                invite_rank_recyclerView.setVisibility(View.VISIBLE);
                invite_rank_title.setVisibility(View.VISIBLE);
            }
            // A rank of 0 or less keeps the placeholder; a userrank of 5 gives "您当前排名第5名".
            if (inviteRankList.userrank > 0) {
                current_invite_rank_tv.setText("您当前排名第" + inviteRankList.userrank + "名");
            }

        }
    }

    /**
     * Item taps in either list have no effect.
     */
    @Override
    public void onSelect(Object object) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goblack_iv:
                finish();
                break;

            case R.id.charts_tv:
                // Each tab button marks itself with the selected drawable, clears the other's
                // background and swaps which layout is visible.
                charts_tv.setBackgroundResource(R.drawable.icon_invite_friends_tab_selected);
                my_invite.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
                invite_rank_layout.setVisibility(View.VISIBLE);
                invite_record_layout.setVisibility(View.GONE);
                break;

            case R.id.my_invite:
                my_invite.setBackgroundResource(R.drawable.icon_invite_friends_tab_selected);
                charts_tv.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
                invite_rank_layout.setVisibility(View.GONE);
                invite_record_layout.setVisibility(View.VISIBLE);
                break;

            case R.id.ok_btn:
                // Sharing needs a logged-in user; otherwise login opens and no settings are
                // fetched.
                if(!AndroidUtils.isLogin(this)){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                getSetting();
                break;

        }

    }
    private void getSetting() {
        showProgress();
        request.getSettings().enqueue(new ResponseCallback<ListEntityArray<SettingBean>>() {
            @Override
            public void onSuc(ListEntityArray<SettingBean> body) {
                // Every outcome reaches showShare, which also dismisses the progress dialog opened
                // here.
                settingBeans = body.getData();
                showShare();
            }

            @Override
            public void onFailure(Call<ListEntityArray<SettingBean>> call, Throwable t) {
                super.onFailure(call, t);
                showShare();
            }

            @Override
            public void onFail(ListEntityArray<SettingBean> body) {
                super.onFail(body);
                showShare();
            }
        });
    }

    private void showShare(){
        dismissProgress();
        // With no settings, no dialog appears and only the progress dialog closes.
        if(settingBeans!=null && settingBeans.size()>0){
            String invite_share_title=null;
            String invite_share_image_url=null;
            String invite_share_desc=null;
            String invite_share_link=null;
            String invite_share_miniapp_poster_img=null;
            String invite_share_miniapp_path=null;
            String invite_share_miniapp_originid=null;
            String invite_miniapp_poster_path=null;
            // Each recognised key fills one share field; unknown keys are ignored, a key that
            // repeats takes its last value, and a missing key leaves its field null for the
            // dialog.
            for(SettingBean bean:settingBeans){
                if(bean.s_key.equals("invite_share_title")){
                    invite_share_title=bean.s_val;
                }else if(bean.s_key.equals("invite_share_image")){
                    invite_share_image_url=bean.s_val;
                }else if(bean.s_key.equals("invite_share_desc")){
                    invite_share_desc=bean.s_val;
                }else if(bean.s_key.equals("invite_share_link")){
                    invite_share_link=bean.s_val;
                }else if(bean.s_key.equals("invite_share_miniapp_path")){
                    invite_share_miniapp_path=bean.s_val;
                    // When user info is available its id is appended: a path "p?a=1" with id 42
                    // becomes "p?a=1&people_id=42".
                    if(AndroidUtils.getUserinfo()!=null){
                        invite_share_miniapp_path=invite_share_miniapp_path+"&people_id="+AndroidUtils.getUserinfo().getId();
                    }
                }else if(bean.s_key.equals("invite_share_miniapp_originid")){
                    invite_share_miniapp_originid=bean.s_val;
                }
                else if(bean.s_key.equals("invite_miniapp_poster_path")){
                    invite_miniapp_poster_path=bean.s_val;
                }else if(bean.s_key.equals("invite_poster_img")){
                    invite_share_miniapp_poster_img=bean.s_val;
                }
            }
            // A new dialog is built on each share tap from the values gathered above.
            ShareDialog moreShareDialog=new ShareDialog(this);
            moreShareDialog.setShareTitle(invite_share_title);
            moreShareDialog.setShareImageUrl(invite_share_image_url);
            moreShareDialog.setShareContent(invite_share_desc);
            moreShareDialog.setPosterImage(invite_share_miniapp_poster_img);
            moreShareDialog.setShareMinPath(invite_share_miniapp_path);
            moreShareDialog.setShareMinUsername(invite_share_miniapp_originid);
            // The share URL is whatever AndroidUtils.getMinProgressCode returns for the poster
            // path setting.
            moreShareDialog.setShareUrl(AndroidUtils.getMinProgressCode(invite_miniapp_poster_path));
            moreShareDialog.show();
        }
    }
}
