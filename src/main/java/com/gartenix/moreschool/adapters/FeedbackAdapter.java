/*
 * Presents FeedbacBean.FeedbackOptions as a multi-select list: each row shows the option name, an
 * icon and a check image, both chosen by the option's status flag. Tapping a row flips that flag
 * on the bean itself and redraws the whole list. The selection therefore lives in the option
 * objects handed to setData, and code holding that list can read which options are chosen.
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
import com.gartenix.moreschool.entities.response.FeedbacBean;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<FeedbacBean.FeedbackOptions> mList = new ArrayList<>();

    public FeedbackAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<FeedbacBean.FeedbackOptions> courseList2){
        mList = courseList2;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_feedback, null);
        DayViewHolder holder = new DayViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder viewHolder = (DayViewHolder) holder;
            FeedbacBean.FeedbackOptions bean = mList.get(position);

            viewHolder.name.setText(bean.name);
            // Picks the icon URL by state. For example, status true binds selected_icon with the
            // icon_suggest_item_select image, and false binds unselect_icon with the unselect
            // image.
            String icon_url = null;
            if (bean.status) {
                icon_url = bean.selected_icon;
                viewHolder.status.setImageResource(R.drawable.icon_suggest_item_select);
            }else {
                icon_url = bean.unselect_icon;
                viewHolder.status.setImageResource(R.drawable.icon_suggest_item_unselect);
            }
            GlideLoadUtil.Companion.getInstance().displayCenterCornerImage(mContext, icon_url, viewHolder.icon);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles independently of the other rows, so any number can be selected;
                    // notifyDataSetChanged rebinds every row, which reruns the branch above and
                    // swaps this row's icons.
                    bean.status = !bean.status;
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Zero rows when setData was given null.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        ImageView status;
        ImageView icon;
        TextView name;
        public DayViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
        }
    }
}
