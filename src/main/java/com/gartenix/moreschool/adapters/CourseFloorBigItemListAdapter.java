/*
 * Displays a list of module items in a large card layout. Each card shows a centre-cropped
 * picture, the name, the click count, an optional price and two optional badge images. setData
 * copies the given items into the adapter's own list and redraws everything. Tapping anywhere on a
 * card hands its module bean to the selection listener.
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

public class CourseFloorBigItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter. setData only clears and refills it, so it is never replaced or null.
     */
    private ArrayList<ModuleList.ModuleBean> mList = new ArrayList<>();
    OnItemSelectListener onItemSelectListener;

    public CourseFloorBigItemListAdapter(Context context,OnItemSelectListener onItemSelectListener) {
        this.mContext = context;
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Copies the items instead of keeping the caller's list, so later changes to that list show up
     * only after the next setData. A null argument empties the list.
     */
    public void setData(ArrayList<ModuleList.ModuleBean> data) {
        this.mList.clear();
        if (data != null) this.mList.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type is used, so every row uses the big-card layout, inflated without a
        // parent.
        return new FlooritemViewHolder(View.inflate(mContext, R.layout.item_sub_big_floor_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlooritemViewHolder) {
            FlooritemViewHolder itemViewHolder = (FlooritemViewHolder) holder;
            final ModuleList.ModuleBean moduleBean = mList.get(position);
            // The VIP badge is hidden on every card in this adapter.
            itemViewHolder.vip_iv.setVisibility(View.GONE);

            // Loads the main picture centre-cropped, with corners rounded by the image_radius
            // dimension.
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext,moduleBean.pic, itemViewHolder.image_iv, mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius));
            itemViewHolder.floor_name_tv.setText(moduleBean.name);
            // Appending an empty string turns the click count into text, so setText uses the
            // CharSequence overload instead of treating the number as a resource id.
            itemViewHolder.floor_content_tv.setText(moduleBean.clicks + "");


            // The price is compared as text, so only the exact string "0.00" counts as free and
            // hides the label. For example, "19.90" is shown.
            if( AndroidUtils.notNull(moduleBean.price) && !moduleBean.price.equals("0.00")){
                itemViewHolder.price_tv.setText(moduleBean.price);
                itemViewHolder.price_tv.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.price_tv.setVisibility(View.GONE);
            }

            // Both branches set visibility because holders are recycled; otherwise a badge from an
            // earlier item could remain on a card without one.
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

            // The listener is replaced on each bind and captures this position's bean, so a
            // recycled view reports the item it currently shows.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelectListener.onSelect(moduleBean);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    /**
     * Holds the card's child views, looked up once when the holder is created. The play overlay
     * and play image are looked up but not changed by this adapter.
     */
    class FlooritemViewHolder extends RecyclerView.ViewHolder {
        ImageView vip_iv;
        ImageView image_iv;
        TextView floor_name_tv, floor_content_tv;
        View day_recommend_play;
        ImageView play_image;
        ImageView icon_left_top;
        ImageView anglemark;
        TextView price_tv;


        public FlooritemViewHolder(View view) {
            super(view);
            play_image = view.findViewById(R.id.play_image);
            price_tv = view.findViewById(R.id.price_tv);
            vip_iv = view.findViewById(R.id.vip_iv);
            image_iv = view.findViewById(R.id.image_iv);
            floor_name_tv = view.findViewById(R.id.floor_name_tv);
            floor_content_tv = view.findViewById(R.id.floor_content_tv);
            day_recommend_play = view.findViewById(R.id.day_recommend_play);

            icon_left_top = view.findViewById(R.id.icon_left_top);
            anglemark = view.findViewById(R.id.anglemark);
        }
    }

}
