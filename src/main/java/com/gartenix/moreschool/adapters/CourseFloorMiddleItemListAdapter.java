/*
 * Displays module items as medium cards showing a centre-cropped picture, a name, a synopsis and
 * optional badge images. setData copies the items into the adapter's own list and triggers a full
 * redraw. A play overlay appears only for items of one sub_type, and tapping the picture, not the
 * whole card, reports the item to the selection listener.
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

public class CourseFloorMiddleItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<ModuleList.ModuleBean> mList = new ArrayList<>();
    OnItemSelectListener onItemSelectListener;

    public CourseFloorMiddleItemListAdapter(Context context, OnItemSelectListener onItemSelectListener) {
        this.mContext = context;
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Copies the items into the adapter's own list. A null argument clears it, and every row is
     * redrawn afterwards.
     */
    public void setData(ArrayList<ModuleList.ModuleBean> data) {
        this.mList.clear();
        if (data != null) this.mList.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row inflates the medium-card layout without a
        // parent.
        return new FlooritemViewHolder(View.inflate(mContext, R.layout.item_sub_middle_floor_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlooritemViewHolder) {
            FlooritemViewHolder itemViewHolder = (FlooritemViewHolder) holder;
            final ModuleList.ModuleBean moduleBean = mList.get(position);
            // The picture is centre-cropped, with corners rounded by the image_radius dimension.
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext,moduleBean.pic, itemViewHolder.image_iv, mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius));
            itemViewHolder.floor_name_tv.setText(moduleBean.name);
            // The second text line shows the synopsis here, where the big-card adapter shows the
            // click count.
            itemViewHolder.floor_content_tv.setText(moduleBean.synopsis);

            // Each bind sets visibility in both branches so that recycled holders don't keep a
            // badge from an earlier item.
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

            // Only items whose sub_type equals 14 show the play overlay; every other value hides
            // it.
            if (moduleBean.sub_type == 14) {
                itemViewHolder.play_image.setVisibility(View.VISIBLE);

            } else {
                itemViewHolder.play_image.setVisibility(View.GONE);
            }

            // Only the picture is clickable, so taps on the name or synopsis do nothing. The
            // listener is rebound each time to capture the current bean.
            itemViewHolder.image_iv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemSelectListener.onSelect(moduleBean);
                        }
                    }
            );


        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    /**
     * Caches the card's child views, found once per holder, so each bind only sets content and
     * visibility.
     */
    class FlooritemViewHolder extends RecyclerView.ViewHolder {
        ImageView image_iv;
        TextView floor_name_tv, floor_content_tv;
        ImageView play_image;
        ImageView icon_left_top;
        ImageView anglemark;

        public FlooritemViewHolder(View view) {
            super(view);
            play_image = view.findViewById(R.id.play_image);
            anglemark = view.findViewById(R.id.anglemark);
            image_iv = view.findViewById(R.id.image_iv);
            floor_name_tv = view.findViewById(R.id.floor_name_tv);
            floor_content_tv = view.findViewById(R.id.floor_content_tv);
            icon_left_top = view.findViewById(R.id.icon_left_top);
        }
    }

}
