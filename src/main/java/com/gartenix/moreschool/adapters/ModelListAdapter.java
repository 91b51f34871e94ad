/*
 * Shows a list of ModuleList.ModuleBean entries as cards, each sized to half the screen width
 * minus three margins, with a fixed 195:256 width-to-height ratio. setData swaps in the list,
 * onBindViewHolder fills a cached FlooritemViewHolder from one bean, and a click hands that bean
 * to the OnItemSelectListener. The isCourse flag, fixed at construction, decides whether a card
 * shows the VIP badge or the top-left icon.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.ModuleList;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class ModelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty but setData may replace it with any list, including null; getItemCount treats
     * null as zero rows.
     */
    private ArrayList<ModuleList.ModuleBean> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;
    boolean isCourse;
    int imageWidth = 0;

    public ModelListAdapter(Context context, OnItemSelectListener l,boolean isCourse) {
        this.mContext = context;
        onItemSelectListener = l;
        this.isCourse = isCourse;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.home_invite_friends_margin);
        // Computed once per adapter, so a later change in screen width is not picked up; with a
        // 1080 px screen and a 30 px margin this gives (1080 - 90) / 2 = 495 px.
        imageWidth = (ScreenUtil.getScreenWidth(mContext) - padding*3)/2;
    }

    /**
     * Stores the caller's list itself and does not call notifyDataSetChanged, so the caller must
     * notify for the change to show.
     */
    public void setData(ArrayList<ModuleList.ModuleBean> list) {
        this.mList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlooritemViewHolder(View.inflate(mContext, R.layout.item_model_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlooritemViewHolder) {
            final FlooritemViewHolder viewHolder = (FlooritemViewHolder) holder;
            final ModuleList.ModuleBean bean = mList.get(position);
            // An empty picture falls back to a transparent drawable, so a recycled holder does not
            // keep the previous bean's image.
            if (!AndroidUtils.isEmpty(bean.pic)) {
                GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.pic,
                        viewHolder.image_iv, mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius));
            }else{
                viewHolder.image_iv.setImageResource(R.drawable.transparent);
            }

            viewHolder.floor_name_tv.setText(bean.name);
            // Concatenating with an empty string turns the value into text before it reaches
            // setText.
            viewHolder.floor_content_tv.setText(bean.clicks+"");
            // The price is hidden only when it is null or exactly "0.00"; other spellings of zero,
            // such as "0", are still shown.
            if (AndroidUtils.notNull(bean.price) && !bean.price.equals("0.00")) {
                viewHolder.price_tv.setText(bean.price);
                viewHolder.price_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.price_tv.setVisibility(View.GONE);
            }

            if (!AndroidUtils.isEmpty(bean.anglemark)) {
                ImageUtil.displayCornerImageByWidth(mContext, bean.anglemark, viewHolder.anglemark, mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);
                viewHolder.anglemark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.anglemark.setVisibility(View.GONE);
            }
            // Only one of the two badges is updated per mode, so the badge for the other mode
            // keeps whatever visibility the layout gives it.
            if(!isCourse) {
                viewHolder.vip_iv.setVisibility(bean.is_vip == 1 ? View.VISIBLE : View.GONE);
            }else{
                if (!AndroidUtils.isEmpty(bean.icon)) {
                    ImageUtil.displayCornerImageByWidth(mContext, bean.icon, viewHolder.icon_left_top, mContext.getResources().getDimensionPixelOffset(R.dimen.image_width), 0, 0);
                    viewHolder.icon_left_top.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.icon_left_top.setVisibility(View.GONE);
                }

            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
           layoutParams.width = imageWidth;
           // Integer arithmetic truncates; for the 495 px example, 495 * 256 / 195 = 649.8, so the
           // height becomes 649 px.
           layoutParams.height = imageWidth*256/195;
           viewHolder.parent_layout.setLayoutParams(layoutParams);
          // A new listener is set on every bind so it captures this position's bean;
          // onItemSelectListener must be non-null when a card is clicked.
          viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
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
        ImageView image_iv, play_image,anglemark,vip_iv;
        TextView floor_name_tv,price_tv,floor_content_tv;
        View dayRecommendPlay;
        RelativeLayout parent_layout;
        ImageView icon_left_top;//左上角的标签ImageView
        public FlooritemViewHolder(View itemView) {
            super(itemView);
            play_image = itemView.findViewById(R.id.play_image);
            anglemark = itemView.findViewById(R.id.anglemark);
            price_tv = itemView.findViewById(R.id.price_tv);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            vip_iv = itemView.findViewById(R.id.vip_iv);
            image_iv = itemView.findViewById(R.id.image_iv);
            floor_name_tv = itemView.findViewById(R.id.floor_name_tv);
            floor_content_tv = itemView.findViewById(R.id.floor_content_tv);
            dayRecommendPlay = itemView.findViewById(R.id.day_recommend_play);
            icon_left_top = itemView.findViewById(R.id.icon_left_top);
        }
    }



}
