/*
 * Shows one row per video in a course catalog list, with its title, a line of duration plus
 * progress or learner-count text, a lock or play icon, and a last-learned marker. setData replaces
 * the adapter's own list and redraws everything. onBindViewHolder hands each row's video to the
 * holder's fillData and wires a tap on the row to the listener. The isPlayPage flag, fixed at
 * construction, lets fillData mark the selected video with its own icon and a purple title.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.PVideo;

import java.util.ArrayList;
import java.util.List;

public class CourseCatalogSubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter: setData copies the given items into it rather than keeping the
     * caller's list.
     */
    private ArrayList<PVideo> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Called from every row tap, so it must be non-null before any row can be clicked.
     */
    public OnItemCourseSelectListener mSelectListener;

    private boolean isPlayPage = false;

    public CourseCatalogSubListAdapter(Context context, OnItemCourseSelectListener listener, boolean isPlayPage) {
        this.mContext = context;
        this.mSelectListener = listener;
        this.isPlayPage = isPlayPage;
    }

    /**
     * Null input leaves the list empty, and either way every row is redrawn.
     */
    public void setData(List<PVideo> pSubject) {
        this.mList.clear();
        if (pSubject != null)
            this.mList.addAll(pSubject);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_course_catalog_sub_list, null, false);
        return new CourseCatalogSubListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseCatalogSubListViewHolder) {
            CourseCatalogSubListViewHolder mHolder = (CourseCatalogSubListViewHolder) holder;
            // The click listener is set again on every bind and captures this position's video, so
            // a recycled view always reports the video it currently shows.
            final PVideo bean = mList.get(position);
            mHolder.fillData(bean);
            ((CourseCatalogSubListViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectListener.onSelect(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class CourseCatalogSubListViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPlay;
        private TextView tvCatalogTitle;
        private TextView tvDuration;
        private LinearLayout llLastLearned;

        public CourseCatalogSubListViewHolder(View itemView) {
            super(itemView);
            ivPlay = itemView.findViewById(R.id.iv_play);
            tvCatalogTitle = itemView.findViewById(R.id.tv_catalog_title);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            llLastLearned = itemView.findViewById(R.id.ll_lastLearned);
        }

        /**
         * Builds the second line in one buffer, duration text first and then either progress or
         * learner count, and sets it on tvDuration only after both parts are appended.
         */
        public void fillData(PVideo video) {
            tvCatalogTitle.setText(video.getName());
            StringBuffer buffer = new StringBuffer();
            //格式化时长
            if (video.getDuration() < 60) {
                buffer.append(mContext.getString(R.string.course_duration, String.valueOf(video.getDuration())));
            } else if (video.getDuration() < 60 * 60) {
                int min = (video.getDuration() % 3600) / 60;
                int sec = video.getDuration() % 60;
                buffer.append(mContext.getString(R.string.course_duration_minute, String.valueOf(min), String.valueOf(sec)));
            } else {
                int hour = (video.getDuration() / 3600);
                int min = (video.getDuration() % 3600) / 60;
                int sec = video.getDuration() % 60;
                buffer.append(mContext.getString(R.string.course_duration_hour, String.valueOf(hour), String.valueOf(min), String.valueOf(sec)));
            }
            //格式化学习人数/学习率
            if (video.getStudy_schedule() > 0) {
                if (video.getStudy_schedule() == 100) {
                    buffer.append(mContext.getString(R.string.course_learned));
                } else {
                    buffer.append(mContext.getString(R.string.course_learning_rate, String.valueOf(video.getStudy_schedule())));
                }
            } else {
                buffer.append(mContext.getString(R.string.course_study_num, Integer.valueOf(video.getStudy_num())));
            }
            if (video.is_lock() == 0) {
                //是否设置锁  0：设置  1：不锁
                ivPlay.setImageResource(R.drawable.icon_course_item_locked);
            } else {
                ivPlay.setImageResource(R.drawable.icon_course_item_unlocked);
            }

            tvDuration.setText(buffer.toString());

            // The last-learned marker appears for any non-zero last study time and is hidden again
            // for zero, so recycled rows don't keep it.
            if (video.getLast_time_study() == 0) {
                llLastLearned.setVisibility(View.GONE);
            } else {
                llLastLearned.setVisibility(View.VISIBLE);
            }

            // This block decides the icon the row ends with. A lock value of 1 shows the unlocked
            // icon. Any other value shows the locked icon, except on the play page, where the
            // selected video gets the select icon and a purple title.
            if (video.is_lock() == 1) {
                //是否设置锁  0：设置  1：不锁
                ivPlay.setImageResource(R.drawable.icon_course_item_unlocked);
            } else {
                if (isPlayPage) {
                    if (video.isSelect()) {
                        tvCatalogTitle.setTextColor(mContext.getResources().getColor(R.color.theme_purple_5729D1));
                        ivPlay.setImageResource(R.drawable.ic_select_catalog_play);
                    } else {
                        // Both play-page branches set the title colour, so a recycled row that was
                        // selected goes back to black.
                        tvCatalogTitle.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                        ivPlay.setImageResource(R.drawable.icon_course_item_locked);
                    }
                } else {
                    ivPlay.setImageResource(R.drawable.icon_course_item_locked);
                }
            }
        }
    }
}
