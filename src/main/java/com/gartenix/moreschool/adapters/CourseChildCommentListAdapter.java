/*
 * Renders a thread of reply comments, each row with the author's avatar and name, date, text, like
 * count and a reply action, and with its own replies nested in an inner list. Each reply that has
 * children gets a new instance of this adapter for its inner list, given the same listener and
 * that reply's author as parentUser. Names therefore read as "author 回复 parent" at every depth. A
 * like tap changes the comment object and redraws before the listener is told. A reply tap hands
 * the listener a hint and the comment id.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.PComment;
import com.gartenix.moreschool.entities.response.PUserMain;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseChildCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed on to every nested adapter created in onBindViewHolder, so likes and replies from any
     * depth reach this one listener.
     */
    CourseGroupCommentListAdapter.CourseCommentListener onItemSelectListener;

    private ArrayList<PComment> mList = new ArrayList<>();
    private Context mContext;

    /**
     * Author of the comment these replies answer. When present, each row's name also shows who is
     * being replied to.
     */
    PUserMain parentUser;

    /**
     * The given list is kept, not copied, so setData clears and refills the caller's list as well.
     */
    public CourseChildCommentListAdapter(Context context, CourseGroupCommentListAdapter.CourseCommentListener pListener, ArrayList<PComment> pList, PUserMain parentUser) {
        this.mContext = context;
        onItemSelectListener = pListener;
        mList = pList;
        this.parentUser = parentUser;
    }

    public void setData(List<PComment> pClassList) {
        mList.clear();
        if (pClassList != null)
            mList.addAll(pClassList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(mContext, R.layout.item_reply_comment_list, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            ItemViewHolder mHolder = (ItemViewHolder) holder;

            final PComment bean = mList.get(position);
            // The avatar is loaded when the author has an avatar URL and cleared otherwise; the
            // name is set whenever there is an author.
            if ((bean.getUser() != null && bean.getUser().getHead_img() != null)) {
                GlideLoadUtil.Companion.getInstance().displayCircleImage(mContext, bean.getUser().getHead_img(), mHolder.thumb_iv);
            } else {
                mHolder.thumb_iv.setImageDrawable(null);
            }
            if (bean.getUser() != null) {
                if (Utils.notNull(parentUser)) {
                    mHolder.name_tv.setText(bean.getUser().getName() + " 回复 " + parentUser.getName());
                } else {
                    mHolder.name_tv.setText(bean.getUser().getName());
                }
            } else {
                mHolder.name_tv.setText("");
            }
            // Date and content are shown exactly as the comment object holds them.
            mHolder.date_tv.setText(bean.getCreated_at());
            mHolder.content_tv.setText(bean.getContent());
            mHolder.like_tv.setText(bean.getLikes() + "");

            mHolder.like_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(bean.is_like() == 1 ? R.drawable.icon_comment_like_foucs : R.drawable.icon_comment_like_normal), null, null);
            //点赞
            mHolder.like_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Optimistic toggle: with likes "5" and is_like 0, a tap makes the comment
                    // liked with "6". A second tap returns it to 0 and "5".
                    int num = Utils.toInt(bean.getLikes());
                    if (bean.is_like() == 1) {
                        bean.set_like(0);
                        num--;
                    } else {
                        bean.set_like(1);
                        num++;
                    }
                    bean.setLikes(String.valueOf(num));
                    // The redraw picks up the new count and icon, which onBindViewHolder sets from
                    // the comment object.
                    notifyDataSetChanged();
                    // The listener gets only the comment id, after the local state has already
                    // changed.
                    onItemSelectListener.doLike(bean.getId());
                }
            });
            //回复
            mHolder.reply_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the reply has no author the hint is just "回复@".
                    String hint = "回复@" + (bean.getUser() != null ? bean.getUser().getName() : "");
                    onItemSelectListener.doReply(hint, bean.getId());
                }
            });

            // The layout manager and nested adapter are rebuilt on every bind, so a recycled row
            // never keeps another comment's replies.
            if (AndroidUtils.notNull(bean.getChild_list())) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                mHolder.reply_recyclerView.setHasFixedSize(true);
                linearLayoutManager.setSmoothScrollbarEnabled(true);
                linearLayoutManager.setAutoMeasureEnabled(true);
                // With nested scrolling off, the inner list does not scroll on its own inside the
                // outer list.
                mHolder.reply_recyclerView.setNestedScrollingEnabled(false);
                mHolder.reply_recyclerView.setLayoutManager(linearLayoutManager);

                // This reply's author becomes parentUser for the nested rows. Nesting stops at
                // replies whose child list fails the check above.
                CourseChildCommentListAdapter courseChildCommentListAdapter = new CourseChildCommentListAdapter(mContext, onItemSelectListener, bean.getChild_list(), bean.getUser());
                mHolder.reply_recyclerView.setAdapter(courseChildCommentListAdapter);

                mHolder.reply_recyclerView.setVisibility(View.VISIBLE);
            } else {
                // Hidden again for replies without children, so a recycled row doesn't show an old
                // inner list.
                mHolder.reply_recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor counts as empty.
        return this.mList != null ? this.mList.size() : 0;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb_iv;
        TextView name_tv, content_tv, date_tv, reply_tv, like_tv;
        RecyclerView reply_recyclerView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb_iv = itemView.findViewById(R.id.thumb_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            content_tv = itemView.findViewById(R.id.content_tv);
            date_tv = itemView.findViewById(R.id.date_tv);
            reply_tv = itemView.findViewById(R.id.reply_tv);
            like_tv = itemView.findViewById(R.id.like_tv);
            reply_recyclerView = itemView.findViewById(R.id.reply_recyclerView);
        }
    }

}
