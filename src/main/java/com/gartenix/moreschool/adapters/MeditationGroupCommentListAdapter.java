/*
 * Shows a list of comments, each with the author's avatar and name, date, text, a like counter and
 * a nested list of replies. The adapter works on the list passed to its constructor rather than a
 * copy. It reports user actions through CommentListener. A reply tap sends prefix text and the
 * comment id. A like tap first flips the like state and count on the bean, redraws the list and
 * then calls doLike. Replies in child_list are bound through MeditationChildCommentListAdapter
 * with the same listener, so nested rows report to the same callbacks.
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

public class MeditationGroupCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<PComment> mList = new ArrayList<>();
    CommentListener onItemSelectListener;


    public MeditationGroupCommentListAdapter(Context mContext, ArrayList<PComment> mList, CommentListener selectListener) {
        this.mContext = mContext;
        // The adapter keeps the caller's list itself, so changes the caller makes show only after
        // a notify call. A null list yields zero rows through getItemCount.
        this.mList = mList;
        this.onItemSelectListener = selectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(mContext, R.layout.item_comment, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final PComment bean = mList.get(position);
            // Without a user, the name is cleared so a recycled row does not show the previous
            // author. The avatar is loaded only when the user has a head image.
            if (bean.getUser() != null) {
                if (bean.getUser().getHead_img() != null) {
                    GlideLoadUtil.Companion.getInstance().displayCircleImage(mContext, bean.getUser().getHead_img(), itemViewHolder.thumb_iv);
                }
                itemViewHolder.name_tv.setText(bean.getUser().getName());
            } else {
                itemViewHolder.name_tv.setText("");
            }
            itemViewHolder.date_tv.setText(bean.getCreated_at());
            itemViewHolder.content_tv.setText(bean.getContent());
            itemViewHolder.like_tv.setText(String.valueOf(bean.getLikes()));
            // The focused like icon is used only when is_like is exactly 1. Any other value shows
            // the normal icon.
            itemViewHolder.like_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(bean.is_like() == 1 ? R.drawable.icon_comment_like_foucs :
                    R.drawable.icon_comment_like_normal), null, null);

            itemViewHolder.reply_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply text is the fixed reply prefix and an at sign followed by the
                    // author's name. When the comment has no user, it is just the prefix and the
                    // at sign. The comment id is passed along as pid.
                    String cText = "回复@" + (bean.getUser() != null ? bean.getUser().getName() : "");
                    onItemSelectListener.doReply(cText, bean.getId());
                }
            });

            itemViewHolder.like_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is updated before the listener is told. The likes value is parsed,
                    // moved by one in the direction of the toggle and stored back as a string. For
                    // example, likes "12" with is_like 0 becomes is_like 1 and likes "13", and a
                    // second tap returns to 0 and "12".
                    int like = Utils.toInt(bean.getLikes());
                    if (bean.is_like() == 1) {
                        bean.set_like(0);
                        like = like - 1;
                    } else {
                        bean.set_like(1);
                        like = like + 1;
                    }
                    bean.setLikes(String.valueOf(like));
                    // Every row is redrawn, this one included, so the new count and icon show
                    // before doLike runs.
                    notifyDataSetChanged();
                    onItemSelectListener.doLike(bean.getId());
                }
            });

            // A fresh layout manager and child adapter are built on every bind, since the holder
            // may last have shown another comment's replies. Nested scrolling is turned off so
            // scroll gestures are handled by the outer list.
            if (AndroidUtils.notNull(bean.getChild_list())) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                itemViewHolder.reply_recyclerView.setHasFixedSize(true);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                itemViewHolder.reply_recyclerView.setNestedScrollingEnabled(false);
                itemViewHolder.reply_recyclerView.setLayoutManager(layoutManager);
                MeditationChildCommentListAdapter groupCommentListAdapter = new MeditationChildCommentListAdapter(mContext, onItemSelectListener, bean.getChild_list(), null);
                itemViewHolder.reply_recyclerView.setAdapter(groupCommentListAdapter);
                itemViewHolder.reply_recyclerView.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.reply_recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Callbacks for the two row actions. In both, pid is the id of the comment whose row was
     * tapped.
     */
    public interface CommentListener {
        public void doReply(String cText, int pid);

        public void doLike(int pid);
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

}
