/*
 * Renders course comments, each with avatar, name, date, text, like count and reply button, plus a
 * nested list of replies when the comment has any. The host supplies comments through setData and
 * hears about user actions through CourseCommentListener. A reply tap sends a prefixed author name
 * and the comment id to doReply. A like tap flips the local like state and count, redraws, then
 * calls doLike. Nested reply rows are drawn by CourseChildCommentListAdapter, which is given the
 * same listener instance.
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
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

/**
 * 描述： 课程-分组评论列表
 */
public class CourseGroupCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list passed to setData, not a copy, so the caller's later edits show on the next
     * redraw; getItemCount treats null as empty.
     */
    public ArrayList<PComment> mList;
    private Context mContext;

    /**
     * Receives actions from this list and is also handed to every nested reply adapter built in
     * onBindViewHolder.
     */
    CourseCommentListener onItemSelectListener;

    public CourseGroupCommentListAdapter(Context mContext, CourseCommentListener onItemSelectListener) {
        this.mList = new ArrayList<>();
        this.mContext = mContext;
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setData(ArrayList<PComment> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the root layout params in item_comment are not resolved
        // against the RecyclerView.
        return new ItemViewHolder(View.inflate(mContext, R.layout.item_comment, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = ((ItemViewHolder) viewHolder);
            final PComment bean = mList.get(i);
            // The avatar is loaded only when the user and the head image are both present,
            // otherwise it is cleared. The name is shown whenever there is a user.
            if (bean.getUser() != null && bean.getUser().getHead_img() != null) {
                GlideLoadUtil.Companion.getInstance().displayCircleImage(mContext, bean.getUser().getHead_img(), holder.thumb_iv);
            } else {
                holder.thumb_iv.setImageDrawable(null);
            }
            holder.name_tv.setText(bean.getUser() != null ? bean.getUser().getName() : "");
            holder.date_tv.setText(bean.getCreated_at());
            holder.content_tv.setText(bean.getContent());
            holder.like_tv.setText(String.valueOf(bean.getLikes()));
            // The like icon follows is_like: 1 selects the focused drawable, any other value the
            // normal one.
            holder.like_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(bean.is_like() == 1 ? R.drawable.icon_comment_like_foucs : R.drawable.icon_comment_like_normal), null, null);
            holder.reply_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply prefix is joined with the author's name, or nothing when the
                    // comment has no user, and sent with this comment's id as the parent id.
                    String toName = "回复@"+(bean.getUser() != null ? bean.getUser().getName() : "");
                    onItemSelectListener.doReply(toName,bean.getId());
                }
            });
            holder.like_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked example: likes "5" with is_like 0 becomes is_like 1 and likes "6",
                    // and a second tap returns to 0 and "5". The bean is changed in place, so the
                    // new state survives later rebinds.
                    int likesNum = Utils.toInt(bean.getLikes());
                    if (bean.is_like() == 1) {
                        bean.set_like(0);
                        likesNum--;
                    } else {
                        bean.set_like(1);
                        likesNum++;
                    }
                    bean.setLikes(String.valueOf(likesNum));
                    // The whole list is redrawn before the host is told, so the new count and icon
                    // show immediately, whatever doLike does afterwards.
                    notifyDataSetChanged();

                    onItemSelectListener.doLike(bean.getId());
                }
            });

            // A fresh layout manager and child adapter are set on every bind, so a recycled holder
            // shows this comment's replies. Nested scrolling is off so the outer list handles
            // scroll gestures.
            if(AndroidUtils.notNull(bean.getParent_list())){
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.reply_recyclerView.setHasFixedSize(true);

                manager.setSmoothScrollbarEnabled(true);
                manager.setAutoMeasureEnabled(true);
                holder.reply_recyclerView.setNestedScrollingEnabled(false);

                holder.reply_recyclerView.setLayoutManager(manager);
                CourseChildCommentListAdapter adapter = new CourseChildCommentListAdapter(mContext, onItemSelectListener,bean.getParent_list(),null);
                holder.reply_recyclerView.setAdapter(adapter);
                holder.reply_recyclerView.setVisibility(View.VISIBLE);
            }else{
                // Hiding the nested list keeps a recycled row from still showing a previous
                // comment's replies.
                holder.reply_recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb_iv;
        TextView name_tv;
        TextView content_tv;
        TextView date_tv;
        TextView reply_tv;
        TextView like_tv;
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


    /**
     * 回调接口
     */
    public interface CourseCommentListener {
        /**
         * content receives the prefixed author name built in the reply click; parentCommentId is
         * the id of the tapped comment.
         */
        public void doReply(String content, int parentCommentId);
        /**
         * Called only after the local like flag and count have already been toggled and redrawn.
         */
        public void doLike(int parentCommentId);

    }
}
