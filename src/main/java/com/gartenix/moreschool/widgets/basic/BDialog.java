/*
 * Base dialog that inflates a subclass layout, binds optional title, content, confirm and cancel
 * text views by fixed ids, and sizes the window to a fraction of the screen width. Every
 * constructor calls init, which runs initView and the window setup before the subclass constructor
 * body, so layoutId, animStyle and widthScale must work without subclass fields set. The text
 * setters take a string or a resource id, and a non-empty string wins. show and dismiss ignore
 * repeated calls, and show also skips a finishing BActivity.
 */
package com.gartenix.moreschool.widgets.basic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.basics.BActivity;
import com.gartenix.moreschool.utils.ui.ScreenUtil;

public abstract class BDialog extends Dialog {

    /**
     * 匹配高度
     */
    public boolean isMatchParentHeight = false;


    /**
     * Still null when initView runs from the constructor, so the confirm click handler is attached
     * by setOnConfirmClickListener.
     */
    private View.OnClickListener onConfirmClickListener;

    /**
     * 取消按钮的点击事件
     */
    protected View.OnClickListener onCancelClickListener;

    /**
     * 布局id
     */
    public abstract int layoutId();

    /**
     * Assigned before init because init inflates the layout and measures the screen with it.
     */
    public Context context;

    /** 主视图 */
    public View view;

    private TextView titleTv;

