/*
 * Binds a flat list of floor items into small tiles, each with a rounded picture, a name and two
 * optional overlay images. setData replaces the adapter's own list and refreshes every row.
 * onBindViewHolder then reads the entry at each position. A tap on the picture hands that entry to
 * the OnItemSelectListener given at construction.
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
import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class MeditationFloorSmalltemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The adapter owns this list and setData clears and refills it rather than keeping the
     * caller's list, so later changes to the caller's list do not reach the adapter until setData
     * is called again.
     */
    private ArrayList<IndexFloor.IndexFloorItemBean> mList = new ArrayList<>();
    OnItemSelectListener onItemSelectListener;

    public MeditationFloorSmalltemListAdapter(Context mContext, OnItemSelectListener selectListener) {
        this.mContext = mContext;
        this.onItemSelectListener = selectListener;
    }


    public void setData(ArrayList<IndexFloor.IndexFloorItemBean> mList) {
        this.mList.clear();
        // A null argument leaves the list empty, so passing null clears all tiles.
        if (mList != null) {
            this.mList.addAll(mList);
        }
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so layout attributes on the layout's root are not
        // applied and the layout manager supplies the row's params.
        return new FlooritemViewHolder(View.inflate(mContext, R.layout.item_sub_small_floor_layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FlooritemViewHolder) {
            FlooritemViewHolder flooritemViewHolder = (FlooritemViewHolder) holder;
            final IndexFloor.IndexFloorItemBean bean = mList.get(position);
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.pic, flooritemViewHolder.image_iv,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius));
            flooritemViewHolder.floor_tag.setText(bean.name);
            // Each overlay is set to VISIBLE or GONE on every bind, because a recycled holder
            // would otherwise keep the previous item's overlay image.
            if (!AndroidUtils.isEmpty(bean.icon)) {
                ImageUtil.displayCornerImageByWidth(mContext, bean.icon, flooritemViewHolder.icon_left_top, mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);
                flooritemViewHolder.icon_left_top.setVisibility(View.VISIBLE);
            } else {
                flooritemViewHolder.icon_left_top.setVisibility(View.GONE);
            }
            if (!AndroidUtils.isEmpty(bean.anglemark)) {
                ImageUtil.displayCornerImageByWidth(mContext, bean.anglemark, flooritemViewHolder.anglemark, mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);
                flooritemViewHolder.anglemark.setVisibility(View.VISIBLE);
            } else {
                flooritemViewHolder.anglemark.setVisibility(View.GONE);
            }
            // Only the picture is clickable. The listener gets the bean captured for this bind, so
            // a tap reports the item currently bound to the holder.
            flooritemViewHolder.image_iv.setOnClickListener(new View.OnClickListener() {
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
        } else {
            return 0;
        }
    }


    class FlooritemViewHolder extends RecyclerView.ViewHolder {
        TextView floor_tag;
        ImageView image_iv;
        ImageView icon_left_top;
        ImageView anglemark;

        /**
         * The four child views are looked up once per holder, so binding does not search the
         * layout again.
         */
        public FlooritemViewHolder(@NonNull View itemView) {
            super(itemView);
            anglemark = itemView.findViewById(R.id.anglemark);
            image_iv = itemView.findViewById(R.id.image_iv);
            floor_tag = itemView.findViewById(R.id.floor_tag);
            icon_left_top = itemView.findViewById(R.id.icon_left_top);
        }
    }


}
