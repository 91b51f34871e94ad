/*
 * Lists invite records, one row per InviteRecordList.InviteRecord with its date and a count, and
 * passes a tapped row's record to the OnItemSelectListener given at construction. setData copies
 * the records into the adapter's own list and redraws. RecyclerView then binds each row by
 * position.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.InviteRecordList;

import java.util.ArrayList;

public class InviteRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<InviteRecordList.InviteRecord> mList = new ArrayList<>();
    OnItemSelectListener onItemSelectListener;

    public InviteRecordAdapter(Context mContext, OnItemSelectListener onItemSelectListener) {
        this.mContext = mContext;
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setData(ArrayList<InviteRecordList.InviteRecord> courseList2){
        // Copy-in replace: the adapter keeps its own list, so a null argument just empties it and
        // later edits to the caller's list are not seen.
        mList.clear();
        if (courseList2 != null) {
            mList.addAll(courseList2);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_invite_record, parent, false);
        DayViewHolder holder = new DayViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder viewHolder = (DayViewHolder) holder;
            InviteRecordList.InviteRecord bean = mList.get(position);

            viewHolder.invite_date_tv.setText(bean.date);
            // The count is concatenated with an empty string so setText receives text, not a
            // number.
            viewHolder.member_days.setText(bean.num + "");

            // Each bind installs a listener tied to this position's record, replacing the one from
            // any earlier use of the holder.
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
        TextView invite_date_tv;
        TextView member_days;
        public DayViewHolder(View itemView) {
            super(itemView);
            invite_date_tv = itemView.findViewById(R.id.invite_date_tv);
            member_days = itemView.findViewById(R.id.member_days);
        }
    }
}
