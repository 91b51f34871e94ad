/*
 * Shows an invite ranking in which each row carries its rank number, the user's nickname and
 * avatar, and two counts from InviteRankList.InviteRank; a tapped row is reported to the
 * OnItemSelectListener. setData copies the entries into the adapter's own list. The rank shown is
 * the entry's place in that list, so entries must arrive already in ranking order.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.InviteRankList;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class InviteRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<InviteRankList.InviteRank> mList = new ArrayList<>();
    OnItemSelectListener onItemSelectListener;

    public InviteRankAdapter(Context mContext, OnItemSelectListener onItemSelectListener) {
        this.mContext = mContext;
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setData(ArrayList<InviteRankList.InviteRank> courseList2){
        // Clear then addAll makes a full replace into the adapter's own list, so later changes to
        // the caller's list do not reach the rows until setData runs again; null leaves it empty.
        mList.clear();
        if (courseList2 != null) {
            mList.addAll(courseList2);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the item root's XML layout params
        // be built for the RecyclerView, which attaches the view itself later.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_invite_rank, parent, false);
        DayViewHolder holder = new DayViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder viewHolder = (DayViewHolder) holder;
            InviteRankList.InviteRank bean = mList.get(position);

            // Ranks are 1-based: position 0 shows 1, and position 9 shows 10.
            viewHolder.index_tv.setText(String.valueOf(position + 1));

            viewHolder.name_tv.setText(bean.nickname);
            // Appending an empty string turns the count into text, so setText gets a CharSequence
            // rather than a number that the int overload would read as a resource id.
            viewHolder.invite_total_count.setText(bean.users + "");
            viewHolder.member_days.setText(bean.days + "");
            GlideLoadUtil.Companion.getInstance().displayCircleImage(mContext, bean.logo, viewHolder.user_head);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemSelectListener.onSelect(bean);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }


    class DayViewHolder extends RecyclerView.ViewHolder {
        ImageView user_head;
        TextView index_tv;
        TextView name_tv;
        TextView invite_total_count;
        TextView member_days;
        public DayViewHolder(View itemView) {
            super(itemView);
            index_tv = itemView.findViewById(R.id.index_tv);
            user_head = itemView.findViewById(R.id.user_head);
            name_tv = itemView.findViewById(R.id.name_tv);
            invite_total_count = itemView.findViewById(R.id.invite_total_count);
            member_days = itemView.findViewById(R.id.member_days);
        }
    }
}
