/*
 * Bottom fragment dialog with a single text box that posts a comment on one resource, or a reply
 * when a commentId is given. show attaches it through a FragmentManager. initData binds the views,
 * sets the hint and opens the keyboard. send_btn checks login and non-empty text before addComment
 * sends the request. A successful post broadcasts CommentCallbackEvent over EventBus, which
 * MeditationCommentListDialog handles by reloading its list, and then closes this dialog.
 */
package com.gartenix.moreschool.functions.meditation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.requests.RComment;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.event.CommentCallbackEvent;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.dialog.BaseBottomFragmentDialog;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MeditationAddCommentDialog extends BaseBottomFragmentDialog implements View.OnClickListener {

    public EditText add_comment_tv;
    Dialog    dialog;
    String    resourceId;
    Context   mContext;
    String    commentId;
    String    hintText;

    public static void show(Context context, String hintText, String resourceId, String commentId, FragmentManager manager) {
        new MeditationAddCommentDialog(context, hintText,resourceId, commentId).show(manager);
    }

    /**
     * No field is set here; the existing check in initData closes a dialog built this way by
     * recreation.
     */
    public MeditationAddCommentDialog() {
    }

    public MeditationAddCommentDialog(Context context, String hintText, String resourceId, String commentId) {
        this.mContext = context;
        this.resourceId = resourceId;
        this.commentId = commentId;
        this.hintText = hintText;
    }

    /**
     * Configures the window before it is shown: outside touches cancel it, and the keyboard opens
     * with the dialog while the window resizes for it (ADJUST_RESIZE). The dialog fills the width
     * at the getHeight height, pinned to the bottom with a transparent background and the
     * dialog_comment animation.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        window.getDecorView().setPadding(0, 0, 0, 0);
        params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // getHeight reads a dimension through getContext(), so it needs the fragment attached, as
        // it is once onCreateDialog runs.
        params.height = getHeight();
        window.getDecorView().setBackgroundResource(R.drawable.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_comment);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void initViews(View view) {
        add_comment_tv = (EditText) view.findViewById(R.id.add_comment_tv);
        view.findViewById(R.id.add_comment_tv).setOnClickListener(this);
        view.findViewById(R.id.send_btn).setOnClickListener(this);
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        // A dialog recreated by the system has no resource to comment on, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        initViews(view);
        add_comment_tv.setHint(hintText);
        add_comment_tv.requestFocus();
        AndroidUtils.showKeyboard(add_comment_tv);
    }

    @Override
    public int getContentViewId() {
        return R.layout.meditation_comment_add;
    }

    /**
     * A null manager is silently ignored; otherwise the dialog is shown under a fixed tag string.
     */
    public void show(FragmentManager manager) {
        if (manager == null)
            return;
        show(manager, "SettlementSelectCouponDialog");
    }

    /**
     * Builds the request from fields set at construction. resourceId, and commentId when non-null,
     * are parsed with Integer.valueOf, so a non-numeric value or a null resourceId throws
     * NumberFormatException before anything is sent.
     */
    private void addComment() {
        showProgress();
        RComment rComment = new RComment();
        if (Utils.notNull(commentId)) {
            rComment.setComment_id(Integer.valueOf(commentId));
        }
        rComment.setResource_id(Integer.valueOf(resourceId));
        // The text is trimmed, matching the emptiness check in onClick, so "  hi " is sent as
        // "hi".
        rComment.setContent(add_comment_tv.getText().toString().trim());
        request.addresourceComments(rComment).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
            @Override
            public void onSuc(DataEntity<PEntity> response) {
                // The event is posted first so a subscribed list dialog starts reloading; the
                // progress indicator is then hidden before this dialog closes.
                EventBus.getDefault().post(new CommentCallbackEvent());
                dismissProgress();
                dismiss();
            }

            @Override
            public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                super.onFailure(call, t);
                dismissProgress();
                ToastUtils.showLongToast(mContext, "添加评论失败");
            }

            @Override
            public void onFail(DataEntity<PEntity> response) {
                super.onFail(response);
                dismissProgress();
                ToastUtils.showLongToast(mContext, "添加评论失败");
            }
        });
    }
    @Override
    public int getHeight() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.add_comment_height);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                // Login is checked before the text: a logged-out user is sent to LoginActivity and
                // nothing is posted, even when text has been entered.
                if (AndroidUtils.isLogin(getContext())) {
                    if (add_comment_tv.getText().toString().trim().equals("")) {
                        ToastUtils.showLongToast(mContext, "请输入要评论的内容");
                        return;
                    }
                    addComment();
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.add_comment_tv:
                break;
        }
    }
}
