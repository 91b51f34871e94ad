/*
 * Builds the course home page as a vertical list of floors, where each IndexFloorBean's type field
 * also serves as its view type. Type 99 gets a carousel holder that pages through adsArr with a
 * ViewFlow and a RadioGroup dot indicator. Every other type gets a floor holder with a title, a
 * more button, and either one ad image (type 0) or a horizontal nested list whose adapter depends
 * on types 1 to 4. Ad and nested item clicks all go to the single OnItemSelectListener passed in,
 * and the more button opens MoreCourseMoreActivity for that floor.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.CourseIndexFloor.IndexFloorBean;
import com.gartenix.moreschool.functions.meditation.MoreCourseMoreActivity;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.utils.ui.StringUtil;
import com.gartenix.moreschool.widgets.ViewFlow;
import com.gartenix.moreschool.widgets.ViewHelper;

import java.util.ArrayList;

/**
 * 描述： 课程-首页-楼层
 */
public class CourseIndexFloorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<IndexFloorBean> mList;
    private Context mContext;
    /**
     * When true, titled floors show the more button and hidden titles keep their space as
     * INVISIBLE; when false, both collapse.
     */
    private boolean showMore;
    OnItemSelectListener onItemSelectListener;
    /**
     * Measured once in the constructor. width is the screen width minus one space_15 margin on
     * each side and sizes the carousel; marginTop is its top gap.
     */
    int width, margin, marginTop;

    public CourseIndexFloorListAdapter(Context mContext, OnItemSelectListener onItemSelectListener, boolean showMore) {
        this.mList = new ArrayList<IndexFloorBean>();
        this.mContext = mContext;
        this.onItemSelectListener = onItemSelectListener;
        this.showMore = showMore;
        margin = mContext.getResources().getDimensionPixelOffset(R.dimen.space_15);
        marginTop = mContext.getResources().getDimensionPixelOffset(R.dimen.space_10);
        width = ScreenUtil.getScreenWidth(mContext) - margin * 2;
    }


    /**
     * Keeps the caller's list reference rather than copying it; null makes the list empty.
     */
    public void setData(ArrayList<IndexFloorBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is what getItemViewType returned, that is the floor's type, so only type 99 produces
        // the carousel holder.
        if (i == 99) {
            return new FloorAdListViewHolder(View.inflate(mContext, R.layout.include_ad_layout, null));
        } else {
            return new FloorViewHolder(View.inflate(mContext, R.layout.item_floor_layout, null));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final IndexFloorBean bean = mList.get(i);
        if (viewHolder instanceof FloorAdListViewHolder) {
            final FloorAdListViewHolder holder = ((FloorAdListViewHolder) viewHolder);
            if (AndroidUtils.notNullWithListSize(bean.adsArr)) {

                // A new pager adapter is installed on each bind, so a recycled carousel shows this
                // floor's ads.
                NewViewFlowAdapter adapter = new NewViewFlowAdapter(bean.adsArr, mContext,
                        onItemSelectListener);
                holder.adViewPager.setAdapter(adapter);
                holder.adViewPager.setmSideBuffer(3);
                holder.adViewPager
                        .setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

                            @Override
                            public void onSwitched(View view, int position) {
                                try {
                                    if (holder.indicator != null) {
                                        // The pager position runs far past the ad count, so it is
                                        // reduced modulo the count: with 3 ads, position 3004
                                        // checks dot 1.
                                        int index = position % bean.adsArr.size();
                                        holder.indicator.check(index);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });

                holder.adViewPager.setmSideBuffer(bean.adsArr.size()); // 实际图片张数，
                // 添加圆点指示器
                ViewHelper.setIndicatorIcon(holder.indicator, bean.adsArr.size(), mContext);
                // The start is a multiple of the ad count, so it lands on dot 0 and leaves room to
                // page backwards; with 3 ads it is 3000.
                holder.adViewPager.setSelection(bean.adsArr.size() * 1000); // 设置初始位置
                // 开始自动翻页
                holder.adViewPager.startAutoFlowTimer();
                holder.adv_layout.setVisibility(View.VISIBLE);

                // Keeps a 690:150 aspect ratio in integer pixels: a width of 990 px gives 990 ×
                // 150 / 690 = 215 px high.
                int height = width * 150 / 690;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height); //宽高
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.topMargin = marginTop;
                layoutParams.gravity = Gravity.CENTER;
                holder.adv_layout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                holder.adViewPager.setLayoutParams(params); //将设置好的属性set回去

            } else {
                holder.adv_layout.setVisibility(View.GONE);

            }

        } else if (viewHolder instanceof FloorViewHolder) {
            final FloorViewHolder holder = ((FloorViewHolder) viewHolder);
            if (bean.type == 0) {
                holder.floor_title.setVisibility(View.GONE);
                holder.more_tv.setVisibility(View.GONE);
            } else {
                holder.floor_title.setText(bean.name);
                // The title shows when is_show_name is 1. Otherwise it is INVISIBLE, keeping its
                // layout space, when the more button is shown, and GONE when it is not.
                holder.floor_title.setVisibility(bean.is_show_name == 1 ? View.VISIBLE : showMore ? View.INVISIBLE : View.GONE);
                holder.more_tv.setVisibility(showMore ? View.VISIBLE : View.GONE);
            }

            // Both content areas are hidden first because the holder may be recycled from a floor
            // of another type; only the branch for this floor's type reveals one again.
            holder.recyclerview.setVisibility(View.GONE);
            holder.ad_layout.setVisibility(View.GONE);


            holder.more_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreCourseMoreActivity.strat(mContext, bean.id, bean.name);
                }
            });

            if (bean.type == 0) {
                // A type 0 floor whose ads are missing or have an empty picture shows no title,
                // button or content, leaving an empty row.
                if (bean.ads != null && StringUtil.isNotEmpty(bean.ads.pic)) {
                    //广告
                    holder.ad_layout.setVisibility(View.VISIBLE);
                    // Corners are rounded with the space_30 dimension, and the click passes the
                    // ads object itself to onSelect.
                    ImageUtil.displayCornerImageByWidth(mContext, bean.ads.pic, holder.ad_image, mContext.getResources().getDimensionPixelOffset(R.dimen.space_30));
                    holder.ad_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemSelectListener.onSelect(bean.ads);
                        }
                    });
                }
            } else if (bean.type == 1) {
                // Types 1 to 4 differ only in which item adapter fills the horizontal nested list.
                // Each bind builds a new manager and adapter, loads bean.list, then shows the
                // list.
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerview.setHasFixedSize(true);
                holder.recyclerview.setLayoutManager(manager);
                CourseFloorBigItemListAdapter adapter = new CourseFloorBigItemListAdapter(mContext, onItemSelectListener);
                holder.recyclerview.setAdapter(adapter);
                adapter.setData(bean.list);
                holder.recyclerview.setVisibility(View.VISIBLE);
            } else if (bean.type == 2) {
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerview.setHasFixedSize(true);
                holder.recyclerview.setLayoutManager(manager);
                CourseFloorSmalltemListAdapter adapter = new CourseFloorSmalltemListAdapter(mContext, onItemSelectListener);
                holder.recyclerview.setAdapter(adapter);
                adapter.setData(bean.list);
                holder.recyclerview.setVisibility(View.VISIBLE);
            } else if (bean.type == 3) {
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerview.setHasFixedSize(true);
                holder.recyclerview.setLayoutManager(manager);
                CourseFloorMiddleItemListAdapter adapter = new CourseFloorMiddleItemListAdapter(mContext, onItemSelectListener);
                holder.recyclerview.setAdapter(adapter);
                adapter.setData(bean.list);
                holder.recyclerview.setVisibility(View.VISIBLE);
            } else if (bean.type == 4) {
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerview.setHasFixedSize(true);
                holder.recyclerview.setLayoutManager(manager);
                CouseFloorDayUpdateAdapter adapter = new CouseFloorDayUpdateAdapter(mContext, onItemSelectListener);
                holder.recyclerview.setAdapter(adapter);
                adapter.setData(bean.list);
                holder.recyclerview.setVisibility(View.VISIBLE);
            } else {
                // Any other type ends here with title, more button and both content areas hidden,
                // so the row shows nothing.
                holder.floor_title.setVisibility(View.GONE);
                holder.more_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null list, or a position past its end, falls back to the base view type 0,
        // which creates a floor holder.
        if (AndroidUtils.notNullWithListSize(mList) && position < mList.size()) {
            return mList.get(position).type;
        }
        return super.getItemViewType(position);
    }

    class FloorViewHolder extends RecyclerView.ViewHolder {
        TextView floor_title;
        TextView more_tv;
        RecyclerView recyclerview;
        View ad_layout;
        ImageView ad_image;

        public FloorViewHolder(@NonNull View itemView) {
            super(itemView);
            floor_title = itemView.findViewById(R.id.floor_title);
            more_tv = itemView.findViewById(R.id.more_tv);
            recyclerview = itemView.findViewById(R.id.recyclerview);
            ad_layout = itemView.findViewById(R.id.ad_layout);
            ad_image = itemView.findViewById(R.id.ad_image);
        }
    }

    /**
     * 轮播图
     */
    class FloorAdListViewHolder extends RecyclerView.ViewHolder {
        View adv_layout;
        ViewFlow adViewPager;
        RadioGroup indicator;

        public FloorAdListViewHolder(@NonNull View view) {
            super(view);
            adv_layout = view.findViewById(R.id.adv_layout);
            adViewPager = (ViewFlow) view.findViewById(R.id.adViewPager);
            indicator = (RadioGroup) view.findViewById(R.id.indicator);
        }
    }
}
