/*
 * Builds a course catalog list in which live sessions come first, followed by recorded videos. The
 * videos are shown either as tappable flat rows or as foldable groups that each hold a nested
 * list. setData takes both lists from a PCourseDetails; getItemViewType picks the row kind by
 * comparing the position with the live count and by the video list's type, and onBindViewHolder
 * subtracts the live count to index the videos. Taps on flat and live rows go to the shared
 * OnItemCourseSelectListener, while tapping a foldable group flips its expand flag and redraws the
 * whole list.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.PCourseDetails;
import com.gartenix.moreschool.entities.response.PLive;
import com.gartenix.moreschool.entities.response.PVideo;
import com.gartenix.moreschool.entities.response.VodListBean;

import java.util.ArrayList;

/**
 * 描述：课程目录列表适配器
 */
public class CourseCatalogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. TILEDTYPE is
     * also the fallback for any video list type other than 2.
     */
    private final int TILEDTYPE = 2000;//平铺式
    private final int FOLDABLE = 2001;//可折叠式
    public OnItemCourseSelectListener selectListener;
    /**
     * Replaced on every setData call. When it is null, only the live rows are counted and bound.
     */
    private VodListBean listBean;//列表数据
    /**
     * Live rows take positions 0 to size minus one, ahead of all video rows.
     */
    private ArrayList<PLive> mLiveList = new ArrayList<>();
    private final int LIVETILEDTYPE = 2003;//课程类型1的直播类型
    /**
     * On the play page, flat and live rows mark their selected entry in purple. The flag is also
     * handed to each foldable group's nested adapter.
     */
    private boolean isPlayPage;

    public CourseCatalogListAdapter(Context context, OnItemCourseSelectListener selectListener,boolean isPlayPage) {
        this.mContext = context;
        this.selectListener = selectListener;
        this.isPlayPage = isPlayPage;
    }

    /**
     * data must not be null. The live list is replaced only when the new one has entries, so an
     * empty or null live list leaves the previous live rows in place while the video list is still
     * swapped.
     */
    public void setData(PCourseDetails data) {
        this.listBean = data.getVod_list();
        if (data.getLive_list() != null && data.getLive_list().size() > 0) {
            this.mLiveList.clear();
            this.mLiveList.addAll(data.getLive_list());
        }
        notifyDataSetChanged();
    }

    /**
     * Wrap-content params given to item views that arrive without any, which happens for the
     * foldable layout inflated with a null parent.
     */
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The foldable row is inflated without a parent and so gets no layout params from its XML.
        // The other two kinds pass the parent with attachToRoot false, so their root layout params
        // are kept.
        if (viewType == FOLDABLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_catalog_list, null, false);
            return new CourseCatalogFoldableViewHolder(view);
        } else if (viewType == LIVETILEDTYPE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_catalog_selections, parent, false);
            return new CourseCatalogLiveListViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_catalog_selections, parent, false);
            return new CourseCatalogTiledtypeListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Without a vod list only the live rows are bound, since getItemCount counts only them.
        if (listBean == null && position >= mLiveList.size()) {
            return;
        }
        // Default params are attached only when the view has none, so views inflated against the
        // parent keep their own.
        final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            RecyclerView.LayoutParams params = generateDefaultLayoutParams();
            holder.itemView.setLayoutParams(params);
        }
        // 直播条目排在前面，点播条目的下标要减去直播数量
        int newPosition = position - mLiveList.size();

        if (holder instanceof CourseCatalogFoldableViewHolder) {
            final CourseCatalogFoldableViewHolder viewHolder = (CourseCatalogFoldableViewHolder) holder;
            if (listBean != null) {
                final PVideo video = listBean.getData().get(newPosition);
                // The overall position is passed, not newPosition, so numbering carries on after
                // the live rows: with 2 live rows, the first group shows 3.
                viewHolder.fillData(video, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击折叠布局
                        video.setExpand(!video.isExpand());
                        // Redrawing the whole list makes fillData run again for this group, which
                        // then shows or hides its nested list according to the flipped flag.
                        notifyDataSetChanged();
                    }
                });
            }
        } else if (holder instanceof CourseCatalogTiledtypeListViewHolder) {
            CourseCatalogTiledtypeListViewHolder viewHolder = (CourseCatalogTiledtypeListViewHolder) holder;
            // listBean is non-null here, because the early return above skips every non-live row
            // when it is null.
            final PVideo video = listBean.getData().get(newPosition);
            viewHolder.setData(video, position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectListener.onSelect(video);
                }
            });
        } else if (holder instanceof CourseCatalogLiveListViewHolder) {
            CourseCatalogLiveListViewHolder viewHolder = (CourseCatalogLiveListViewHolder) holder;
            // Live rows come first, so the raw position indexes mLiveList directly.
            final PLive live = mLiveList.get(position);
            viewHolder.setData(live,position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectListener.onSelect(live);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 live rows and a video list of type 2, positions 0 and 1 are live rows
        // and positions 2 onward are foldable groups.
        VodListBean bean = listBean;
        int itemTag;
        if (position > mLiveList.size() - 1){
            if (bean != null) {
                if (bean.getType() == 2) {
                    itemTag = FOLDABLE;
                } else if (bean.getType() == 1) {
                    itemTag = TILEDTYPE;
                } else {
                    itemTag = TILEDTYPE;
                }
            } else {
                itemTag = TILEDTYPE;
            }
        }else {
            itemTag = LIVETILEDTYPE;
        }
        return itemTag;
    }

    @Override
    public int getItemCount() {
        int liveSize = mLiveList.size();
        // With 2 live rows and 3 videos this gives 5. The video list's getData must be non-null
        // whenever listBean is set.
        return listBean != null ? (liveSize + listBean.getData().size()) : liveSize;
    }

    /**
     * 可折叠ViewHolder
     */
    public class CourseCatalogFoldableViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvNum;
        ImageView ivArrow;
        RecyclerView rvRecyclerView;

        /**
         * Each group holder owns its own nested adapter, built once in the constructor and
         * refilled on every bind. It shares the outer listener and isPlayPage, so taps inside a
         * group reach the same listener.
         */
        private CourseCatalogSubListAdapter adapter;

        LinearLayout llCoursecatalog;
        public CourseCatalogFoldableViewHolder(View view) {
            super(view);
            tvNum = view.findViewById(R.id.num_tv);
            tvTitle = view.findViewById(R.id.title_tv);
            ivArrow = view.findViewById(R.id.arrow_iv);
            rvRecyclerView = view.findViewById(R.id.rv_recyclerView);
            llCoursecatalog = view.findViewById(R.id.ll_coursecatalog);
            initCourseCatalogSubListAdapter();
        }

        /**
         * 初始化子列表RecyclerView
         */
        private void initCourseCatalogSubListAdapter() {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rvRecyclerView.setLayoutManager(linearLayoutManager);
            adapter = new CourseCatalogSubListAdapter(mContext, selectListener, isPlayPage);
            rvRecyclerView.setAdapter(adapter);
        }

        /**
         * 往布局中填充数据
         *
         * @param bean
         * @param position
         */
        public void fillData(PVideo bean, int position) {
            tvNum.setText(String.valueOf(position + 1));
            tvTitle.setText(bean.getTitle());
            // An expanded group shows its nested list on a purple background with white text and
            // an up arrow. A collapsed group hides the list and uses a gray background, dark text
            // and a down arrow.
            if (bean.isExpand()) {
                rvRecyclerView.setVisibility(View.VISIBLE);
                //展开紫色背景
                llCoursecatalog.setBackgroundResource(R.drawable.bg_purple_round_4);
                tvNum.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ivArrow.setImageResource(R.drawable.arrow_up_white);
            } else {
                rvRecyclerView.setVisibility(View.GONE);
                //收起灰色背景
                llCoursecatalog.setBackgroundResource(R.drawable.bg_gray_f5f5f5_4);
                tvNum.setTextColor(ContextCompat.getColor(mContext, R.color.black_333333));
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black_333333));
                ivArrow.setImageResource(R.drawable.arrow_down_gray);
            }
            // The nested list is refilled even when collapsed, so a recycled holder never keeps
            // another group's entries.
            adapter.setData(bean.getData());
        }
    }

    /**
     * 平铺式ViewHolder
     */
    public class CourseCatalogTiledtypeListViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvNum;
        TextView tvDuration;
        ImageView ivStatus;
        LinearLayout llLastLearned;

        public CourseCatalogTiledtypeListViewHolder(View view) {
            super(view);
            tvName =view.findViewById(R.id.name_tv);
            tvNum = view.findViewById(R.id.index_tv);
            tvDuration = view.findViewById(R.id.duration_tv);
            ivStatus = view.findViewById(R.id.status_iv);
            llLastLearned = view.findViewById(R.id.ll_lastLearned);
        }

        public void setData(PVideo bean, int position) {
            tvName.setText(bean.getName());
            tvNum.setText(String.valueOf(position + 1));
            // An is_lock() value of 1 picks icon_course_item_unlocked. Any other value picks
            // icon_course_item_locked, except that on the play page the selected entry gets a
            // purple name and the play icon. Only the play-page branch sets the name colour.
            if (bean.is_lock() == 1){
                ivStatus.setImageResource(R.drawable.icon_course_item_unlocked);
            }else if (isPlayPage){
                if (bean.isSelect()){
                    //说明被选中
                    tvName.setTextColor(mContext.getResources().getColor(R.color.theme_purple_5729D1));
                    ivStatus.setImageResource(R.drawable.ic_select_catalog_play);
                }else {
                    tvName.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                    ivStatus.setImageResource(R.drawable.icon_course_item_locked);
                }
            }else {
                ivStatus.setImageResource(R.drawable.icon_course_item_locked);
            }
            // The duration is treated as seconds. For example, 45 gives course_duration with 45,
            // 125 gives course_duration_minute with 2 and 5, and 3725 gives course_duration_hour
            // with 1, 2 and 5 (3725 % 3600 = 125, and 125 / 60 = 2).
            StringBuffer duration = new StringBuffer();
            if (bean.getDuration() < 60) {
                duration.append(mContext.getString(R.string.course_duration, String.valueOf(bean.getDuration())));
            } else if (bean.getDuration() < 60 * 60) {
                int minute = bean.getDuration() % (60 * 60) / 60;
                int second = bean.getDuration() % 60;
                duration.append(mContext.getString(R.string.course_duration_minute, String.valueOf(minute), String.valueOf(second)));
            } else {
                int hour = bean.getDuration() / (60 * 60);
                int minute = bean.getDuration() % (60 * 60) / 60;
                int second = bean.getDuration() % 60;
                duration.append(mContext.getString(R.string.course_duration_hour, String.valueOf(hour), String.valueOf(minute), String.valueOf(second)));
            }
            // Progress is appended after the duration. A value of 100 uses course_learned, any
            // other positive value uses course_learning_rate with that number, and 0 or below
            // falls back to course_study_num with the study count.
            if (bean.getStudy_schedule() > 0) {
                if (bean.getStudy_schedule() == 100) {
                    duration.append(mContext.getString(R.string.course_learned));
                } else {
                    duration.append(mContext.getString(R.string.course_learning_rate, String.valueOf(bean.getStudy_schedule())));
                }
            } else {
                duration.append(mContext.getString(R.string.course_study_num, bean.getStudy_num()));
            }
            tvDuration.setText(duration.toString());
            // The last-learned marker shows for any non-zero getLast_time_study.
            llLastLearned.setVisibility(bean.getLast_time_study() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 直播类型
     */
    public class CourseCatalogLiveListViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvNum;
        TextView tvDuration;
        ImageView ivStatus;
        LinearLayout llLastLearned;

        public CourseCatalogLiveListViewHolder(View view) {
            super(view);
            tvName =view.findViewById(R.id.name_tv);
            tvNum = view.findViewById(R.id.index_tv);
            tvDuration = view.findViewById(R.id.duration_tv);
            ivStatus = view.findViewById(R.id.status_iv);
            llLastLearned = view.findViewById(R.id.ll_lastLearned);
        }

        /**
         * Uses the same lock and selection rules as flat rows, but shows the start time in place
         * of the duration and progress, and always hides the last-learned marker.
         */
        public void setData(PLive bean, int position) {
            tvName.setText(bean.getName());
            tvNum.setText(String.valueOf(position + 1));
            if (bean.is_lock() == 1){
                ivStatus.setImageResource(R.drawable.icon_course_item_unlocked);
            }else if (isPlayPage){
                if (bean.isSelect()){
                    //说明被选中
                    tvName.setTextColor(mContext.getResources().getColor(R.color.theme_purple_5729D1));
                    ivStatus.setImageResource(R.drawable.ic_select_catalog_play);
                }else {
                    tvName.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                    ivStatus.setImageResource(R.drawable.icon_course_item_locked);
                }
            }else {
                ivStatus.setImageResource(R.drawable.icon_course_item_locked);
            }
            StringBuffer duration = new StringBuffer();
            duration.append(bean.getStart_time());
            tvDuration.setText(duration.toString());
            llLastLearned.setVisibility(View.GONE);
        }
    }
}
