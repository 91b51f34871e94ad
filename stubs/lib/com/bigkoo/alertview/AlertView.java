// Stand-in for AlertView (not served): an iOS-style alert or action sheet; destructive items come first, then the others, cancel is CANCELPOSITION.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds an iOS-style alert or action sheet as a plain Dialog of LinearLayouts and TextViews. The
 * dialog is made on the first show() and reused after that. A tap on any row dismisses the dialog
 * and then calls the listener with that row's position: destructive rows count from 0, the other
 * rows follow, and cancel gives CANCELPOSITION. Unlike the library, this stub animates nothing,
 * and null destructive entries are dropped.
 */
public class AlertView {

    public static final int CANCELPOSITION = -1;

    public enum Style {
        ActionSheet,
        Alert
    }

    private static final int COLOR_NORMAL = 0xff007aff;
    private static final int COLOR_DESTRUCTIVE = 0xffff3b30;

    private final Context context;
    private final Style style;
    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> destructive = new ArrayList<>();
    private final List<String> others = new ArrayList<>();
    private final OnItemClickListener onItemClickListener;
    private boolean cancelable = true;
    private Dialog dialog;

    private AlertView(Builder builder) {
        this.context = builder.context;
        this.style = builder.style == null ? Style.Alert : builder.style;
        this.title = builder.title;
        this.msg = builder.message;
        this.cancel = builder.cancel;
        if (builder.destructive != null) {
            for (String s : builder.destructive) if (s != null) destructive.add(s);
        }
        if (builder.others != null) others.addAll(Arrays.asList(builder.others));
        this.onItemClickListener = builder.onItemClickListener;
    }

    public AlertView setCancelable(boolean isCancelable) {
        this.cancelable = isCancelable;
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
        }
        return this;
    }

    public void show() {
        if (dialog == null) dialog = createDialog();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    private View panel() {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        panel.setBackground(bg);
        return panel;
    }

    private TextView text(String s, int color, float sp, boolean clickable) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(clickable ? 14 : 8);
        tv.setPadding(dp(16), pad, dp(16), pad);
        return tv;
    }

    private void addItem(LinearLayout parent, String s, int color, final int position, boolean horizontal) {
        TextView tv = text(s, color, 17, true);
        tv.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
        });
        LinearLayout.LayoutParams lp = horizontal
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(tv, lp);
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10), dp(10), dp(10), dp(10));

        LinearLayout main = (LinearLayout) panel();
        if (title != null) main.addView(text(title, 0xff8e8e93, style == Style.Alert ? 18 : 13, false));
        if (msg != null) main.addView(text(msg, 0xff8e8e93, 14, false));
        boolean twoButtons = style == Style.Alert && cancel != null && destructive.size() + others.size() == 1;
        LinearLayout items = main;
        if (twoButtons) {
            items = new LinearLayout(context);
            items.setOrientation(LinearLayout.HORIZONTAL);
            main.addView(items);
            addItem(items, cancel, COLOR_NORMAL, CANCELPOSITION, true);
        }
        int position = 0;
        for (String s : destructive) addItem(items, s, COLOR_DESTRUCTIVE, position++, twoButtons);
        for (String s : others) addItem(items, s, COLOR_NORMAL, position++, twoButtons);
        root.addView(main);
        if (cancel != null && !twoButtons) {
            if (style == Style.ActionSheet) {
                LinearLayout cancelPanel = (LinearLayout) panel();
                addItem(cancelPanel, cancel, COLOR_NORMAL, CANCELPOSITION, false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = dp(8);
                root.addView(cancelPanel, lp);
            } else {
                addItem(main, cancel, COLOR_NORMAL, CANCELPOSITION, false);
            }
        }
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(style == Style.ActionSheet ? WindowManager.LayoutParams.MATCH_PARENT : dp(300),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    public static class Builder {
        private Context context;
        private Style style;
        private String title;
        private String message;
        private String cancel;
        private String[] destructive;
        private String[] others;
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }
}
