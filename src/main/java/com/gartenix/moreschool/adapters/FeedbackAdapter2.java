/*
 * Presents FeedbacBean.FeedbackOptions as a single-choice list of cards with a name and a memo
 * line, drawing the chosen card with a blue rounded background and the others white. Selection is
 * stored in each option's status flag, which is shared with the list passed to setData. A tap
 * rewrites the flags and redraws every row.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.FeedbacBean;

import java.util.ArrayList;

public class FeedbackAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<FeedbacBean.FeedbackOptions> mList = new ArrayList<>();

    public FeedbackAdapter2(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the given list by reference; null gives zero rows through getItemCount.
     */
    public void setData(ArrayList<FeedbacBean.FeedbackOptions> courseList2){
        mList = courseList2;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_feedback2, null);
        DayViewHolder holder = new DayViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder viewHolder = (DayViewHolder) holder;
            FeedbacBean.FeedbackOptions bean = mList.get(position);

            viewHolder.name.setText(bean.name);
            viewHolder.des.setText(bean.memo);
            // Both backgrounds are set explicitly so a reused holder never keeps the blue
            // background from another option.
            if (bean.status) {
                viewHolder.item_bg.setBackgroundResource(R.drawable.feedback2_blue_round);
            }else {
                viewHolder.item_bg.setBackgroundResource(R.drawable.feedback2_white_round);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single choice: clear all others before selecting this one
                    for (FeedbacBean.FeedbackOptions options : mList) {
                        // Example: with three options where the first is chosen, tapping the third
                        // sets all three to false, then the third to true, and the full redraw
                        // shows only the third in blue.
                        options.status = false;
                    }
                    bean.status = true;
                    notifyDataSetChanged();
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
        View item_bg;
        TextView name;
        TextView des;
        public DayViewHolder(View itemView) {
            super(itemView);
            item_bg = itemView.findViewById(R.id.item_bg);
            name = itemView.findViewById(R.id.name);
            des = itemView.findViewById(R.id.des);
        }
    }
}
