/*
 * Shows learning-plan stages as a vertical timeline. setData copies the stages into the adapter's
 * own list and redraws; onCreateViewHolder inflates one row layout; onBindViewHolder styles each
 * row by its lock_status and its position. Taps pass the row's stage to the listener given to the
 * constructor. The connector line above the first row and the one below the last row are hidden,
 * so the timeline has open ends.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.LearnPlan;

import java.util.ArrayList;

public class LearnProgressAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list of stages. setData replaces its contents but keeps the same list
     * object, so adding to or removing from the caller's list later does not change what is shown.
     */
    private ArrayList<LearnPlan.LearnPlanStageItem> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;

    public LearnProgressAdapter(Context context, OnItemSelectListener onItemSelectListener) {
        mContext = context;
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * A null argument leaves the list empty, so passing null clears the timeline.
     */
    public void setData(ArrayList<LearnPlan.LearnPlanStageItem> mList) {
        this.mList.clear();
        if (mList != null) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row layout's own layout_*
        // attributes and leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_learn_progress_list, parent, false);
        return new DayViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof DayViewHolder) {
            DayViewHolder dayViewHolder = (DayViewHolder) holder;
            LearnPlan.LearnPlanStageItem bean = mList.get(position);
            // With one stage, both lines are hidden. With three stages, row 0 hides its top line,
            // row 2 hides its bottom line and row 1 shows both.
            dayViewHolder.index_line_top.setVisibility(position == 0 ? View.INVISIBLE:View.VISIBLE);
            dayViewHolder.index_line_bottom.setVisibility(position == mList.size()-1 ? View.INVISIBLE:View.VISIBLE);
            // Only lock_status 0 gets the item background, the left2 index drawable and the
            // learn_plan_index_color text. Any other value gets a transparent background, the
            // left1 drawable and white text. Both branches set all three, so a recycled row never
            // keeps the other state's look.
            if(bean.lock_status ==0){
                dayViewHolder.content_item.setBackgroundResource(R.drawable.icon_learn_item_bg);
                dayViewHolder.learn_progress_index.setBackgroundResource(R.drawable.icon_learn_item_left2);
                dayViewHolder.learn_progress_index.setTextColor(ContextCompat.getColor(mContext, R.color.learn_plan_index_color));

            }else {
                dayViewHolder.content_item.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                dayViewHolder.learn_progress_index.setBackgroundResource(R.drawable.icon_learn_item_left1);
                dayViewHolder.learn_progress_index.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
            dayViewHolder.content_tv.setText(bean.name);
            // Joining with an empty string turns stage into a String, so the CharSequence overload
            // of setText shows it as text.
            dayViewHolder.learn_progress_index.setText(""+bean.stage);
            dayViewHolder.learn_progress_count.setText(bean.study_stage);
            // Uses the same split as above: 0 shows the play icon and any other value shows the
            // lock icon.
            dayViewHolder.status.setImageResource(bean.lock_status ==0?R.drawable.icon_learn_play :R.drawable.icon_learn_lock);
            // A new listener is set on every bind, so a recycled row always reports the bean now
            // at its position.
            dayViewHolder.itemView.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * view tree again.
     */
    class DayViewHolder extends RecyclerView.ViewHolder {
        ImageView index_line_top, index_line_bottom, status;
        //index
        TextView learn_progress_index,learn_progress_count;

        //content
        TextView content_tv;
        LinearLayout content_item;

        public DayViewHolder(View itemView) {
            super(itemView);
            index_line_top = (ImageView) itemView.findViewById(R.id.index_line_top);
            index_line_bottom = (ImageView) itemView.findViewById(R.id.index_line_bottom);
            learn_progress_index = (TextView) itemView.findViewById(R.id.learn_progress_index);
            content_item = (LinearLayout) itemView.findViewById(R.id.content_item);
            content_tv = (TextView) itemView.findViewById(R.id.content_tv);
            learn_progress_count = (TextView) itemView.findViewById(R.id.learn_progress_count);
            status = (ImageView) itemView.findViewById(R.id.status);

        }

    }

}
