/*
 * Shows ad cards sized so two fit across the screen. The constructor works out one card size from
 * the screen width and spacing dimensions, and setData copies the ads into the adapter's list.
 * Each bind applies that size and the margins to the image, loads its picture and sends image taps
 * to the OnItemSelectListener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class MeditationFloorCardItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<IndexFloor.IndexFloorAdsBean> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;
    /**
     * The width, height and margins are computed once in the constructor and shared by every row.
     */
    int width;
    int height;
    int bottomMargin;
    int margin;

    public MeditationFloorCardItemListAdapter(Context context, OnItemSelectListener onItemSelectListener, int show_type) {
        mContext = context;
        this.onItemSelectListener = onItemSelectListener;
        margin = context.getResources().getDimensionPixelOffset(R.dimen.space_15);
        // Two cards and three gaps fill the screen width. With a 1080 px screen and a 45 px
        // space_15, width is (1080 - 135) / 2 = 472 after integer division, and height is 472 * 84
        // / 168 = 236, a 2:1 card.
        width = (ScreenUtil.getScreenWidth(mContext) - margin * 3) / 2;
        height = width * 84 / 168;
        bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.space_10);
    }

    /**
     * A null argument leaves the adapter empty.
     */
    public void setData(List<IndexFloor.IndexFloorAdsBean> mList) {
        this.mList.clear();
        if (mList != null) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlooritemViewHolder(View.inflate(mContext, R.layout.item_floor_card_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FlooritemViewHolder) {
            FlooritemViewHolder itemViewHolder = (FlooritemViewHolder) holder;
            IndexFloor.IndexFloorAdsBean bean = mList.get(position);
            // New params are built on each bind, so the last item gets no right margin and a
            // recycled view never keeps the 0 from an earlier last position.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            if (position == mList.size() - 1) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = margin;
            }
            layoutParams.bottomMargin = bottomMargin;
            itemViewHolder.image_iv.setLayoutParams(layoutParams);
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.pic,
                    itemViewHolder.image_iv, mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius));

            // Only the image is the click target, and it reports the bean bound at this position.
            itemViewHolder.image_iv.setOnClickListener(new View.OnClickListener() {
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

    class FlooritemViewHolder extends RecyclerView.ViewHolder {
        ImageView image_iv;

        public FlooritemViewHolder(View itemView) {
            super(itemView);
            image_iv = (ImageView) itemView.findViewById(R.id.image_iv);
        }

    }

}
