/*
 * Lists the user's coupons with amount, minimum spend, description, scope and end time, plus a
 * checkbox marking the one currently chosen. The chosen coupon lives in the coupon field, which is
 * passed in at construction and read back with getCoupon. A row is checked when its id equals that
 * coupon's id. A tap on a checked row clears the field and reports null to the listener. A tap on
 * an unchecked row only reports the item and leaves the field unchanged.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.CouponResponse;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.Utils;

import java.util.ArrayList;

public class MineCouponAdapter extends RecyclerView.Adapter<MineCouponAdapter.ItemViewHolder> {

    Context mContext;
    private ArrayList<CouponResponse.Coupon> mList = new ArrayList<>();
    OnItemSelectListener listener;
    /**
     * Holds the currently chosen coupon, or null when none is chosen. Rows are matched to it by
     * id, not by reference.
     */
    CouponResponse.Coupon coupon;
    int padding;

    public MineCouponAdapter(Context mContext, OnItemSelectListener listener, CouponResponse.Coupon coupon) {
        this.mContext = mContext;
        this.listener = listener;
        this.coupon = coupon;
        padding = mContext.getResources().getDimensionPixelOffset(R.dimen.space_3);
    }

    public void setData(ArrayList<CouponResponse.Coupon> couponArrayList) {
        // The caller's list is kept as is, and getItemCount returns 0 while it is null or fails
        // notNullWithListSize.
        this.mList = couponArrayList;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching, so it keeps the layout params
        // from its XML.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mine_coupon_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (AndroidUtils.notNullWithListSize(mList)) {
            final CouponResponse.Coupon item = mList.get(position);
            holder.price.setText(item.coupon.amount);
            // A min_amount of 0 shows the no-threshold label. Otherwise the amount is placed
            // inside the minimum-spend label, so 100 gives 满100元可用.
            holder.title.setText(item.coupon.min_amount == 0 ? "无门槛": ("满" + item.coupon.min_amount + "元可用") );
            holder.des.setText(item.coupon.desc);
            holder.scope.setText("适用范围：" + item.coupon.scope);
            holder.time.setText("有效时间：" + item.end_time);
            // Both states are set on every bind, so a recycled row does not keep an old check
            // mark.
            if (Utils.notNull(coupon) && coupon.id == item.id) {
                holder.select_btn.setChecked(true);
            } else {
                holder.select_btn.setChecked(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state from the last bind decides the action. A checked row
                    // deselects, and an unchecked row reports a new choice for the listener to
                    // handle.
                    if (holder.select_btn.isChecked()) {
                        coupon = null;
                        listener.onSelect(null);
                    } else {
                        listener.onSelect(item);
                    }
                }
            });
        }
    }

    public CouponResponse.Coupon getCoupon() {
        return coupon;
    }

    @Override
    public int getItemCount() {
        if (AndroidUtils.notNullWithListSize(mList)) {
            return mList.size();
        }
        return 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView price;
        TextView title;
        TextView scope;
        TextView des;
        TextView time;
        CheckBox select_btn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.price);
            title = itemView.findViewById(R.id.title);
            scope = itemView.findViewById(R.id.scope);
            des = itemView.findViewById(R.id.des);
            time = itemView.findViewById(R.id.time);
            select_btn = itemView.findViewById(R.id.select_btn);
        }
    }
}
