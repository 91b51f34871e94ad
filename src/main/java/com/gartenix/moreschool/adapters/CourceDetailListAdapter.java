/*
 * Lists the resources of a course, one row each, showing a 1-based number, the resource name, its
 * duration in whole minutes and a play or lock icon chosen from lock_status. setData copies the
 * given entries into the adapter's own list. When tapped, only rows whose lock_status is 0 pass
 * their entry to the OnItemSelectListener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.NewCourseDetails;

import java.util.ArrayList;

public class CourceDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NewCourseDetails.ResourceBean> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;

    public CourceDetailListAdapter(Context context, OnItemSelectListener onItemSelectListener) {
        this.mContext = context;
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Clearing first means a null argument empties the list. The entries are copied, so changes to
     * the caller's list don't reach the rows until the next call.
     */
    public void setData(ArrayList<NewCourseDetails.ResourceBean> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourceViewHolder(View.inflate(mContext, R.layout.item_cource_detail_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourceViewHolder) {
            CourceViewHolder viewHolder = (CourceViewHolder) holder;
            NewCourseDetails.ResourceBean bean = mList.get(position);
            viewHolder.index_tv.setText(String.valueOf(position + 1));
            viewHolder.name_tv.setText(bean.name);
            // Integer division drops the remainder: a duration of 125 gives 2 followed by the
            // minutes suffix, and any duration under 60 shows 0.
            viewHolder.sub_name_tv.setText(String.valueOf(bean.duration / 60) + "分钟");
            // A lock_status of 0 means playable; every other value shows the lock icon.
            viewHolder.play_state.setImageResource(bean.lock_status == 0 ? R.drawable.icon_play_details : R.drawable.icon_lock_details);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on locked rows are ignored, so the listener only ever receives playable
                    // entries.
                    if (bean.lock_status == 0) {
                        onItemSelectListener.onSelect(bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    class CourceViewHolder extends RecyclerView.ViewHolder {

        ImageView play_state;
        TextView index_tv;
        TextView name_tv;
        TextView sub_name_tv;

        public CourceViewHolder(View itemView) {
            super(itemView);
            this.play_state = itemView.findViewById(R.id.play_state);
            this.index_tv = itemView.findViewById(R.id.index_tv);
            this.name_tv = itemView.findViewById(R.id.name_tv);
            this.sub_name_tv = itemView.findViewById(R.id.sub_name_tv);
        }
    }
}
