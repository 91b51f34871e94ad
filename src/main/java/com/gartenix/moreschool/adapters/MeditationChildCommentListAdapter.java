/*
 * Shows a thread of comment replies, nesting itself for deeper replies. Each row shows the author
 * (as "X 回复 Y" when a parent author is known), the date, the content and a like count. A comment
 * with its own child_list gets a nested RecyclerView backed by a new adapter of this same class,
 * whose parent user is that comment's author. Like and reply taps go to the CommentListener from
 * MeditationGroupCommentListAdapter, which is passed down unchanged to every nesting level.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MeditationChildCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PComment> mList = new ArrayList<>();
    private Context mContext;
    MeditationGroupCommentListAdapter.CommentListener onItemSelectListener;
    /**
     * The author of the comment these rows reply to. When it is non-null, each row's name reads
     * "reply author 回复 parent author".
     */
    PUserMain parentUser;


    public MeditationChildCommentListAdapter(Context context, MeditationGroupCommentListAdapter.CommentListener onItemSelectListener, ArrayList<PComment> datas, PUserMain parentUser) {
        mContext = context;
        this.onItemSelectListener = onItemSelectListener;
        // Keeps the caller's list object itself, so setData clears and refills that same list, and
        // like toggles change beans that the caller also holds.
        this.mList = datas;
        this.parentUser = parentUser;
    }


    public void setData(List<PComment> mList) {
        this.mList.clear();
        if (mList != null) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout_* attributes are not applied and
        // RecyclerView supplies default layout params.
        return new ItemViewHolder(View.inflate(mContext, R.layout.item_reply_comment_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            PComment bean = mList.get(position);
            // When there is no user, the name is set to empty text so a recycled row does not keep
            // the previous author's name.
            if (bean.getUser() != null) {
                if (bean.getUser().getHead_img() != null) {
                    GlideLoadUtil.Companion.getInstance().displayCircleImage(mContext, bean.getUser().getHead_img(), itemViewHolder.thumb_iv);
                }
                if (Utils.notNull(parentUser)) {
                    itemViewHolder.name_tv.setText(bean.getUser().getName() + " 回复 " + parentUser.getName());
                } else {
                    itemViewHolder.name_tv.setText(bean.getUser().getName());
                }
            } else {
                itemViewHolder.name_tv.setText("");
            }
            itemViewHolder.date_tv.setText(bean.getCreated_at());
            itemViewHolder.content_tv.setText(bean.getContent());
            itemViewHolder.like_tv.setText("" + bean.getLikes());
            itemViewHolder.like_tv.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(bean.is_like() == 1 ? R.drawable.icon_comment_like_foucs : R.drawable.icon_comment_like_normal), null, null);
            itemViewHolder.like_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the like state locally before telling the listener. For example, likes
                    // "5" with is_like 1 becomes is_like 0 and "4", and with is_like 0 it becomes
                    // 1 and "6". notifyDataSetChanged then redraws every row so the icon and count
                    // update, and doLike receives the comment id.
                    int likes = Utils.toInt(bean.getLikes());
                    if (bean.is_like() == 1) {
                        bean.set_like(0);
                        likes = likes - 1;
                    } else {
                        bean.set_like(1);
                        likes = likes + 1;
                    }
                    bean.setLikes(String.valueOf(likes));
                    notifyDataSetChanged();
                    onItemSelectListener.doLike(bean.getId());
                }
            });

            itemViewHolder.reply_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //@+名字
                    String reply = "回复" + "@" + (bean.getUser() != null ? bean.getUser().getName() : "");
                    onItemSelectListener.doReply(reply, bean.getId());
                }
            });


            //add child
            if (AndroidUtils.notNull(bean.getChild_list())) {
                LinearLayoutManager layoutManager = new LinearLayoutManager((mContext));
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                itemViewHolder.reply_recyclerView.setHasFixedSize(true);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                itemViewHolder.reply_recyclerView.setNestedScrollingEnabled(false);
                itemViewHolder.reply_recyclerView.setLayoutManager(layoutManager);
                MeditationChildCommentListAdapter mAdapter = new MeditationChildCommentListAdapter(mContext, onItemSelectListener, bean.getChild_list(), bean.getUser());
                itemViewHolder.reply_recyclerView.setAdapter(mAdapter);
                itemViewHolder.reply_recyclerView.setVisibility(View.VISIBLE);
            } else {
                // The nested list is hidden when there are no children, so a recycled row does not
                // show an earlier comment's replies.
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
     * Looks up the row's views, including the nested reply list, once per holder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb_iv;
        TextView content_tv, date_tv, reply_tv, like_tv;
        TextView name_tv;
        RecyclerView reply_recyclerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumb_iv = (ImageView) itemView.findViewById(R.id.thumb_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            content_tv = (TextView) itemView.findViewById(R.id.content_tv);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
            reply_tv = (TextView) itemView.findViewById(R.id.reply_tv);
            like_tv = (TextView) itemView.findViewById(R.id.like_tv);
            reply_recyclerView = (RecyclerView) itemView.findViewById(R.id.reply_recyclerView);
        }

    }

}
