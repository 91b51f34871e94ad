/*
 * Runs the purchase of one VipBuyList plan in a bottom sheet: it shows the price, and a tap on
 * pay_btn with alipay_checkbox ticked starts two server calls followed by a payment SDK call.
 * createOrder posts the plan's sku and stores the returned POrderRecord. requestPay then sends
 * that record's transfer number and hands the returned PPay to paySdk, which passes its pay_result
 * to AliPayUtil.pay. Each step runs only from the previous step's success callback, so a failure
 * at any stage ends the chain with a toast and leaves the dialog open; only a successful payment
 * notifies PaymentListCallBack and dismisses.
 */
package com.gartenix.moreschool.functions.meditation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.gartenix.alipay.AliPayUtil;
import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.requests.ROrderRecord;
import com.gartenix.moreschool.entities.requests.RPay;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.POrderRecord;
import com.gartenix.moreschool.entities.response.PPay;
import com.gartenix.moreschool.entities.response.VipBuyList;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.dialog.BaseBottomFragmentDialog;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import retrofit2.Call;

public class MemberPayListDialog extends BaseBottomFragmentDialog implements View.OnClickListener {
    TextView pay_amount_tv;
    TextView pay_btn;
    CheckBox alipay_checkbox;
    Context context;
    VipBuyList vipBuyList;
    /**
     * Optional listener; it is null-checked before use, so a payment still completes and dismisses
     * without one.
     */
    PaymentListCallBack paymentListCallBack;
    public static void show(Context context, VipBuyList vipBuyList, PaymentListCallBack paymentListCallBack, FragmentManager fragmentManager) {
        new MemberPayListDialog(context, vipBuyList, paymentListCallBack).show(fragmentManager);
    }

    /**
     * Leaves every field null; the framework uses this form when it recreates the fragment, and
     * initData then dismisses at once.
     */
    public MemberPayListDialog() {
    }

    public MemberPayListDialog(Context context, VipBuyList vipBuyList, PaymentListCallBack paymentListCallBack) {
        this.context = context;
        this.vipBuyList = vipBuyList;
        this.paymentListCallBack = paymentListCallBack;
    }

    public void initViews(View view) {
        pay_amount_tv = view.findViewById(R.id.pay_amount_tv);
        alipay_checkbox = view.findViewById(R.id.alipay_checkbox);
        pay_btn = view.findViewById(R.id.pay_btn);
        // bottom_layout gets this listener too, but onClick has no branch for its id, so a tap
        // there neither closes nor pays.
        view.findViewById(R.id.payment_layout).setOnClickListener(this);
        view.findViewById(R.id.pay_btn).setOnClickListener(this);
        view.findViewById(R.id.bottom_layout).setOnClickListener(this);

    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        // A dialog recreated by the system has no plan to pay for, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        initViews(view);
        if (Utils.notNull(vipBuyList)) {
            // The price is appended after the yuan sign as it stands, so a price of 30 shows
            // "￥30"; with no plan the text keeps its layout value.
            pay_amount_tv.setText("￥" + vipBuyList.price);
        }
    }

    public void show(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // The class name is the fragment tag, so every instance of this dialog uses the same tag.
        show(fragmentManager, getClass().getName());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.payment_layout) {
            dismiss();
        } else if (i == R.id.pay_btn) {
            // Paying without a ticked method only shows a toast asking for one, and no request is
            // sent.
            if (alipay_checkbox.isChecked()) {
                createOrder();
            } else {
                ToastUtils.showLongToast(getContext(), "请选择支付方式");
            }
        }
    }

    /**
     * Set only by a successful order response and read by requestPay, which therefore has to run
     * after it is assigned.
     */
    POrderRecord pOrderRecord;

    private void createOrder() {
        if (Utils.notNull(vipBuyList)) {
            ROrderRecord rOrderRecord = new ROrderRecord();
            rOrderRecord.setSku(vipBuyList.sku);
            // The transfer way is fixed to the ALIPAY constant, matching the AliPayUtil call at
            // the end of the chain.
            rOrderRecord.setTransfer_way(ROrderRecord.Companion.getALIPAY());
            request.ordersRecord(rOrderRecord).enqueue(new ResponseCallback<DataEntity<POrderRecord>>() {
                @Override
                public void onSuc(DataEntity<POrderRecord> body) {
                    // A success response with empty data counts as a failure and gets the same
                    // toast as onFail and onFailure.
                    if (Utils.notNull(body.getData())) {
                        pOrderRecord = body.getData();
                        requestPay();
                    } else {
                        ToastUtils.showLongToast(getContext(), "生成订单失败");
                    }
                }

                @Override
                public void onFail(DataEntity<POrderRecord> body) {
                    super.onFail(body);
                    ToastUtils.showLongToast(getContext(), "生成订单失败");
                }

                @Override
                public void onFailure(Call<DataEntity<POrderRecord>> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtils.showLongToast(getContext(), "生成订单失败");
                }
            });

        }
    }

    private void requestPay() {
        RPay rPay = new RPay();
        rPay.setTransfer_no(pOrderRecord.getTransfer_no());
        // requestPay is reached only from createOrder's success branch, right after pOrderRecord
        // is set, so the transfer number read above is the one just created.
        rPay.set_type(1);
        request.pays(rPay).enqueue(new ResponseCallback<DataEntity<PPay>>() {
            @Override
            public void onSuc(DataEntity<PPay> body) {
                if (Utils.notNull(body.getData())) {
                    paySdk(body.getData());
                } else {
                    ToastUtils.showLongToast(getContext(), "获取支付接口失败");
                }
            }

            @Override
            public void onFail(DataEntity<PPay> body) {
                super.onFail(body);
                ToastUtils.showLongToast(getContext(), "获取支付接口失败");
            }

            @Override
            public void onFailure(Call<DataEntity<PPay>> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showLongToast(getContext(), "获取支付接口失败");
            }
        });
    }

    private void paySdk(PPay pPay) {
        // With no pay_result nothing happens: no toast is shown and the dialog stays open.
        if (Utils.notNull(pPay.getPay_result())) {
            AliPayUtil.pay(getActivity(), pPay.getPay_result(), new AliPayUtil.PayCallBack() {
                @Override
                public void onSuccess() {
                    // The listener runs first and dismiss second, so the caller learns of the
                    // payment before the dialog goes away.
                    if (Utils.notNull(paymentListCallBack)){
                        paymentListCallBack.onPayFinish();
                    }
                    dismiss();
                }

                @Override
                public void onFail() {
                    // Failure, cancel and network error all show the same pay_cancel text and keep
                    // the dialog open for another try.
                    ToastUtils.showLongToast(getContext(), getResources().getString(R.string.pay_cancel));
                }

                @Override
                public void onCancel() {
                    ToastUtils.showLongToast(getContext(), getResources().getString(R.string.pay_cancel));
                }

                @Override
                public void onNetErr() {
                    ToastUtils.showLongToast(getContext(), getResources().getString(R.string.pay_cancel));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.diglog_payment_list;
    }

    /**
     * Implemented by the caller to react to a completed payment; onPayFinish runs only from the
     * payment SDK's success callback.
     */
    public interface PaymentListCallBack {
        void onPayFinish();
    }
}
