/*
 * Lists VIP purchase options, each row showing a name, price and description, plus an optional
 * crossed-out original price and an optional corner badge image. setData copies the given items
 * into the adapter's own list, and setVipBuy records which option is chosen. On bind, the row
 * whose name equals the chosen option's name gets the selected background and red text; all other
 * rows get white text on the unselected background. Tapping a row only reports the option to
 * OnItemSelectListener; the highlight changes only when the caller passes the option back through
 * setVipBuy.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.VipBuyList;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.ui.ImageUtil;

import java.util.ArrayList;

/**
 * VIP商品列表
 */
public class VipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private ArrayList<VipBuyList> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;
    /**
     * The currently chosen option, matched to rows by name rather than by identity; null means no
     * row is highlighted.
     */
    VipBuyList  buyList;
    public  VipListAdapter(Context context, OnItemSelectListener onItemSelectListener) {
        this.mContext = context;
        this.onItemSelectListener=onItemSelectListener;
    }

    public void setVipBuy( VipBuyList buyList){
        this.buyList = buyList;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<VipBuyList> list) {
        // Clears and refills the adapter's own list, so later changes to the caller's list do not
        // affect it; null leaves the list empty.
        this.mList.clear();
        if (list!=null){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DayViewHolder myViewHolder=new DayViewHolder(View.inflate(mContext, R.layout.item_vip_list_layout, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DayViewHolder){
            DayViewHolder  dayViewHolder=(DayViewHolder)holder;
             VipBuyList vipBuyList=mList.get(position);
            dayViewHolder. title.setText(vipBuyList.name);
            dayViewHolder.price.setText(vipBuyList.price);
            dayViewHolder. des_tv.setText(vipBuyList.intro);
            // Rows are recycled, so both branches set every colour and the background; skipping
            // one would leave a previous row's styling in place.
            if (buyList!=null&&vipBuyList.name.equals(buyList.name)){
                dayViewHolder. parent_layout.setBackgroundResource(R.drawable.selected_member_item_bg);
                dayViewHolder. title.setTextColor(ContextCompat.getColor(mContext,R.color.red_BE6F1E));
                dayViewHolder. coupon_price.setTextColor(ContextCompat.getColor(mContext,R.color.red_BE6F1E));
                dayViewHolder.price.setTextColor(ContextCompat.getColor(mContext,R.color.red_BE6F1E));
                dayViewHolder. unint.setTextColor(ContextCompat.getColor(mContext,R.color.red_BE6F1E));
                dayViewHolder. des_tv.setTextColor(ContextCompat.getColor(mContext,R.color.red_BE6F1E));
            }else{
                dayViewHolder. parent_layout.setBackgroundResource(R.drawable.unselected_member_item_bg);
                dayViewHolder. title.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                dayViewHolder. coupon_price.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                dayViewHolder.  title.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                dayViewHolder.price.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                dayViewHolder. unint.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                dayViewHolder. des_tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            }

            // The original price is shown with a yen sign and strike-through only when
            // Utils.notNull accepts it. Otherwise the view goes INVISIBLE, keeping its space so
            // rows stay aligned.
            if (Utils.notNull(vipBuyList.origin_price)){
                dayViewHolder. coupon_price.setText("￥"+vipBuyList.origin_price);
                // setFlags replaces the paint's whole flag set with strike-through alone.
                dayViewHolder. coupon_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );//中划线
                dayViewHolder. coupon_price.setVisibility(View.VISIBLE);
            }else{
                dayViewHolder. coupon_price.setVisibility(View.INVISIBLE);
            }

            // The badge is loaded only when an image reference is present and is GONE otherwise,
            // so a recycled row cannot keep a stale badge visible.
            if (Utils.notNull(vipBuyList.angle_mark)){
                dayViewHolder. anglemark.setVisibility(View.VISIBLE);
                ImageUtil.displayCornerImageByWidth(mContext, vipBuyList.angle_mark, dayViewHolder.anglemark, mContext.getResources().getDimensionPixelOffset(R.dimen.image_width2),0,0);
            }else{
                dayViewHolder. anglemark.setVisibility(View.GONE);
            }


            // The listener is replaced on every bind, so it always reports the option currently
            // bound to this row.
            dayViewHolder. itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelectListener.onSelect(vipBuyList);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binds avoid repeated
     * findViewById calls.
     */
    class DayViewHolder extends RecyclerView.ViewHolder {
        View parent_layout;
        TextView   price,  coupon_price,unint,title,des_tv;
        ImageView  anglemark;
        public DayViewHolder(View view) {
            super(view);
            parent_layout=view.findViewById(R.id.parent_layout);
            price=view.findViewById(R.id.price);
            coupon_price=view.findViewById(R.id.coupon_price);
            unint=view.findViewById(R.id.unint);
            title=view.findViewById(R.id.title);
            des_tv=view.findViewById(R.id.des_tv);
            anglemark=view.findViewById(R.id.anglemark);
        }

    }

}
