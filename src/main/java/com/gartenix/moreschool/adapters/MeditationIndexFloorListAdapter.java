/*
 * Renders a page of floors and picks each row's layout from the floor's type. Type 99 gives an
 * auto-scrolling ad carousel, 5 a two-column card grid, and every other type a titled floor whose
 * body depends on the type. Type 0 shows a single ad image, and types 1, 2 and 3 show a horizontal
 * list of large, small or middle tiles. Any other type only hides its title. Every nested adapter
 * gets the same OnItemSelectListener, so taps anywhere on the page reach one handler. Side and top
 * margins and the content width are computed once in the constructor from resources and the screen
 * width.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.functions.meditation.MoreMeditationActivity;
import com.gartenix.moreschool.functions.meditation.dialog.FloorMoodDialog;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.utils.ui.StringUtil;
import com.gartenix.moreschool.widgets.ViewFlow;
import com.gartenix.moreschool.widgets.ViewHelper;

import java.util.ArrayList;

public class MeditationIndexFloorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * setData replaces this list wholesale with the caller's list rather than a copy, and
     * getItemCount treats null as zero rows.
     */
    private ArrayList<IndexFloor.IndexFloorBean> mList = new ArrayList<>();
    OnItemSelectListener onItemSelectListener;
    /**
     * Decides what happens to a title whose name is not shown. True keeps the title's space as
     * INVISIBLE, and false removes it as GONE.
     */
    private boolean showMore;
    int marginTop;
    int margin;
    int width;

    public MeditationIndexFloorListAdapter(Context mContext, OnItemSelectListener selectListener, boolean showMore) {
        this.mContext = mContext;
        this.onItemSelectListener = selectListener;
        this.showMore = showMore;
        this.margin = mContext.getResources().getDimensionPixelOffset(R.dimen.space_15);
        this.marginTop = mContext.getResources().getDimensionPixelOffset(R.dimen.space_10);
        // The carousel width is the screen width minus the side margin on both sides. For example,
        // a 1080 px screen with 45 px margins gives 1080 - 90 = 990 px.
        this.width = ScreenUtil.getScreenWidth(mContext) - (margin * 2);
    }

    public void setData(ArrayList<IndexFloor.IndexFloorBean> mList) {
        // No copy is made, so the adapter shows whatever the caller's list holds at the next bind
        // or refresh.
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 99: ad carousel floor, 5: card grid floor
        if (viewType == 99) {
            return new FloorAdListViewHolder(View.inflate(mContext, R.layout.include_ad_layout, null));
        } else if (viewType == 5) {
            return new FloorCardViewHolder(View.inflate(mContext, R.layout.item_floor_card_layout, null));
        } else {
            // Types 0 to 3, unknown types and the default type returned for out-of-range positions
            // all share this floor layout.
            return new FloorViewHolder(View.inflate(mContext, R.layout.item_floor_layout, null));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bean is read before the holder type is checked because all three branches need it.
        final IndexFloor.IndexFloorBean bean = mList.get(position);
        if (holder instanceof FloorAdListViewHolder) {
            final FloorAdListViewHolder floorAdListViewHolder = (FloorAdListViewHolder) holder;
            // The carousel is built only when adsArr passes notNullWithListSize. Otherwise the
            // whole ad block is hidden.
            if (AndroidUtils.notNullWithListSize(bean.adsArr)) {
                NewViewFlowAdapter viewFlowAdapter = new NewViewFlowAdapter(bean.adsArr, mContext, onItemSelectListener);
                floorAdListViewHolder.adViewPager.setAdapter(viewFlowAdapter);
                floorAdListViewHolder.adViewPager.setmSideBuffer(3);
                floorAdListViewHolder.adViewPager.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
                    @Override
                    public void onSwitched(View view, int position) {
                        try {
                            if (floorAdListViewHolder.indicator != null) {
                                // Carousel positions run past the ad count, so the position is
                                // reduced modulo the count before checking the indicator. With 3
                                // ads, position 3001 maps to index 1.
                                int index = position % bean.adsArr.size();
                                floorAdListViewHolder.indicator.check(index);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                floorAdListViewHolder.adViewPager.setmSideBuffer(bean.adsArr.size());
                ViewHelper.setIndicatorIcon(floorAdListViewHolder.indicator, bean.adsArr.size(), mContext);
                // The carousel starts at a multiple of the ad count, so position % size is 0 there
                // and the first ad lines up with the first indicator. With 3 ads it starts at
                // 3000.
                floorAdListViewHolder.adViewPager.setSelection(bean.adsArr.size() * 1000);
                floorAdListViewHolder.adViewPager.startAutoFlowTimer();
                floorAdListViewHolder.adv_layout.setVisibility(View.VISIBLE);

                // The height keeps a 150:690 ratio to the width, using integer division. A 990 px
                // width gives 990 * 150 / 690 = 148500 / 690, which truncates to 215 px.
                int height = width * 150 / 690;
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(this.width, height);
                linearParams.leftMargin = this.margin;
                linearParams.rightMargin = this.margin;
                linearParams.topMargin = this.marginTop;
                linearParams.gravity = Gravity.CENTER;
                // The margins and centering go on the outer block's params. The pager below gets
                // the same width and height through its own RelativeLayout params.
                floorAdListViewHolder.adv_layout.setLayoutParams(linearParams);

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(this.width, height);
                floorAdListViewHolder.adViewPager.setLayoutParams(relativeParams);

            } else {
                floorAdListViewHolder.adv_layout.setVisibility(View.GONE);
            }
        } else if (holder instanceof FloorCardViewHolder) {
            FloorCardViewHolder floorCardViewHolder = (FloorCardViewHolder) holder;
            // Card floors always get a fresh two-column vertical grid. show_type is passed to the
            // card adapter, and the cards come from adsArr rather than list.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            floorCardViewHolder.recyclerview.setHasFixedSize(true);
            floorCardViewHolder.recyclerview.setLayoutManager(layoutManager);
            MeditationFloorCardItemListAdapter floorCardItemListAdapter = new MeditationFloorCardItemListAdapter(mContext, onItemSelectListener, bean.show_type);
            floorCardViewHolder.recyclerview.setAdapter(floorCardItemListAdapter);
            floorCardItemListAdapter.setData(bean.adsArr);
            floorCardViewHolder.recyclerview.setVisibility(View.VISIBLE);
        } else if (holder instanceof FloorViewHolder) {

            FloorViewHolder floorViewHolder = (FloorViewHolder) holder;
            // Type 0 floors never show a title or a more link. Other types set the title from
            // is_show_name and show the more link only when has_more is 1.
            if (bean.type == 0) {
                floorViewHolder.floor_title.setVisibility(View.GONE);
                floorViewHolder.more_tv.setVisibility(View.GONE);
            } else {
                floorViewHolder.floor_title.setText(bean.name);
                // An is_show_name of 1 shows the title. Any other value hides it, keeping its
                // space when showMore is true and removing it otherwise. For example, is_show_name
                // 0 with showMore true gives INVISIBLE.
                floorViewHolder.floor_title.setVisibility(bean.is_show_name == 1 ? View.VISIBLE : showMore ? View.INVISIBLE : View.GONE);
                floorViewHolder.more_tv.setVisibility(bean.has_more == 1 ? View.VISIBLE : View.GONE);
            }
            floorViewHolder.search_layout.setVisibility(bean.is_mood == 1 ? View.VISIBLE : View.GONE);
            // The list and ad blocks are hidden first because the holder may be recycled from
            // another floor. The branches below turn on only what this floor uses.
            floorViewHolder.recyclerview.setVisibility(View.GONE);
            floorViewHolder.ad_layout.setVisibility(View.GONE);
            floorViewHolder.more_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreMeditationActivity.strat(mContext, bean.id, bean.name);
                }
            });

            floorViewHolder.search_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FloorMoodDialog.show(mContext);
                }
            });

            if (bean.type == 0) {
                // A type 0 floor shows its single ad only when the ad exists and its pic is
                // non-empty. A tap on that block sends the ad to the listener.
                if (bean.ads != null) {
                    if (StringUtil.isNotEmpty(bean.ads.pic)) {
                        floorViewHolder.ad_layout.setVisibility(View.VISIBLE);
                        ImageUtil.displayCornerImageByWidth(mContext, bean.ads.pic, floorViewHolder.ad_image, mContext.getResources().getDimensionPixelOffset(R.dimen.space_30));
                        floorViewHolder.ad_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemSelectListener.onSelect(bean.ads);
                            }
                        });
                    }
                }
            } else if (bean.type == 1) {
                // Types 1, 2 and 3 differ only in the tile adapter. Each bind builds a new
                // horizontal layout manager and adapter and feeds it the floor's list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                floorViewHolder.recyclerview.setHasFixedSize(true);
                floorViewHolder.recyclerview.setLayoutManager(layoutManager);
                MeditationFloorBigItemListAdapter floorBigItemListAdapter = new MeditationFloorBigItemListAdapter(mContext, onItemSelectListener);
                floorViewHolder.recyclerview.setAdapter(floorBigItemListAdapter);
                floorBigItemListAdapter.setData(bean.list);
                floorViewHolder.recyclerview.setVisibility(View.VISIBLE);
            } else if (bean.type == 2) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                floorViewHolder.recyclerview.setHasFixedSize(true);
                floorViewHolder.recyclerview.setLayoutManager(layoutManager);
                MeditationFloorSmalltemListAdapter floorSmalltemListAdapter = new MeditationFloorSmalltemListAdapter(mContext, onItemSelectListener);
                floorViewHolder.recyclerview.setAdapter(floorSmalltemListAdapter);
                floorSmalltemListAdapter.setData(bean.list);
                floorViewHolder.recyclerview.setVisibility(View.VISIBLE);
            } else if (bean.type == 3) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                floorViewHolder.recyclerview.setHasFixedSize(true);
                floorViewHolder.recyclerview.setLayoutManager(layoutManager);
                MeditationFloorMiddleItemListAdapter floorBigItemListAdapter = new MeditationFloorMiddleItemListAdapter(mContext, onItemSelectListener);
                floorViewHolder.recyclerview.setAdapter(floorBigItemListAdapter);
                floorBigItemListAdapter.setData(bean.list);
                floorViewHolder.recyclerview.setVisibility(View.VISIBLE);
            } else {
                // Unknown types leave the body hidden and also hide the title that may have been
                // set above.
                floorViewHolder.floor_title.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For an empty list or an out-of-range position, this falls back to RecyclerView.Adapter's
        // default type of 0, which onCreateViewHolder maps to the floor layout.
        if (AndroidUtils.notNullWithListSize(mList) && position < mList.size()) {
            IndexFloor.IndexFloorBean bean = mList.get(position);
            return bean.type;
        } else {
            return super.getItemViewType(position);
        }
    }


    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }


    class FloorCardViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerview;

        public FloorCardViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerview = itemView.findViewById(R.id.recyclerview);
        }
    }

    class FloorAdListViewHolder extends RecyclerView.ViewHolder {
        View adv_layout;
        /**
         * The indicator is checked with the modulo index of the page the ViewFlow switches to. Its
         * icons are set through ViewHelper for the ad count.
         */
        ViewFlow adViewPager;
        RadioGroup indicator;

        public FloorAdListViewHolder(@NonNull View itemView) {
            super(itemView);
            adv_layout = itemView.findViewById(R.id.adv_layout);
            adViewPager = itemView.findViewById(R.id.adViewPager);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }

    /**
     * All title-style floors share this holder, so each bind must set the visibility of every
     * block it holds.
     */
    class FloorViewHolder extends RecyclerView.ViewHolder {
        TextView floor_title;
        TextView more_tv;
        RecyclerView recyclerview;
        View ad_layout;
        ImageView ad_image;
        View search_layout;

        public FloorViewHolder(@NonNull View itemView) {
            super(itemView);
            floor_title = itemView.findViewById(R.id.floor_title);
            more_tv = itemView.findViewById(R.id.more_tv);
            recyclerview = itemView.findViewById(R.id.recyclerview);
            ad_layout = itemView.findViewById(R.id.ad_layout);
            ad_image = itemView.findViewById(R.id.ad_image);
            search_layout = itemView.findViewById(R.id.search_layout);
        }
    }

    public void destroy() {

    }

}
