/*
 * Shows a list of activity types, one row per entry, with its value text, a status mark shown only
 * when the entry's status is true, and a divider under every row except the last. setData swaps in
 * the given list and refreshes the rows. Each bind reads its entry by position from that list, and
 * tapping a row passes that entry to the OnItemSelectListener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.TimerDetails;

import java.util.ArrayList;

public class ActivityTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setData. setData stores the caller's list
     * itself instead of copying it, so later changes to that list appear on the next refresh, and
     * a null list gives zero rows.
     */
    private ArrayList<TimerDetails.ActivityType> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;

    public ActivityTypeAdapter(Context context, OnItemSelectListener onItemSelectListener) {
        this.mContext = context;
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setData(ArrayList<TimerDetails.ActivityType> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root gets no layout params from its XML.
        return new DayViewHolder(View.inflate(mContext, R.layout.item_activity_type_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder viewHolder = (DayViewHolder) holder;
            TimerDetails.ActivityType bean = mList.get(position);
            viewHolder.name.setText(bean.value);
            if (bean.status) {
                viewHolder.status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE hides the last row's divider while still reserving its
            // space in the row.
            viewHolder.line.setVisibility(position == mList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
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
        return mList != null ? mList.size() : 0;
    }


    class DayViewHolder extends RecyclerView.ViewHolder {

        View line;
        TextView name;
        ImageView status;

        public DayViewHolder(View itemView) {
            super(itemView);
            this.line = itemView.findViewById(R.id.line);
            this.name = itemView.findViewById(R.id.name);
            this.status = itemView.findViewById(R.id.status);
        }
    }
}
