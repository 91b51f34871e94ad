/*
 * A base DialogFragment for bottom sheets. Each instance builds its network interface in the
 * constructor. onCreate applies the no-title dialog style, onCreateView inflates
 * getContentViewId(), and onViewCreated hands the view to initData. onStart then stretches the
 * window full width at the bottom with a transparent background. Subclasses can change
 * touch-outside cancelling and the height through the two overridable hooks, and can use the
 * shared progress dialog.
 */
package com.gartenix.moreschool.widgets.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.network.interfaces.RequestInterface;

/**
 * DialogFragment form of BaseBottomDialog: a full-width sheet at the bottom of the screen. The base
 * inflates getContentViewId() and then calls initData(view, savedInstanceState); subclasses call
 * initViews(view) from there. The window is getHeight() pixels tall, or wraps its content when
 * getHeight() is 0.
 */
public abstract class BaseBottomFragmentDialog extends DialogFragment {

    /**
     * Created on first showProgress and reused afterwards.
     */
    protected ProgressDialog progressDialog;

    public RequestInterface request;

    public BaseBottomFragmentDialog() {
        // Runs for every instance, including one the framework recreates through this no-argument
        // constructor.
        request = App.Companion.getApp().retrofit.create(RequestInterface.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run here, before onCreateDialog builds the dialog with this style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Reads the hook, so subclasses return false to keep the sheet open on outside taps.
        dialog.setCanceledOnTouchOutside(getCanceledOnTouchOutside());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the dialog adds the view itself.
        return inflater.inflate(getContentViewId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog or window there is nothing to size.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Clearing the decor padding lets the full-width layout reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A positive getHeight() is taken as pixels; 0 or less wraps the content.
        wl.height = getHeight() > 0 ? getHeight() : WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        // Set after the attributes, so only the inflated content shows on the window.
        window.getDecorView().setBackgroundResource(R.drawable.transparent);
    }

    /**
     * Like BaseBottomDialog, failures to show or hide the progress dialog are printed and swallowed.
     */
    public void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.createDialog(getContext());
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            // Stops a second show while one is already visible.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        try {
            // Does nothing when the dialog was never created or is already hidden.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getContentViewId();

    public abstract void initViews(View view);

    public abstract void initData(View view, Bundle savedInstanceState);

    /**
     * Defaults to cancelling on outside touches; read once in onCreateDialog.
     */
    protected boolean getCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Read in every onStart, so a subclass can return a different height each time the dialog
     * starts.
     */
    public int getHeight() {
        return 0;
    }
}
