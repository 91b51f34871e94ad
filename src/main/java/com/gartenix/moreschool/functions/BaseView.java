/*
 * Base for custom screens built as a vertical LinearLayout. The constructor inflates the subclass
 * layout into itself at full width and height, creates a request client from the app's Retrofit
 * instance, and builds a loading dialog that cannot be cancelled. Unlike BaseActivity, the
 * constructor never calls initViews or initData, and onDestroy is abstract, so these hooks run
 * only when code outside this class calls them.
 */
package com.gartenix.moreschool.functions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.network.interfaces.RequestInterface;
import com.gartenix.moreschool.widgets.dialog.ProgressDialog;

public abstract class BaseView extends LinearLayout {

    protected Context context;
    public RequestInterface request;

    protected ProgressDialog progressDialog;

    public BaseView(Context context) {
        super(context);
        this.context = context;
        request = App.Companion.getApp().retrofit.create(RequestInterface.class);
        // getContentViewId is called from the base constructor, before the subclass's own fields
        // are set, so it must return a constant and must not read instance state.
        View view = LayoutInflater.from(context).inflate(getContentViewId(), this, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        setOrientation(VERTICAL);
        initProgresssBar();
    }

    public Context getActivity() {
        return context;
    }

    /**
     * 初始化加载框
     */
    private void initProgresssBar() {
        progressDialog = ProgressDialog.createDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭加载框
     */
    public void dismissProgress() {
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

    public abstract int getContentViewId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void onDestroy();


}
