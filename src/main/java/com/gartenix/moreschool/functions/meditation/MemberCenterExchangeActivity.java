/*
 * Redeems an exchange code. The trimmed text from edit_text is sent through cardExchange. On
 * success, a toast appears and the screen closes. On any failure, a toast appears and the screen
 * stays open with the code still in place for another try. Only the back arrow and the OK button
 * are wired, and both are handled in onClick.
 */
package com.gartenix.moreschool.functions.meditation;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import retrofit2.Call;

/**
 * 兑换
 */
public class MemberCenterExchangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The only input on this screen; exchange reads it afresh on every tap, so no state is kept
     * between attempts.
     */
    EditText edit_text;

    @Override
    public void initViews() {
        {
            edit_text = (EditText) findViewById(R.id.edit_text);
        }
        {
            findViewById(R.id.goblack_iv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_member_center_exchange;
    }

    @Override
    public void initData() {

    }

    /**
     * Whitespace-only input counts as empty, so "   " shows the prompt and sends nothing. The text
     * is trimmed again when the request is built, so the code sent is the one that was checked.
     */
    private void exchange() {
        if (TextUtils.isEmpty(edit_text.getText().toString().trim())) {
            ToastUtils.showLongToast(this, "请输入兑换码");
            return;
        }
        request.cardExchange(edit_text.getText().toString().trim()).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
                                                                                @Override
                                                                                public void onSuc(DataEntity<PEntity> PEntityDataEntity) {
                                                                                    ToastUtils.showLongToast(MemberCenterExchangeActivity.this, "兑换成功");
                                                                                    // Closing the screen returns to the caller. When
                                                                                    // that is MemberCenterActivity, its onResume reloads
                                                                                    // the membership status.
                                                                                    finish();
                                                                                }

                                                                                @Override
                                                                                public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                                                                                    // Network errors and server rejections show the same
                                                                                    // message, after ResponseCallback's own handling
                                                                                    // runs through super.
                                                                                    super.onFailure(call, t);
                                                                                    ToastUtils.showLongToast(MemberCenterExchangeActivity.this, "兑换失败");
                                                                                }

                                                                                @Override
                                                                                public void onFail(DataEntity<PEntity> dataEntity) {
                                                                                    super.onFail(dataEntity);
                                                                                    ToastUtils.showLongToast(MemberCenterExchangeActivity.this, "兑换失败");
                                                                                }
                                                                            }
        );
    }


    /**
     * The OK button starts an exchange on each tap, so repeated taps can send several requests
     * while one is pending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                exchange();
                break;
            case R.id.goblack_iv:
                finish();
                break;
        }
    }
}
