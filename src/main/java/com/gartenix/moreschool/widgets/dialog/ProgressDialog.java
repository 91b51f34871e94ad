/*
 * Provides a centered loading dialog built from a fixed layout and style, with an optional message
 * line. createDialog stores each new instance in a static field shared by all instances.
 * setMessage and setTitile act on that field, so they affect the most recently created dialog, not
 * necessarily the one they are called on.
 */
package com.gartenix.moreschool.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gartenix.moreschool.R;

public  class ProgressDialog extends Dialog {
    private static ProgressDialog mProgressDialog = null;
    private  Context context = null;
    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressDialog createDialog(Context context) {
        mProgressDialog = new ProgressDialog(context, R.style.process_dialog);
        mProgressDialog.setContentView(R.layout.progress_dialog);
        mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return mProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (mProgressDialog == null) {
            return;
        }

    }


    @Deprecated
    public ProgressDialog setTitile(String strTitle) {
        return mProgressDialog;
    }

    public ProgressDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) mProgressDialog
                .findViewById(R.id.pb_loading_tv);
        // A null or empty message hides the text view instead of leaving earlier text visible.
        if (tvMsg != null && !TextUtils.isEmpty(strMessage)) {
            tvMsg.setText(strMessage);
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        return mProgressDialog;
    }

}
