/*
 * Lists courses recommended on a course detail page, each row with cover, title, price and learner
 * count. setData swaps in the caller's list, the holder's fillData writes one bean into its views,
 * and tapping a row hands that bean to the OnItemCourseSelectListener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.RelevanceRecommendedBean;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

/**
 * 描述： 课程详情-推荐课程
 */
public class CourseRecommendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list given to setData directly, not a copy. setData must not receive null, because
     * getItemCount reads its size.
     */
    private ArrayList<RelevanceRecommendedBean> mData;
    private Context mContent;
    private OnItemCourseSelectListener selectListener;

    public CourseRecommendListAdapter(Context context, OnItemCourseSelectListener selectListener) {
        this.mData = new ArrayList<>();
        mContent = context;
        this.selectListener = selectListener;
    }

    public void setData(ArrayList<RelevanceRecommendedBean> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the row's root layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(mContent).inflate(R.layout.item_course_recommend_list, null);
        return new CourseRecommendListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder instanceof CourseRecommendListViewHolder){
            CourseRecommendListViewHolder holder = (CourseRecommendListViewHolder)viewHolder;
            final RelevanceRecommendedBean bean = mData.get(i);
            holder.fillData(bean);
            // The click listener is set again on every bind, so a recycled row reports the bean it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectListener.onSelect(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class CourseRecommendListViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCourseLogo;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvStudyNum;

        public CourseRecommendListViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCourseLogo = (ImageView) itemView.findViewById(R.id.iv_course_logo);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvStudyNum = (TextView) itemView.findViewById(R.id.tv_study_num);
        }

        public void fillData(RelevanceRecommendedBean bean) {
            GlideLoadUtil.Companion.getInstance().displayCornerImage(mContent,bean.getCover_img(),ivCourseLogo);
            tvTitle.setText(bean.getName());
            // The price is turned into text and placed in the course_price format string.
            // study_num is passed to course_learned_num as given, so its type must suit that
            // string's placeholder.
            tvPrice.setText(mContent.getString(R.string.course_price, String.valueOf(bean.getPrice())));
            String studyNumText = mContent.getString(R.string.course_learned_num, bean.getStudy_num());
            tvStudyNum.setText(studyNumText);
        }
    }
}
