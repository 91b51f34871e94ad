/*
 * Lists MoodLabelBean items as rows with a name and an icon, and a tap on a row opens
 * MoreMeditationActivity for that mood's id and name. Rows are built from item_mood_list, and
 * setData replaces the backing list and redraws every row.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.MoodLabelBean;
import com.gartenix.moreschool.functions.meditation.MoreMeditationActivity;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class DialogMoodListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<MoodLabelBean> mList = new ArrayList<>();
    OnItemSelectListener onItemSelectListener;

    public DialogMoodListAdapter(Context mContext, OnItemSelectListener onItemSelectListener) {
        this.mContext = mContext;
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Keeps the caller's list itself, not a copy; null is accepted and yields zero rows.
     */
    public void setData(ArrayList<MoodLabelBean> courseList2){
        mList = courseList2;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_mood_list, null);
        DayViewHolder holder = new DayViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder viewHolder = (DayViewHolder) holder;
            MoodLabelBean bean = mList.get(position);

            viewHolder.name.setText(bean.name);
            // The icon is loaded by the Glide helper into the status image view on every bind, so
            // a reused holder shows the icon of the mood now at this position.
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.icon, viewHolder.status);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the bean's id and name plus the constant 1 to the activity's strat
                    // method; the click captures this bind's bean, so a recycled row opens the
                    // mood it currently shows.
                    MoreMeditationActivity.strat(mContext, bean.id, bean.name, 1);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setData received null.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Caches the name text view and the icon view so each bind avoids repeated findViewById
     * lookups.
     */
    class DayViewHolder extends RecyclerView.ViewHolder {
        ImageView status;
        TextView name;
        public DayViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
        }
    }
}