    public BDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init(layoutId());
    }

    public BDialog(Context context) {
        // Uses the loading_dialog theme by default.
        this(context, R.style.loading_dialog);
    }

    public BDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init(layoutId());
    }

    private void init(int layoutId) {
        // Inflated with a null parent, so the root's XML layout params are dropped; the window
        // size comes from setLayoutParams instead.
        setContentView(view = LayoutInflater.from(context).inflate(layoutId, null));
        initView();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only centres vertically; the width is set from widthScale in setLayoutParams.
        attributes.gravity = Gravity.CENTER_VERTICAL;
        window.setAttributes(setLayoutParams(attributes));
        // A negative animStyle selects the shared animation_dialog style.
        if (animStyle() < 0) {
            setAnimationStyle(R.style.animation_dialog);
        }else {
            setAnimationStyle(animStyle());
        }
    }

    /**
     * Each view may be null if the layout lacks its id. During construction no cancel listener is
     * set yet, so the cancel view falls back to calling cancel().
     */
    protected void initView(){
        titleTv = view.findViewById(R.id.dialog_title_tv);
        contentTv = view.findViewById(R.id.dialog_content_tv);
        confirmTv = view.findViewById(R.id.dialog_confirm_tv);
        cancelTv = view.findViewById(R.id.dialog_cancel_tv);
        if (confirmTv != null && onConfirmClickListener != null) {
            confirmTv.setOnClickListener(onConfirmClickListener);
        }
        if (cancelTv != null) {
            if (onCancelClickListener == null) {
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        cancel();
                    }
                });
            } else {
                cancelTv.setOnClickListener(onCancelClickListener);
            }
        }
    }

    protected WindowManager.LayoutParams setLayoutParams(WindowManager.LayoutParams lp) {
        // The scaled width is truncated to int, for example 0.8 of a 1080 px screen gives 864; the
        // height keeps its current value unless isMatchParentHeight is set.
        lp.width = (int) (ScreenUtil.getScreenWidth(context)*widthScale());
        if (isMatchParentHeight) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        return lp;
    }

    /**
     * set animation style to dialog
     *
     * @param styleRes animation style
     */
    private void setAnimationStyle(int styleRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setWindowAnimations(styleRes);
        } else {
            getWindow().setWindowAnimations(styleRes);
        }
    }

    @Override
    public void show() {
        // Repeat calls are ignored, and showing is skipped for a finishing BActivity whose window
        // may be gone; any other exception from super.show is printed and swallowed.
        if (isShowing()) {
            return;
        }
        if (getContext() instanceof BActivity && ((BActivity) getContext()).isFinishing()){
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Clears any running animation on the content view first; a dialog that is not showing is
        // not dismissed again.
        if (view != null) {
            view.clearAnimation();
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * 动画样式
     */
    public abstract int animStyle();

    /**
     * Set in initView; null when the layout has no view with the matching id.
     */
    private TextView contentTv;
    private TextView confirmTv;
    private TextView cancelTv;

    public void goneView(int resId){
        handleViewShowState(resId,View.GONE);
    }

    public void visibilityView(int resId){
        handleViewShowState(resId,View.VISIBLE);
    }

    /**
     * Does nothing when the content view is missing or the id is not found in it.
     */
    private void handleViewShowState(int resId,int showState){
        if (view != null) {
            View showView = view.findViewById(resId);
            if (showView != null) {
                showView.setVisibility(showState);
            }
        }
    }

    public void setTitle(String title) {
        setTitleResource(title, 0);
    }

    public void setTitle(CharSequence title) {
        setTitleResource(String.valueOf(title), 0);
    }

    public void setTitle(@StringRes int titleResId) {
        setTitleResource(null, titleResId);
    }

    /**
     * A non-empty string wins; otherwise a non-zero resource id is used; with neither, the view is
     * only made visible and keeps its old text. The content, confirm and cancel setters follow the
     * same rule.
     */
    private void setTitleResource(String title, int titleResId){
        if (titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(title)) {
                if (titleResId != 0) {
                    titleTv.setText(titleResId);
                }
            } else {
                titleTv.setText(title);
            }
        }
    }

    /**
     * Fraction of the screen width given to the dialog; it is read once, while the window is set
     * up during construction.
     */
    public abstract float widthScale();

    public void setContent(String content) {
        setContentResource(content, 0);
    }

    public void setContent(int contentId) {
        setContentResource(null, contentId);
    }

    private void setContentResource(String content, int contentId) {
        if (contentTv != null) {
            contentTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(content)) {
                if (contentId != 0) {
                    contentTv.setText(contentId);
                }
            } else {
                contentTv.setText(content);
            }
        }
    }

    public void setOnConfirmClickListener(View.OnClickListener onConfirmListener) {
        // Attached at once because initView has already run; the field keeps it as well.
        this.onConfirmClickListener = onConfirmListener;
        if (confirmTv != null) {
            confirmTv.setOnClickListener(onConfirmClickListener);
        }
    }


    public void setOnCancelClickListener(View.OnClickListener onCancelListener) {
        // Replaces the default cancel() handler from initView; passing null leaves the button with
        // no click action.
        this.onCancelClickListener = onCancelListener;
        if (cancelTv != null) {
            cancelTv.setOnClickListener(onCancelClickListener);
        }
    }

    public void setConfirmText(String confirmText) {
        setConfirmText(confirmText, 0);
    }

    public void setConfirmText(int confirmId) {
        setConfirmText(null, confirmId);
    }

    private void setConfirmText(String confirmText, int confirmId) {
        if (confirmTv != null) {
            confirmTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(confirmText)) {
                if (confirmId != 0) {
                    confirmTv.setText(confirmId);
                }
            } else {
                confirmTv.setText(confirmText);
            }
        }
    }

    public void setCancelText(String cancelText) {
        setCancelText(cancelText, 0);
    }

    public void setCancelText(int cancelId) {
        setCancelText(null, cancelId);
    }

    private void setCancelText(String cancelText, int cancelId) {
        if (cancelTv != null) {
            cancelTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(cancelText)) {
                if (cancelId != 0) {
                    cancelTv.setText(cancelId);
                }
            } else {
                cancelTv.setText(cancelText);
            }
        }
    }

    /**
     * Needs the layout to contain the cancel view, since cancelTv is used here without a null
     * check.
     */
    public void showCanceButton(boolean isShow){
        if (isShow){
            cancelTv.setVisibility(View.VISIBLE);
        }else {
            cancelTv.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the layout to contain the confirm view; confirmTv is used without a null check.
     */
    public void hideConfirmButton(){
        confirmTv.setVisibility(View.GONE);
    }
}
