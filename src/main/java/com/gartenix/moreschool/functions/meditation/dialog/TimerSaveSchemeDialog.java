/*
 * Saves the timer selection passed in as a named scheme on the server. The dialog opens on
 * bottom_layout with cancel and save buttons. Save switches to top_layout, where a name is typed,
 * or opens LoginActivity when AndroidUtils.isLogin reports no login. Confirming a non-empty name
 * sends it with the selection through request.saveScheme. Success shows a toast, posts
 * SchemeRefreshEvent and closes the dialog, while either failure path only shows a toast and
 * leaves the dialog open for another try.
 */
package com.gartenix.moreschool.functions.meditation.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.requests.SchemeBean;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.event.SchemeRefreshEvent;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.dialog.BaseBottomFragmentDialog;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class TimerSaveSchemeDialog extends BaseBottomFragmentDialog implements View.OnClickListener {

    Context context;

    TextView edit_name;
    View top_layout,bottom_layout;

    /**
     * The selection being saved; it is null when the framework rebuilt the dialog through the
     * no-arg constructor.
     */
    SchemeBean.UserSelected userSelected;

    public static void show(Context context,SchemeBean.UserSelected userSelected,FragmentManager fragmentManager) {
        TimerSaveSchemeDialog timerSaveSchemeDialog = new TimerSaveSchemeDialog(context,userSelected);
        timerSaveSchemeDialog.show(fragmentManager);
    }

    public TimerSaveSchemeDialog(){
    }

    public TimerSaveSchemeDialog(Context context,SchemeBean.UserSelected userSelected){
        this.context = context;
        this.userSelected = userSelected;
    }

    @Override
    public int getContentViewId() {
        return R.layout.diglog_save_scheme_list;
    }

    /**
     * All four buttons share onClick, which tells them apart by id.
     */
    public void initViews(View view) {
        edit_name = view.findViewById(R.id.edit_name);
        top_layout = view.findViewById(R.id.top_layout);
        bottom_layout = view.findViewById(R.id.bottom_layout);
        view.findViewById(R.id.confirm_cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.confirm_save_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    public void initData(View contentView, Bundle bundle) {
        // With no selection to save, the dialog closes before initViews runs, so none of the view
        // fields are set.
        if (userSelected == null) {
            dismiss();
            return;
        }
        initViews(contentView);
    }

    private void saveScheme(){
        SchemeBean schemeBean = new SchemeBean();
        schemeBean.name = edit_name.getText().toString();
        schemeBean.user_selected = userSelected;
        // The call is enqueued, so it runs asynchronously and the dialog stays open until a
        // callback reacts.
        request.saveScheme(schemeBean).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
            @Override
            public void onSuc(DataEntity<PEntity> body) {
                ToastUtils.showLongToast(getContext(),"保存成功");
                EventBus.getDefault().post(new SchemeRefreshEvent());
                dismiss();
            }

            // onFail comes from ResponseCallback and onFailure from a Retrofit call that failed
            // without a response; neither one dismisses, so the user can edit the name and confirm
            // again.
            @Override
            public void onFail(DataEntity<PEntity> body) {
                super.onFail(body);
                ToastUtils.showLongToast(getContext(),"保存失败");
            }

            @Override
            public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showLongToast(getContext(),"保存失败");
            }
        });
    }

    public void show(FragmentManager manager) {
        if (null == manager) {
            return;
        }
        show(manager,getClass().getName());
    }

    @Override
    public int getHeight() {
        // Full screen height less 100 dp, converted to pixels by AndroidUtils.dpToPx.
        return ScreenUtil.getScreenHeight(getContext()) - AndroidUtils.dpToPx(100,getContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
    
            case R.id.cancel_btn:
            case R.id.confirm_cancel_btn:
                dismiss();
                break;

            case R.id.confirm_save_btn:
                // Only an exactly empty name is refused; a name made of spaces is sent as typed.
                if (edit_name.getText().toString().equals("")){
                    ToastUtils.showLongToast(context,"请输入预设方案名称");
                    return;
                }
                saveScheme();
                break;

            case R.id.save_btn:

                // Without a login the dialog stays on the button row while LoginActivity opens
                // over it, and pressing save again after logging in shows the name row.
                if (AndroidUtils.isLogin(context)){
                    bottom_layout.setVisibility(View.GONE);
                    top_layout.setVisibility(View.VISIBLE);
                }
                else{
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                break;
           
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
