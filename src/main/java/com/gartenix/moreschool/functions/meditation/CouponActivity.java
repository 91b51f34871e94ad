/*
 * Lets the user pick a coupon for a purchase and reports the choice back through the EventBus. A
 * caller opens it with start, which packs the activity id, sku, price and any already chosen
 * coupon into the intent. initData unpacks them, hands the chosen coupon to the adapter and
 * fetches the coupon list. Every outcome of that request, success or failure, ends in
 * showCouponList, which clears the progress indicator and switches between the list and the empty
 * view. Leaving by item selection, the back key or the left button posts a CouonpSelectEvent and
 * finishes the activity.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.MineCouponAdapter;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.entities.response.CouponResponse;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.event.CouonpSelectEvent;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class CouponActivity extends BaseActivity implements OnItemSelectListener, View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Holds the current selection; onKeyDown and onClick read it back through getCoupon.
     */
    MineCouponAdapter couponoCenterdapter;
    /**
     * Starts empty, so showCouponList shows the empty view unless a response replaces it with a
     * non-empty list.
     */
    ArrayList<CouponResponse.Coupon> list = new ArrayList<>();
    View rl_empty;
    String act_id;
    String sku,price;
    /**
     * Coupon already chosen by the caller, or null when none was passed; it seeds the adapter's
     * selection.
     */
    CouponResponse.Coupon coupon;

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_empty = findViewById(R.id.rl_empty);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    /**
     * The coupon extra must be Serializable, since initData reads it back with
     * getSerializableExtra.
     */
    public static void start(Context context, String act_id,String sku,String price,CouponResponse.Coupon coupon  ){
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("act_id",act_id);
        intent.putExtra("sku",sku);
        intent.putExtra("price",price);
        intent.putExtra("coupon",coupon);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        act_id = getIntent().getStringExtra("act_id");
        sku = getIntent().getStringExtra("sku");
        price = getIntent().getStringExtra("price");
        // The coupon extra is optional, so the field stays null unless one was passed.
        if(Utils.notNull(getIntent()) && Utils.notNull(getIntent().getSerializableExtra("coupon"))){
            coupon = (CouponResponse.Coupon) getIntent().getSerializableExtra("coupon");
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        // Passing the preselected coupon lets the adapter hand it back unchanged when the user
        // leaves without picking another.
        couponoCenterdapter = new MineCouponAdapter(this,this,coupon);
        recyclerView.setAdapter(couponoCenterdapter);

        getDetails();
    }

    private void getDetails(){
        showProgress();
        // An activity id selects getCouponList; without one the sku-based getCouponList2 is used.
        // Both pass price and the same third argument 1.
        if(Utils.notNull(act_id)) {
            request.getCouponList(act_id,price,1).enqueue(new ResponseCallback<DataEntity<CouponResponse>>() {
                @Override
                public void onSuc(DataEntity<CouponResponse> body) {
                    // A response without data still goes through showCouponList, so progress is
                    // dismissed and the empty view appears.
                    if(body.getData()==null){
                        showCouponList();
                        return;
                    }
                    // A missing or empty list in the response leaves the current list as it is, so
                    // a first load with no items falls through to the empty view.
                    if (body.getData() != null && Utils.notNullWithListSize(body.getData().list)) {
                        list = body.getData().list;
                    }
                    showCouponList();
                }

                @Override
                public void onFail(DataEntity<CouponResponse> body) {
                    super.onFail(body);
                    // Failures also call showCouponList, so the progress indicator is dismissed on
                    // every outcome.
                    showCouponList();
                }

                @Override
                public void onFailure(Call<DataEntity<CouponResponse>> call, Throwable t) {
                    super.onFailure(call, t);
                    showCouponList();
                }
            });
        } else {
            // Same handling as the act_id branch; only the request differs.
            request.getCouponList2(sku,price,1).enqueue(new ResponseCallback<DataEntity<CouponResponse>>() {
                @Override
                public void onSuc(DataEntity<CouponResponse> body) {
                    if(body.getData()==null){
                        showCouponList();
                        return;
                    }
                    if (body.getData() != null && Utils.notNullWithListSize(body.getData().list)) {
                        list =  body.getData().list;
                    }
                    showCouponList();
                }

                @Override
                public void onFail(DataEntity<CouponResponse> body) {
                    super.onFail(body);
                    showCouponList();
                }

                @Override
                public void onFailure(Call<DataEntity<CouponResponse>> call, Throwable t) {
                    super.onFailure(call, t);
                    showCouponList();
                }
            });
        }
    }

    /**
     * dismissProgress comes before the branch, so it runs whether the list or the empty view is
     * shown.
     */
    private void showCouponList() {
        dismissProgress();
        if (Utils.notNullWithListSize(list)) {
            couponoCenterdapter.setData(list);
            recyclerView.setVisibility(View.VISIBLE);
            rl_empty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            rl_empty.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onSelect(Object object) {
        // A null object posts a null coupon, which tells the receiver of CouonpSelectEvent that no
        // coupon is chosen; finish then closes the picker.
        CouponResponse.Coupon coupon = null;
        if(Utils.notNull(object)){
            coupon = (CouponResponse.Coupon) object;
        }
        EventBus.getDefault().post(new CouonpSelectEvent(coupon));
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_coupon;
    }

    //返回键时回传当前选中的优惠券
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true stops the default back handling, which would close the screen without
            // posting the selection.
            onSelect( couponoCenterdapter.getCoupon());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The left button behaves like back, posting the adapter's current coupon.
        if (id == R.id.btn_left) {
            onSelect( couponoCenterdapter.getCoupon());
        }
    }
}
