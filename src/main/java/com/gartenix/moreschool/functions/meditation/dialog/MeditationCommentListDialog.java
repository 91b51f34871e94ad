/*
 * Bottom fragment dialog that lists comments on one resource in a pull-to-refresh RecyclerView and
 * lets the user like, reply to and add comments. The caller's first page is rendered directly in
 * initData. Later pages come from getCommentList, where a pull-down, an add or a
 * CommentCallbackEvent sets mIsRefreshing and asks from 0, and a pull-up sets mIsLoading and asks
 * from last_id. Each response is nested by convertComment and passed to showCommentDialog, whose
 * types 1, 2 and 3 (rows, empty page, failure) update resultCommentList, last_id, both flags and
 * the pull mode. EventBus registration in initData is undone in onDestroy.
 */
package com.gartenix.moreschool.functions.meditation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.MeditationGroupCommentListAdapter;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.requests.RComment;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.MeditationComment;
import com.gartenix.moreschool.entities.response.PComment;
import com.gartenix.moreschool.event.CommentCallbackEvent;
import com.gartenix.moreschool.event.CommentCountEvent;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.dialog.BaseBottomFragmentDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MeditationCommentListDialog extends BaseBottomFragmentDialog implements View.OnClickListener, MeditationGroupCommentListAdapter.CommentListener, PullToRefreshBase.OnRefreshListener2 {
    public View               parent_layout;
    /**
     * mIsRefreshing and mIsLoading mark which kind of request is pending; showCommentDialog reads
     * them to replace or append a page and resets them when the response arrives.
     */
    private boolean           mIsRefreshing = false;
    private boolean           mIsLoading    = false;
    PullToRefreshRecyclerView pull_refresh_list;
    RecyclerView              recyclerView;
    MeditationGroupCommentListAdapter adapter;
    public View empty_view;
    public TextView     add_comment_tv, comment_count;
    Context             mContext;
    String              resourceId;
    MeditationComment   meditationComment;
    /**
     * Paging value sent with each load-more request; a refresh sends 0 instead. It holds the value
     * from the last page shown.
     */
    int                 last_id;
    String              commentId;
    /**
     * Handed to the adapter at construction and only mutated in place (clear, addAll), never
     * reassigned.
     */
    ArrayList<PComment> resultCommentList = new ArrayList<>();

    public static void show(Context context, String resourceId, MeditationComment meditationComment, FragmentManager manager) {
        new MeditationCommentListDialog(context, resourceId, meditationComment).show(manager);
    }

    public MeditationCommentListDialog() {
    }

    public MeditationCommentListDialog(Context context, String resourceId, MeditationComment meditationComment) {
        this.mContext = context;
        this.resourceId = resourceId;
        this.meditationComment = meditationComment;
        // A null meditationComment leaves last_id at 0, and the initial showCommentDialog(null)
        // then renders nothing, leaving the list empty.
        if (Utils.notNull(meditationComment)) {
            this.last_id = meditationComment.last_id;
        }
    }

    public void initViews(View view) {
        add_comment_tv = (TextView) view.findViewById(R.id.add_comment_tv);
        parent_layout = view.findViewById(R.id.parent_layout);
        pull_refresh_list = (PullToRefreshRecyclerView) view.findViewById(R.id.recyclerView);
        empty_view = view.findViewById(R.id.empty_view);
        comment_count = view.findViewById(R.id.comment_count);

        view.findViewById(R.id.close_btn).setOnClickListener(this);
        view.findViewById(R.id.add_comment_tv).setOnClickListener(this);
        view.findViewById(R.id.send_btn).setOnClickListener(this);
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        // Registration comes before the recreation check, so even a dialog that dismisses right
        // away is registered, and it is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // A dialog recreated by the system has no resource to list comments of, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        initViews(view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = pull_refresh_list.getRefreshableView();
        // BOTH enables pull-down refresh and pull-up paging; showCommentDialog narrows this to
        // PULL_FROM_START once an empty page arrives.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        adapter = new MeditationGroupCommentListAdapter(mContext, resultCommentList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        // The first page comes from the caller, not the network. With both flags false, a
        // non-empty page is appended and its last_id kept, while an empty one clears and hides the
        // list.
        showCommentDialog(meditationComment);
    }

    @Override
    public int getContentViewId() {
        return R.layout.meditation_comment_list;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);//点击dialog外部可以dismiss dialog
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // ADJUST_NOTHING keeps the window from resizing when the keyboard opens for the inline
        // add_comment_tv.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = getHeight();
        window.getDecorView().setBackgroundResource(R.drawable.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_comment);
        return dialog;
    }

    public void show(FragmentManager manager) {
        if (manager == null)
            return;
        show(manager, "SettlementSelectCouponDialog");
    }
    /**
     * CommentCallbackEvent is posted by MeditationAddCommentDialog after a successful post, so the
     * list reloads from the start to include the new comment or reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentCallbackEvent event) {
        /*添加评论回调事件*/
        mIsRefreshing = true;
        getCommentList();
    }

    private void showCommentDialog(MeditationComment meditationComment) {
        if (Utils.notNull(meditationComment)) {
            // A null or empty list picks type 2, the empty-page branch; anything else is type 1.
            // The count label shows sum_comments from the response, not the number of rows loaded.
            int type = meditationComment.list == null || meditationComment.list.size() == 0 ? 2 : 1;
            comment_count.setText(meditationComment.sum_comments + "条评论");
            showCommentDialog(type, convertComment(meditationComment.list), meditationComment.last_id);
        }
    }

    private void getCommentList() {
        // Which paging value is sent depends only on mIsRefreshing at the moment of the call: 0
        // for a refresh, otherwise the stored last_id.
        request.getResourceCommentList(resourceId, mIsRefreshing ? 0 : last_id).enqueue(new ResponseCallback<DataEntity<MeditationComment>>() {
            @Override
            public void onSuc(DataEntity<MeditationComment> response) {
                MeditationComment meditationComment = null;
                if (response.getData() != null) {
                    meditationComment = response.getData();
                    // CommentCountEvent carries the server's total for any EventBus subscriber
                    // that shows a comment count.
                    EventBus.getDefault().post(new CommentCountEvent(meditationComment.sum_comments));
                } else {
                    // With no data object the failure branch runs, and the showCommentDialog(null)
                    // call that follows does nothing.
                    showCommentDialog(3, null, 0);
                }
                showCommentDialog(meditationComment);
            }
            @Override
            public void onFailure(Call<DataEntity<MeditationComment>> call, Throwable t) {
                super.onFailure(call, t);
                showCommentDialog(3, null, 0);
            }

            @Override
            public void onFail(DataEntity<MeditationComment> response) {
                super.onFail(response);
                showCommentDialog(3, null, 0);
            }
        });
    }

    private void showCommentDialog(int type, ArrayList<PComment> list, int last_id) {
        // Every outcome hides the progress indicator, whether a pull-down, addComment or doLike
        // showed it.
        dismissProgress();
        switch (type) {
            case 1:
                // A refresh replaces the rows and a page load appends them; both store the new
                // last_id for the next pull-up. For example, with 20 rows loaded, a pull-up
                // returning 10 rows with last_id 30 leaves 30 rows and sends 30 next time, while a
                // refresh returning the same page leaves 10 rows.
                if (mIsRefreshing) {
                    this.last_id = last_id;
                    resultCommentList.clear();
                    mIsRefreshing = false;
                } else {
                    this.last_id = last_id;
                    mIsLoading = false;
                }
                if (AndroidUtils.notNullWithListSize(list)) {
                    resultCommentList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                pull_refresh_list.getRefreshableView().scrollToPosition(resultCommentList.size());
                pull_refresh_list.onRefreshComplete();
                // BOTH re-enables pull-up, which an earlier empty page switched off.
                pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                pull_refresh_list.setVisibility(View.VISIBLE);
                break;
            case 2:
                // An empty page after a pull-up keeps the rows loaded so far. An empty result on a
                // refresh or on the first render clears the rows and hides the list. Either way,
                // pull-up stays off until a non-empty page restores BOTH.
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    mIsRefreshing = false;
                    resultCommentList.clear();
                    pull_refresh_list.setVisibility(View.GONE);
                }
                pull_refresh_list.onRefreshComplete();
                pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case 3:
                mIsRefreshing = false;
                mIsLoading = false;
                // A failure hides the list and shows empty_view only when no comments are
                // loaded.
                if (!AndroidUtils.notNullWithListSize(resultCommentList)) {
                    pull_refresh_list.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    pull_refresh_list.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                }
                pull_refresh_list.onRefreshComplete();
                break;
        }
    }

    /**
     * Nests a flat page into a tree and returns only top-level comments (parent_id 0), or null for
     * a null or empty input. A LinkedHashMap keyed by id keeps input order, and a later duplicate
     * id replaces the earlier comment at the earlier position. Each reply is appended to its
     * parent's child_list, which is created when null, and a reply whose parent is not in this
     * page is dropped. For example, ids 5 (parent 0), 7 (parent 5) and 9 (parent 3) give [5], with
     * 5's children [7], and 9 is lost.
     */
    private ArrayList<PComment> convertComment(ArrayList<PComment> allCommentList) {
        // 遍历评论列表为每条回复填回复对象
        ArrayList<PComment> resultList = null;
        if (Utils.notNullWithListSize(allCommentList)) {
            resultList = new ArrayList<PComment>();
            Map<Integer, PComment> commentMap = new LinkedHashMap<Integer, PComment>();
            for (PComment comment : allCommentList) {
                commentMap.put(comment.getId(), comment);
            }

            Set<Integer> commentIds = commentMap.keySet();
            for (int id : commentIds) {
                PComment comment = commentMap.get(id);

                int parentId = comment.getParent_id();
                if (parentId == 0){
                    resultList.add(comment);
                    continue;
                }
                // A reply to a reply attaches to that reply, so it is reachable only through the
                // reply's child_list, not directly from resultList.
                PComment parentComment = commentMap.get(parentId);
                if (parentComment != null) {
                    if (parentComment.getChild_list() == null) {
                        ArrayList<PComment> subCommentList = new ArrayList<PComment>();
                        parentComment.setChild_list(subCommentList);
                    }
                    parentComment.getChild_list().add(comment);
                }
            }
        }
        return resultList;
    }
    /**
     * Posts the text typed in the inline add_comment_tv; resourceId must parse as an integer. A
     * success clears the box and reloads from the start, while a failure keeps the text and shows
     * a toast.
     */
    private void addComment() {
        showProgress();
        RComment rComment = new RComment();
        if (Utils.notNull(commentId)) {
            rComment.setComment_id(Integer.valueOf(commentId));
        }
        rComment.setResource_id(Integer.valueOf(resourceId));
        rComment.setContent(add_comment_tv.getText().toString().trim());
        request.addresourceComments(rComment).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
            @Override
            public void onSuc(DataEntity<PEntity> response) {
                add_comment_tv.setText("");
                dismissProgress();
                mIsRefreshing = true;
                getCommentList();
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
    public void doLike(int comment_id) {
        showProgress();
        request.doResourceCommentLike(comment_id).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
            @Override
            public void onSuc(DataEntity<PEntity> response) {

                dismissProgress();
            }

            @Override
            public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                super.onFailure(call, t);
                dismissProgress();
            }

            @Override
            public void onFail(DataEntity<PEntity> response) {
                super.onFail(response);
                dismissProgress();
            }
        });
    }
    @Override
    public void doReply(String contentName, int id) {
        // Opens the add dialog with contentName as the hint and the comment's id as commentId, so
        // the post is sent as a reply. The list refreshes through CommentCallbackEvent once that
        // post succeeds.
        MeditationAddCommentDialog.show(getContext(), contentName, resourceId, String.valueOf(id), getFragmentManager());

    }

    @Override
    public int getHeight() {
        // Eighty percent of the screen height in integer math, multiplying first: a 1999 px screen
        // gives 1999 * 8 / 10 = 1599 px.
        return ScreenUtil.getScreenHeight(mContext) * 8 / 10;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.add_comment_tv:
                // Opens the separate add dialog for a top-level comment, with a null commentId.
                MeditationAddCommentDialog.show(getContext(), "留下你的精彩评论吧", resourceId, null,getFragmentManager());
                break;
            case R.id.send_btn:
                if (add_comment_tv.getText().toString().trim().equals("")) {
                    ToastUtils.showLongToast(mContext, "请输入要评论的内容");
                    return;
                }
                addComment();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Ignored while either flag shows a request pending; otherwise the refresh asks from 0
        // behind the progress indicator.
        if (mIsRefreshing || mIsLoading) {
            return;
        }
        mIsRefreshing = true;
        showProgress();
        getCommentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Marks a page load, so getCommentList sends last_id and showCommentDialog appends the
        // result.
        mIsLoading = true;
        getCommentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
