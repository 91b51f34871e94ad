/*
 * Gives every fragment a request client from onCreate on and a progress dialog from onViewCreated
 * on, so subclasses can use both in initViews and initData without any setup. showProgress and
 * dismissProgress toggle that single dialog. If they are called before onViewCreated, while the
 * dialog is still null, they print the exception and do nothing.
 */
package com.gartenix.moreschool.functions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.network.interfaces.RequestInterface;
import com.gartenix.moreschool.widgets.dialog.ProgressDialog;

/**
 * Fragment counterpart of BaseActivity: inflates getContentViewId(), creates request and the
 * progress dialog, then calls initViews with the inflated view and initData with the arguments
 * (an empty bundle when none were set).
 */
public abstract class BaseFragment extends Fragment {

    public RequestInterface request;

    /**
     * Rebuilt on every onViewCreated, so a fragment whose view is recreated gets a fresh dialog.
     */
    protected ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = App.Companion.getApp().retrofit.create(RequestInterface.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getContentViewId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = ProgressDialog.createDialog(getContext());
        // Same as BaseActivity: the back key follows getCancelable(), outside touches never cancel.
        progressDialog.setCancelable(getCancelable());
        progressDialog.setCanceledOnTouchOutside(false);
        // initViews runs first, so the views exist when initData applies the arguments.
        initViews(view);
        initData(getArguments() != null ? getArguments() : new Bundle());
    }

    public void dismissProgress() {
        try {
            if (progressDialog.isShowing()) {
                // cancel rather than dismiss, so a cancel listener on the dialog also fires.
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress() {
        try {
            // The isShowing check makes a second call while the dialog is showing a no-op.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default is true. Override it to stop the back key from cancelling the dialog.
     */
    public boolean getCancelable() {
        return true;
    }

    public abstract int getContentViewId();

    public abstract void initViews(View view);

    public abstract void initData(Bundle args);
}
