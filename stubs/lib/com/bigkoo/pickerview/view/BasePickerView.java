// Stand-in for Android-PickerView (not served): shows a picker panel over a mask, at the bottom of the screen or as a centred dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    /** Holds the picker's own views; clicks on it do not reach the mask. */
    protected final LinearLayout contentContainer;
    protected TextView tvTitle;
    private Dialog dialog;
    private final FrameLayout root;

    protected BasePickerView(PickerOptions options) {
        this.mPickerOptions = options;
        root = new FrameLayout(options.context);
        root.setBackgroundColor(options.backgroundId);
        root.setOnClickListener(v -> {
            if (mPickerOptions.cancelable) dismiss();
        });
        contentContainer = new LinearLayout(options.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setClickable(true);
        contentContainer.setBackgroundColor(options.bgColor);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                options.isDialog ? dp(300) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                options.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        root.addView(contentContainer, lp);
    }

    protected int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                mPickerOptions.context.getResources().getDisplayMetrics());
    }

    /** The default title bar: cancel, title, submit (submit hands the choice to the listener). */
    protected void addTitleBar() {
        LinearLayout bar = new LinearLayout(mPickerOptions.context);
        bar.setBackgroundColor(mPickerOptions.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("Cancel", mPickerOptions.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        tvTitle = new TextView(mPickerOptions.context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(mPickerOptions.titleText);
        tvTitle.setTextColor(mPickerOptions.titleColor);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.titleSize);
        TextView submit = button("OK", mPickerOptions.submitColor);
        submit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        contentContainer.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
    }

    private TextView button(String text, int color) {
        TextView tv = new TextView(mPickerOptions.context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    protected abstract void returnData(View clickView);

    public void show() {
        // This stub always shows the panel in a full-screen Dialog with no animation, whatever
        // isDialog says; the library, unless isDialog is set, adds the panel to the activity's
        // decor view and slides it in from the bottom.
        if (dialog == null) {
            dialog = new Dialog(mPickerOptions.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
        dialog.setCancelable(mPickerOptions.cancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
