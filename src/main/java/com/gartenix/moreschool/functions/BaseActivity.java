/*
 * Base for portrait-only screens. onCreate makes the status bar transparent, locks the
 * orientation, sets the subclass layout, builds a request client from the app's Retrofit instance
 * and creates a loading dialog, then calls initViews and then initData. Subclasses supply the
 * layout id and both hooks, and may override getCancelable. showProgress and dismissProgress
 * toggle the shared dialog, and onUserLeaveHint posts a HomeButtonPressedEvent.
 */
package com.gartenix.moreschool.functions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.event.HomeButtonPressedEvent;
import com.gartenix.moreschool.network.interfaces.RequestInterface;
import com.gartenix.moreschool.utils.ui.StatusBarUtil;
import com.gartenix.moreschool.widgets.dialog.ProgressDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    public RequestInterface request;

    protected ProgressDialog progressDialog;
    public int photoCount =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.INSTANCE.transparencyDarMode(this ,false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);                                  // 强制为竖屏
        setContentView(getContentViewId());
        request = App.Companion.getApp().retrofit.create(RequestInterface.class);
        // The dialog and request client exist before initViews and initData run, so both hooks may
        // call showProgress or use request; getCancelable is read only here, once.
        initProgresssBar();
        initViews();
        initData();
    }

    /**
     * 初始化加载框
     */
    private void initProgresssBar() {
        progressDialog = ProgressDialog.createDialog(this);
        progressDialog.setCancelable(getCancelable());
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭加载框
     */
    public void dismissProgress() {

        // Any exception thrown by the dialog is printed and swallowed, so this call never throws
        // to its caller; showProgress follows the same rule.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示加载框
     */
    public void showProgress() {
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        EventBus.getDefault().post(new HomeButtonPressedEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public  boolean getCancelable(){
        return true;
    }

    public abstract int getContentViewId();

    public abstract void initViews();

    public abstract void initData();
}
