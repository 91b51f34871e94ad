package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.LearnPlan;
import com.gartenix.moreschool.utils.ui.StringUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 学习计划参与者头像列表
 */
public class LearnHeadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<LearnPlan.LearnPlanHead> mList;
    private Context mContext;

    OnItemSelectListener onItemSelectListener;

    public LearnHeadListAdapter(Context mContext, OnItemSelectListener onItemSelectListener) {
        this.mList = new ArrayList<>();
        this.mContext = mContext;
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Copies the entries into the adapter's own list. A null list just clears it.
     */
    public void setData(List<LearnPlan.LearnPlanHead> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(View.inflate(mContext, R.layout.item_course_head, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = ((ItemViewHolder) viewHolder);
            final LearnPlan.LearnPlanHead bean = mList.get(i);
            // The placeholder appended after the first six heads has no icon and shows last_item.
            if (StringUtil.isNotEmpty(bean.icon)) {
                GlideLoadUtil.Companion.getInstance().displayCircleImage(mContext, bean.icon, holder.img_head);
                holder.img_head.setVisibility(View.VISIBLE);
                holder.last_item.setVisibility(View.GONE);
            } else {
                holder.img_head.setVisibility(View.GONE);
                holder.last_item.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_head;
        View last_item;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            img_head = itemView.findViewById(R.id.img_head);
            last_item = itemView.findViewById(R.id.last_item);
        }
    }
}
