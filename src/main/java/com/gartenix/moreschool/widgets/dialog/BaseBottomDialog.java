/*
 * Builds a full-width dialog anchored to the bottom of the window from a layout that a subclass
 * supplies. It also sets up a blocking progress dialog and a network request interface for
 * subclasses to use. The constructor does all setup in a fixed order: the window and its content
 * first, then the request interface, then the progress dialog. show, dismiss, showProgress and
 * dismissProgress first check whether their dialog is showing, so a repeated call does nothing.
 */
package com.gartenix.moreschool.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.network.interfaces.RequestInterface;

public abstract class BaseBottomDialog {

    protected Dialog mDialog;
    protected View view;

    protected Context mContext;
    protected ProgressDialog progressDialog;

    public RequestInterface request;

    /**
     * setWindowStyle runs here, inside the base constructor, so any override of getContentViewId,
     * getCancelable or getCanceledOnTouchOutside executes before subclass field initializers and
     * the subclass constructor body. Those overrides must not depend on subclass fields.
     */
    public BaseBottomDialog(Context context) {
        this.mContext = context;
        setWindowStyle();
        request = App.Companion.getApp().retrofit.create(RequestInterface.class);
        initProgresssBar();
    }

    protected void setDialogAttributes(Dialog dialog) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(getCanceledOnTouchOutside());
            dialog.setCancelable(getCancelable());
        }
    }

    /**
     * The progress dialog can be closed neither by the back key nor by a touch outside it, so it
     * stays up until dismissProgress is called.
     */
    private void initProgresssBar() {
        progressDialog = ProgressDialog.createDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }



    public void dismissProgress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void showProgress() {
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Any exception thrown while showing is dropped without logging, unlike in showProgress.
     */
    public void show() {
        try {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public abstract int getContentViewId();

    public abstract void initViews();

    public abstract void initData();

    /**
     * 默认是底部显示
     */
    public void setWindowStyle() {
        view = View.inflate(mContext, getContentViewId(), null);
        mDialog = new Dialog(mContext, R.style.dialog);
        setDialogAttributes(mDialog);
        Window window = mDialog.getWindow();
        window.setContentView(view);
        // Zero decor padding, a transparent background and MATCH_PARENT width together let the
        // content span the full screen width at the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        window.getDecorView().setBackgroundResource(R.drawable.transparent);
        window.setGravity(Gravity.BOTTOM);

    }

    protected boolean getCancelable() {
        return true;
    }

    protected boolean getCanceledOnTouchOutside() {
        return true;
    }

    public int getHeight() {
        return 0;
    }

}
