/*
 * Renders DayUpdate records as rows showing a cover picture, title, summary text and, when
 * present, a corner badge image, and forwards the tapped row's record to the OnItemSelectListener
 * supplied in the constructor. setData installs the list and triggers a full redraw. After that,
 * RecyclerView creates holders from item_day_update_layout and binds each one to the record at its
 * position.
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
import com.gartenix.moreschool.entities.response.DayUpdate;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class DayUpdateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Initialised to an empty list so the adapter can be attached before data arrives; setData
     * later points it at the caller's own list.
     */
    private ArrayList<DayUpdate> mList = new ArrayList<>();
    OnItemSelectListener onItemSelectListener;

    public DayUpdateListAdapter(Context mContext, OnItemSelectListener onItemSelectListener) {
        this.mContext = mContext;
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setData(ArrayList<DayUpdate> courseList2){
        // No copy is made and null is allowed; a null list shows no rows because getItemCount
        // checks for it.
        mList = courseList2;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_day_update_layout, null);
        DayViewHolder holder = new DayViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder viewHolder = (DayViewHolder) holder;
            DayUpdate bean = mList.get(position);

            viewHolder.day_update_content_tv.setText(bean.synopsis);
            viewHolder.day_update_name_tv.setText(bean.name);
            GlideLoadUtil.Companion.getInstance().displayCenterCornerImage(mContext, bean.pic, viewHolder.day_update_image);
            // The badge view is hidden again when the record has no badge URL, since a recycled
            // holder may still show one from its previous record.
            if (!AndroidUtils.isEmpty(bean.anglemark)) {
                ImageUtil.displayCornerImageByWidth(mContext, bean.anglemark, viewHolder.anglemark,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);
                viewHolder.anglemark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.anglemark.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback receives the record captured at bind time; it is not
                    // null-checked, so the listener given to the constructor must not be null.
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
        ImageView anglemark;
        ImageView day_update_image;
        TextView day_update_name_tv;
        TextView day_update_content_tv;
        public DayViewHolder(View itemView) {
            super(itemView);
            anglemark = itemView.findViewById(R.id.anglemark);
            day_update_image = itemView.findViewById(R.id.day_update_image);
            day_update_name_tv = itemView.findViewById(R.id.day_update_name_tv);
            day_update_content_tv = itemView.findViewById(R.id.day_update_content_tv);


        }
    }
}
