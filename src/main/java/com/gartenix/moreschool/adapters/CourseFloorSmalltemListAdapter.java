/*
 * Displays module items as small tiles, each showing a picture, the item name as a tag, and
 * optional badge images. setData copies the items into the adapter's own list and redraws every
 * tile. Items with sub_type 14 get a play overlay, and tapping the picture sends the item to the
 * selection listener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.ModuleList;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class CourseFloorSmalltemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<ModuleList.ModuleBean> mList = new ArrayList<>();
    OnItemSelectListener onItemSelectListener;

    public CourseFloorSmalltemListAdapter(Context context, OnItemSelectListener onItemSelectListener) {
        this.mContext = context;
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Clears and refills the adapter's own list, so a null argument leaves it empty and
     * getItemCount returns 0.
     */
    public void setData(ArrayList<ModuleList.ModuleBean> data) {
        this.mList.clear();
        if (data != null) this.mList.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the small-tile layout, inflated without a parent view.
        return new FlooritemViewHolder(View.inflate(mContext, R.layout.item_sub_small_floor_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlooritemViewHolder) {
            FlooritemViewHolder itemViewHolder = (FlooritemViewHolder) holder;
            final ModuleList.ModuleBean moduleBean = mList.get(position);

            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, moduleBean.pic, itemViewHolder.image_iv, mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius));


            // The name goes into the tag text view, the only text on a small tile.
            itemViewHolder.floor_tag.setText(moduleBean.name);
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, moduleBean.pic, itemViewHolder.image_iv, mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius));

            // Both visibility states are set on every bind because recycled tiles would otherwise
            // keep the previous item's badge.
            if (!AndroidUtils.isEmpty(moduleBean.icon)) {
                ImageUtil.displayCornerImageByWidth(mContext, moduleBean.icon, itemViewHolder.icon_left_top, mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);
                itemViewHolder.icon_left_top.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.icon_left_top.setVisibility(View.GONE);
            }

            if (!AndroidUtils.isEmpty(moduleBean.anglemark)) {

                ImageUtil.displayCornerImageByWidth(mContext, moduleBean.anglemark, itemViewHolder.anglemark, mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);

                itemViewHolder.anglemark.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.anglemark.setVisibility(View.GONE);
            }

            // A sub_type of exactly 14 shows the play overlay; any other value hides it.
            if (moduleBean.sub_type == 14) {
                itemViewHolder.play_image.setVisibility(View.VISIBLE);

            } else {
                itemViewHolder.play_image.setVisibility(View.GONE);
            }

            // Picture taps report the bean captured at this bind. Rebinding replaces the listener,
            // so a recycled tile never reports an old item.
            itemViewHolder.image_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelectListener.onSelect(moduleBean);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Equals the number of items copied in the last setData, and is 0 before any data arrives.
        return mList != null ? mList.size() : 0;
    }


    /**
     * Looks up the tile's child views once, when the holder is created.
     */
    class FlooritemViewHolder extends RecyclerView.ViewHolder {
        ImageView image_iv;
        TextView floor_tag;
        ImageView play_image;
        ImageView icon_left_top;
        ImageView anglemark;

        public FlooritemViewHolder(View view) {
            super(view);
            play_image = view.findViewById(R.id.play_image);
            anglemark = view.findViewById(R.id.anglemark);
            image_iv = view.findViewById(R.id.image_iv);
            floor_tag = view.findViewById(R.id.floor_tag);
            icon_left_top = view.findViewById(R.id.icon_left_top);
        }
    }

}
