/*
 * Renders a list of medium floor items. setData copies the beans into the adapter's list. Each row
 * shows a rounded picture, the name, the synopsis and up to two overlay images, a top-left icon
 * and a corner mark; each overlay is loaded only when its URL is non-empty. Only the picture is
 * clickable, and a tap passes the row's bean to the OnItemSelectListener given in the constructor.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class MeditationFloorMiddleItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<IndexFloor.IndexFloorItemBean> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;


    public MeditationFloorMiddleItemListAdapter(Context context, OnItemSelectListener onItemSelectListener) {
        mContext = context;
        this.onItemSelectListener = onItemSelectListener;
    }


    /**
     * Copies the entries instead of keeping the caller's list; a null argument leaves the adapter
     * empty.
     */
    public void setData(ArrayList<IndexFloor.IndexFloorItemBean> mList) {
        this.mList.clear();
        if (mList != null) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout_* attributes are not applied and
        // RecyclerView supplies default layout params.
        return new FlooritemViewHolder(View.inflate(mContext, R.layout.item_sub_middle_floor_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FlooritemViewHolder) {
            FlooritemViewHolder floorViewHolder = (FlooritemViewHolder) holder;
            IndexFloor.IndexFloorItemBean bean = mList.get(position);
            // The picture's corners use the image_radius dimension, converted to whole pixels.
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.pic,
                    floorViewHolder.image_iv,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius));
            floorViewHolder.floor_name_tv.setText(bean.name);
            floorViewHolder.floor_content_tv.setText(bean.synopsis);
            // The top-left icon and the corner mark are handled the same way. Each is loaded at
            // the image_width size and shown when its URL is set, and hidden otherwise, so a
            // recycled row drops the previous item's overlays.
            if (!AndroidUtils.isEmpty(bean.icon)) {
                //icon角标
                ImageUtil.displayCornerImageByWidth(mContext, bean.icon,
                        floorViewHolder.icon_left_top,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);
                floorViewHolder.icon_left_top.setVisibility(View.VISIBLE);

            } else {
                floorViewHolder.icon_left_top.setVisibility(View.GONE);
            }
            if (!AndroidUtils.isEmpty(bean.anglemark)) {
                //角标
                ImageUtil.displayCornerImageByWidth(mContext, bean.anglemark, floorViewHolder.anglemark,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);
                floorViewHolder.anglemark.setVisibility(View.VISIBLE);
            } else {
                floorViewHolder.anglemark.setVisibility(View.GONE);
            }

            // The click is set on image_iv only, so taps on the name or synopsis select nothing.
            floorViewHolder.image_iv.setOnClickListener(new View.OnClickListener() {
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
     * Looks up the row's views once per holder.
     */
    class FlooritemViewHolder extends RecyclerView.ViewHolder {
        ImageView image_iv;
        TextView floor_name_tv;
        TextView floor_content_tv;
        ImageView anglemark;
        ImageView icon_left_top;

        public FlooritemViewHolder(View itemView) {
            super(itemView);
            image_iv = (ImageView) itemView.findViewById(R.id.image_iv);
            anglemark = (ImageView) itemView.findViewById(R.id.anglemark);
            floor_name_tv = (TextView) itemView.findViewById(R.id.floor_name_tv);
            floor_content_tv = (TextView) itemView.findViewById(R.id.floor_content_tv);
            icon_left_top = itemView.findViewById(R.id.icon_left_top);
        }

    }

}
