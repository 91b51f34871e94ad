/*
 * Renders a list of large floor items. setData copies the beans into the adapter's own list. Each
 * row shows a rounded picture, the name, the click count, an optional VIP badge and an optional
 * corner mark image. Tapping anywhere on the row sends the bean to the OnItemSelectListener given
 * at construction.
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

public class MeditationFloorBigItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<IndexFloor.IndexFloorItemBean> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;


    public MeditationFloorBigItemListAdapter(Context context, OnItemSelectListener onItemSelectListener) {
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
        return new FlooritemViewHolder(View.inflate(mContext, R.layout.item_sub_big_floor_layout, null));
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
            // Joining with an empty string makes clicks a String, so setText shows it as text.
            floorViewHolder.floor_content_tv.setText("" + bean.clicks);
            // Only is_vip 1 shows the badge. Any other value hides it, which also clears a badge
            // left on a recycled row.
            floorViewHolder.vip_iv.setVisibility(bean.is_vip == 1 ? View.VISIBLE : View.GONE);
            // The corner mark is loaded at image_width only when its URL is non-empty. Otherwise
            // it is hidden, so a mark from a previous item does not remain after recycling.
            if (!AndroidUtils.isEmpty(bean.anglemark)) {
                ImageUtil.displayCornerImageByWidth(mContext, bean.anglemark, floorViewHolder.anglemark,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);
                floorViewHolder.anglemark.setVisibility(View.VISIBLE);
            } else {
                floorViewHolder.anglemark.setVisibility(View.GONE);
            }

            // The whole row is the click target, unlike the middle list, where only the picture
            // is.
            floorViewHolder.itemView.setOnClickListener(new  View.OnClickListener() {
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
        ImageView vip_iv;
        ImageView image_iv;
        TextView floor_name_tv;
        TextView floor_content_tv;
        View day_recommend_play;
        ImageView anglemark;
        ImageView icon_left_top;

        public FlooritemViewHolder(View itemView) {
            super(itemView);
            vip_iv = (ImageView) itemView.findViewById(R.id.vip_iv);
            image_iv = (ImageView) itemView.findViewById(R.id.image_iv);
            floor_name_tv = (TextView) itemView.findViewById(R.id.floor_name_tv);
            floor_content_tv = (TextView) itemView.findViewById(R.id.floor_content_tv);
            day_recommend_play = itemView.findViewById(R.id.day_recommend_play);
            anglemark = (ImageView) itemView.findViewById(R.id.anglemark);
            //icon左上角
            icon_left_top = itemView.findViewById(R.id.icon_left_top);


        }

    }

}
