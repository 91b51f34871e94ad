/*
 * Shows the user's membership status and the VIP plans they can buy, and leads on to buying a plan
 * or redeeming an exchange code. On every resume, two independent requests run. Member info goes
 * to setData, which switches between the non-member, expiring-member and permanent-member layouts.
 * The plan list goes to setVipListData, which fills the horizontal list and picks a selected plan.
 * That selection is kept in vipBuyList and shared by onSelect, onClick and getCourseDetails. The
 * buy button's path depends on the selected plan's subscribe_status, and a finished dialog payment
 * reloads the plans through onPayFinish.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.adapters.VipListAdapter;
import com.gartenix.moreschool.entities.natives.UserInfo;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.ListEntityArray;
import com.gartenix.moreschool.entities.response.MemberInfo;
import com.gartenix.moreschool.entities.response.PCourseDetails;
import com.gartenix.moreschool.entities.response.VipBuyList;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.functions.meditation.dialog.MemberPayListDialog;
import com.gartenix.moreschool.functions.pay.SafePayActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener, OnItemSelectListener, MemberPayListDialog.PaymentListCallBack {

    /**
     * Opens the member centre only when UserInfo holds a user object. When getPUserInfo() returns
     * null, the login screen opens instead, so the activity itself never has to handle a missing
     * user.
     */
    public static void strat(Context ctx) {
        if (UserInfo.Companion.getInstance().getPUserInfo() == null) {
            ctx.startActivity(new Intent(ctx, LoginActivity.class));
        } else {
            ctx.startActivity(new Intent(ctx, MemberCenterActivity.class));
        }
    }

    /**
     * Bound in initViews. Once member info has loaded, setData makes exactly one of
     * no_member_layout and member_layout visible and hides the other.
     */
    View no_member_layout, member_layout;
    ImageView bottom_image;
    View vip_forever_image;
    TextView no_member_id, member_id;
    TextView buy_btn, buy_text, des_text, end_date, vip_buy_title;

    VipListAdapter vipListAdapter;
    RecyclerView vip_buy_recyclerview;

    /**
     * Member info from the latest response that carried data. A response with null data keeps the
     * previous value, so setData redraws from the older info.
     */
    MemberInfo memberInfo;
    View bottom_layout, agree_layout;

    @Override
    public void initViews() {
        {
            no_member_layout = findViewById(R.id.no_member_layout);
            buy_btn = (TextView) findViewById(R.id.buy_btn);
            des_text = (TextView) findViewById(R.id.des_text);
            buy_text = (TextView) findViewById(R.id.buy_text);

            no_member_id = (TextView) findViewById(R.id.no_member_id);

            member_layout = findViewById(R.id.member_layout);
            no_member_id = (TextView) findViewById(R.id.no_member_id);
            member_id = (TextView) findViewById(R.id.member_id);

            end_date = (TextView) findViewById(R.id.end_date);
            bottom_image = (ImageView) findViewById(R.id.bottom_image);
            vip_buy_title = (TextView) findViewById(R.id.vip_buy_title);
            vip_buy_recyclerview = (RecyclerView) findViewById(R.id.vip_buy_recyclerview);

            vip_forever_image = findViewById(R.id.vip_forever_image);

            bottom_layout = findViewById(R.id.bottom_layout);
            agree_layout = findViewById(R.id.agree_layout);
        }
        {
            // Every view registered here is handled by id in onClick.
            findViewById(R.id.goblack_iv).setOnClickListener(this);

            findViewById(R.id.exchange_btn).setOnClickListener(this);

            findViewById(R.id.link1_text).setOnClickListener(this);
            findViewById(R.id.link2_text).setOnClickListener(this);

            buy_btn.setOnClickListener(this);
        }

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_member_center;
    }

    @Override
    public void initData() {

        // Plans are laid out in a single horizontal row. The adapter gets this activity as its
        // OnItemSelectListener, so a tapped plan comes back through onSelect.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        vip_buy_recyclerview.setHasFixedSize(true);
        vip_buy_recyclerview.setLayoutManager(linearLayoutManager);

        vipListAdapter = new VipListAdapter(this, this);
        vip_buy_recyclerview.setAdapter(vipListAdapter);


    }

    /**
     * Runs after every member-info response, whether it succeeded or failed, so it first hides the
     * progress shown by requestMemberInfo. While memberInfo is still null, no layout visibility is
     * touched and only the banner image is loaded.
     */
    public void setData() {
        dismissProgress();
        if (memberInfo != null) {
            {
                bottom_layout.setVisibility(View.VISIBLE);
                agree_layout.setVisibility(View.VISIBLE);
                des_text.setVisibility(View.VISIBLE);
            }
            // There are three states: VIP with the forever flag, VIP with an expiry date (which
            // shows the date plus plans to renew), and non-VIP (which shows the id plus plans).
            if (memberInfo.isVip) {
                {
                    member_id.setText("More" + memberInfo.user_id);
                    end_date.setText(memberInfo.expired_at + "到期");

                    no_member_layout.setVisibility(View.GONE);
                    member_layout.setVisibility(View.VISIBLE);

                }

                // A permanent membership has nothing left to buy. The plan row, bottom buy bar,
                // agreement links and description are all hidden, overriding the VISIBLE set at
                // the top of this block.
                if (memberInfo.is_forever) {
                    vip_forever_image.setVisibility(View.VISIBLE);

                    vip_buy_title.setVisibility(View.GONE);
                    vip_buy_recyclerview.setVisibility(View.GONE);

                    bottom_layout.setVisibility(View.GONE);
                    agree_layout.setVisibility(View.GONE);
                    des_text.setVisibility(View.GONE);

                } else {
                    vip_forever_image.setVisibility(View.GONE);

                    vip_buy_title.setVisibility(View.VISIBLE);
                    vip_buy_recyclerview.setVisibility(View.VISIBLE);
                }

            } else {
                vip_buy_title.setVisibility(View.VISIBLE);
                vip_buy_recyclerview.setVisibility(View.VISIBLE);

                no_member_id.setText("More" + memberInfo.user_id);

                no_member_layout.setVisibility(View.VISIBLE);
                member_layout.setVisibility(View.GONE);
            }
        }

        // The spacing is doubled before it goes to ImageUtil; for example, a space_15 of 45px
        // passes 90.
        int spacing = getResources().getDimensionPixelOffset(R.dimen.space_15);

        ImageUtil.displayCornerImageByWidth(this, "https://cdn.app.example/meditation/images/vip_intro.jpg", bottom_image, spacing * 2, 0);


    }

    /**
     * Plan list from the latest response that carried data. Like memberInfo, a response without
     * data does not clear it.
     */
    ArrayList<VipBuyList> vipBuyLists;

    /**
     * Called after every plan-list response. If a plan was already selected, that same object is
     * passed to onSelect again, so the price and description stay on it after a reload. Otherwise
     * the first plan becomes the selection. A null or empty list leaves the adapter and the
     * selection as they were.
     */
    public void setVipListData() {
        if (vipBuyLists != null && vipBuyLists.size() > 0) {
            vipListAdapter.setData(vipBuyLists);
            if (Utils.notNull(vipBuyList)) {
                onSelect(vipBuyList);
            } else {
                onSelect(vipBuyLists.get(0));
            }
        }
    }

    /**
     * Both requests repeat on every resume, so coming back from the exchange or payment screens
     * refreshes both the status and the plans.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestMemberInfo();
        requestVipList();
    }

    private void requestVipList() {
        // Success, server-side failure and network failure all end in setVipListData. The super
        // calls run first so ResponseCallback keeps its own failure handling.
        request.getbuyVipList().enqueue(new ResponseCallback<ListEntityArray<VipBuyList>>() {
                                            @Override
                                            public void onSuc(ListEntityArray<VipBuyList> data) {
                                                if (data.getData() != null) {
                                                    vipBuyLists = data.getData();
                                                }
                                                setVipListData();
                                            }

                                            @Override
                                            public void onFail(ListEntityArray<VipBuyList> data) {
                                                super.onFail(data);
                                                setVipListData();
                                            }

                                            @Override
                                            public void onFailure(Call<ListEntityArray<VipBuyList>> call, Throwable t) {
                                                super.onFailure(call, t);
                                                setVipListData();

                                            }
                                        }
        );
    }

    private void requestMemberInfo() {
        // Shows the progress that setData dismisses. Each of the three callbacks overridden below
        // calls setData, so none of them leaves the indicator up.
        showProgress();
        request.getMemberInfo().enqueue(new ResponseCallback<DataEntity<MemberInfo>>() {
                                            @Override
                                            public void onSuc(DataEntity<MemberInfo> data) {
                                                if (data.getData() != null) {
                                                    memberInfo = data.getData();
                                                }
                                                setData();
                                            }

                                            @Override
                                            public void onFail(DataEntity<MemberInfo> dataEntity) {
                                                super.onFail(dataEntity);
                                                setData();
                                            }

                                            @Override
                                            public void onFailure(Call<DataEntity<MemberInfo>> call, Throwable t) {
                                                super.onFailure(call, t);
                                                setData();
                                            }
                                        }
        );
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_btn:
                // Nothing happens until a plan has been selected, for example while the plan list
                // is still loading.
                if (Utils.notNull(vipBuyList)) {
                    // subscribe_status chooses the buy path. A value of -1 fetches course details
                    // and opens the pay screen, 0 opens the payment-method dialog, and any other
                    // value shows the already-subscribed toast.
                    if (vipBuyList.subscribe_status == -1) {
                        getCourseDetails();
                    } else if (vipBuyList.subscribe_status == 0) {//能购买
                        MemberPayListDialog.show(this, vipBuyList, this, getSupportFragmentManager());
                    } else {
                        ToastUtils.showLongToast(MemberCenterActivity.this, "已订阅");
                    }
                }
                break;
            case R.id.goblack_iv:
                finish();
                break;
            case R.id.exchange_btn://兑换
                // MemberCenterExchangeActivity finishes after a successful exchange, and this
                // activity's onResume then reloads the status.
                startActivity(new Intent(this, MemberCenterExchangeActivity.class));
                break;
            case R.id.link1_text:
                // Each link opens in WebViewActivity with a string resource as the page title.
                WebViewActivity.start(this, "http://links.example/S5Vi", getString(R.string.automatic_renewal_rule));
                break;
            case R.id.link2_text:
                WebViewActivity.start(this, "http://links.example/MrVl", getString(R.string.privacy));
                break;
        }
    }

    /**
     * Currently selected plan. Only onSelect assigns it; setVipListData, onClick and
     * getCourseDetails read it.
     */
    VipBuyList vipBuyList;

    /**
     * Fetches course details for the selected plan's sku and passes them to SafePayActivity. With
     * no plan or no sku, it returns before showing progress or sending a request.
     */
    private void getCourseDetails() {
        String sku = null;

        if (vipBuyList != null && vipBuyList.sku != null) {
            sku = vipBuyList.sku;
        }

        if (sku == null) {
            return;
        }
        showProgress();


        request.courseDetails(sku, 0).enqueue(new ResponseCallback<DataEntity<PCourseDetails>>() {

                                                  @Override
                                                  public void onSuc(DataEntity<PCourseDetails> entity) {
                                                      dismissProgress();
                                                      PCourseDetails details = entity.getData();
                                                      // The same value goes out twice: as the int extra
                                                      // "type" (226) and as the string "226" in
                                                      // "courseType".
                                                      int type = 226;

                                                      Intent intent = new Intent(MemberCenterActivity.this, SafePayActivity.class);
                                                      intent.putExtra("type", type);
                                                      intent.putExtra("courseType", String.valueOf(type));
                                                      intent.putExtra("entity", details);
                                                      // Started for a result with request code 222.
                                                      startActivityForResult(intent, 222);

                                                  }

                                                  @Override
                                                  public void onFailure(Call<DataEntity<PCourseDetails>> call, Throwable t) {
                                                      super.onFailure(call, t);
                                                      // Both failure paths only clear the progress; the
                                                      // user stays on this screen and can tap buy again.
                                                      dismissProgress();
                                                  }

                                                  @Override
                                                  public void onFail(DataEntity<PCourseDetails> dataEntity) {
                                                      super.onFail(dataEntity);
                                                      dismissProgress();
                                                  }
                                              }
        );
    }

    /**
     * Accepts the object the adapter reports and casts it to VipBuyList; null is ignored. The
     * price gets a yuan sign, so a price of 30 shows as ￥30. An empty desc clears the description
     * instead of leaving the previous plan's text. setVipBuy tells the adapter which plan is now
     * current.
     */
    @Override
    public void onSelect(Object object) {
        if (object != null) {
            vipBuyList = (VipBuyList) object;
            buy_text.setText("￥" + vipBuyList.price);
            if (Utils.notNull(vipBuyList.desc)) {
                des_text.setText(vipBuyList.desc);
            } else {
                des_text.setText("");
            }

            vipListAdapter.setVipBuy(vipBuyList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by MemberPayListDialog after a payment. Only the plan list reloads here; member info
     * refreshes on the next onResume.
     */
    @Override
    public void onPayFinish() {
        requestVipList();
    }
}
