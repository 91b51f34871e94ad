/*
 * Shows a course page as a fixed list of four rows: a title row and the course catalog, then a
 * title row and the recommended courses. setData stores the course details and the recommended
 * list in fields that every bind reads, so rows stay unfilled until setData has run.
 * getItemViewType maps each position to one of three view-type constants, and onCreateViewHolder
 * builds the matching inner holder. The catalog and recommended rows each host a nested
 * RecyclerView whose adapter gets the same selection listener, so taps inside them go straight to
 * the caller.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.PCourseDetails;
import com.gartenix.moreschool.entities.response.RelevanceRecommendedBean;

import java.util.ArrayList;

public class CourseDetailsPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;

    /**
     * Passed on to both nested adapters and used by the header button, so a single listener
     * receives every selection made on this page.
     */
    public OnItemCourseSelectListener selectListener;
    private PCourseDetails mDetails;

    /**
     * Starts as an empty list rather than null, so the recommended row's fillData can call size()
     * even if setData never supplied recommendations.
     */
    private ArrayList<RelevanceRecommendedBean> relevanceRecommendedBeans = new ArrayList<>();

    public CourseDetailsPlayAdapter(Context context, OnItemCourseSelectListener selectListener) {
        this.mContext = context;
        this.selectListener = selectListener;
    }

    /**
     * data must be non-null, because its recommended list is read straight away. When that list is
     * null, the recommendations from the previous call (or the initial empty list) are kept, and
     * the full refresh rebinds all four rows.
     */
    public void setData(PCourseDetails data) {
        this.mDetails = data;
        if (data.getRelevance_recommended() != null) {
            this.relevanceRecommendedBeans = data.getRelevance_recommended();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {

            case COURSE_CATALOG://课程目录
                // With a null root the inflated view gets no layout params from a parent, which is
                // why onBindViewHolder assigns default params when none are set.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_course_catalog, null, false);
                holder = new CourseCatalogViewHolder(view);
                break;

            case COURSE_RECOMMENDED://推荐
                view = LayoutInflater.from(mContext).inflate(R.layout.item_course_recommend, null);
                holder = new CourseRecommendViewHolder(view);
                break;

            case COURSE_HEADER://标题
                view = View.inflate(mContext, R.layout.item_course_details_group_header, null);
                holder = new CourseDetailsGroupHeaderViewHolder(view);
                break;

            // getItemViewType only returns the three types handled above, so this branch and its
            // null holder are not reached.
            default:
                break;
        }
        return holder;
    }

    /**
     * Wrap-content params in both directions, assigned to item views that were inflated without a
     * parent.
     */
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return (RecyclerView.LayoutParams) layoutParams;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Before the first setData there is nothing to show, so binding is skipped and the rows
        // stay as inflated.
        if (mDetails == null) return;
        if (viewHolder.itemView.getLayoutParams() == null) {
            RecyclerView.LayoutParams layoutParams = generateDefaultLayoutParams();
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
        if (viewHolder instanceof CourseDetailsGroupHeaderViewHolder) {
            CourseDetailsGroupHeaderViewHolder headerViewHolder = (CourseDetailsGroupHeaderViewHolder) viewHolder;
            // Holders are recycled, so visibility is set again on every bind. The "view all"
            // button is always hidden in both title rows.
            headerViewHolder.tvAllBtn.setVisibility(View.GONE);
            headerViewHolder.tvGroupTitle.setVisibility(View.VISIBLE);
            // Position 0 is the catalog title and position 2 is the recommended title; no other
            // position yields a header type.
            if (i == 0)
                headerViewHolder.tvGroupTitle.setText(R.string.course_catalog);
            else if (i == 2)
                headerViewHolder.tvGroupTitle.setText(R.string.course_recommended);
        } else if (viewHolder instanceof CourseCatalogViewHolder) {
            CourseCatalogViewHolder catalogViewHolder = (CourseCatalogViewHolder) viewHolder;
            // Without a video list the nested catalog adapter is not updated and keeps whatever it
            // showed before.
            if (mDetails.getVod_list() != null) {
                catalogViewHolder.fillData(mDetails);
            }
        } else if (viewHolder instanceof CourseRecommendViewHolder) {
            CourseRecommendViewHolder recommendViewHolder = (CourseRecommendViewHolder) viewHolder;
            recommendViewHolder.fillData();
        }

    }

    @Override
    public int getItemCount() {
        // The count is fixed at four (title, catalog, title, recommendations), whatever the data.
        // The nested lists carry the variable-length content.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // Default used for any position outside 0 to 3, so an unknown position would render as a
        // header.
        int type = COURSE_HEADER;

        switch (position) {
            case 0:       //课程目录
            case 2:       //推荐
                type = COURSE_HEADER;
                break;
            case 1:       //课程目录
                type = COURSE_CATALOG;
                break;
            case 3://推荐
                type = COURSE_RECOMMENDED;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * View-type ids that link getItemViewType to onCreateViewHolder. Only their distinctness
     * matters.
     */
    private final int COURSE_CATALOG = 1002;

    private final int COURSE_RECOMMENDED = 1004;

    private final int COURSE_HEADER = 1005;


    /**
     * 推荐视图
     */
    class CourseRecommendViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvRecommend;
        LinearLayout llEmpty;
        CourseRecommendListAdapter listAdapter;

        /**
         * The layout manager and nested adapter are created once per holder and reused across
         * binds. Later binds only push new data into them.
         */
        public CourseRecommendViewHolder(View itemView) {
            super(itemView);
            rvRecommend = itemView.findViewById(R.id.rv_recommend);
            llEmpty=itemView.findViewById(R.id.ll_empty);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Tells the nested RecyclerView that adapter changes will not alter its own size.
            rvRecommend.setHasFixedSize(true);
            rvRecommend.setLayoutManager(layoutManager);
            listAdapter = new CourseRecommendListAdapter(mContext, selectListener);
            rvRecommend.setAdapter(listAdapter);
        }

        /**
         * A non-empty list shows the nested list and hides the empty placeholder. An empty list
         * does the opposite, and the nested adapter is not touched.
         */
        public void fillData() {
            if (relevanceRecommendedBeans.size() > 0) {
                rvRecommend.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
                listAdapter.setData(relevanceRecommendedBeans);
            }else {
                rvRecommend.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 课程列表视图
     */
    class CourseCatalogViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the details last passed to fillData. Inside this class it hides the outer
         * adapter's field of the same name.
         */
        PCourseDetails mDetails;

        RecyclerView rvCourseCatalog;
        CourseCatalogListAdapter adapter;

        public CourseCatalogViewHolder(View itemView) {
            super(itemView);
            rvCourseCatalog = itemView.findViewById(R.id.rv_course_catalog);
            initCourseCatalogListAdaper();
        }

        private void initCourseCatalogListAdaper() {
            // Children without layout params get full width and wrap-content height, so catalog
            // entries span the row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvCourseCatalog.setLayoutManager(linearLayoutManager);
            rvCourseCatalog.setHasFixedSize(true);
            adapter = new CourseCatalogListAdapter(mContext, selectListener, true);

            rvCourseCatalog.setAdapter(adapter);
        }

        /**
         * A null argument leaves the nested adapter's current data in place.
         */
        public void fillData(PCourseDetails details) {
            this.mDetails = details;
            if (details != null) {
                adapter.setData(details);
            }


        }
    }

    /**
     * 编组头部
     */
    class CourseDetailsGroupHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGroupTitle;
        private TextView tvAllBtn;
        private RelativeLayout rl_titleview;

        public CourseDetailsGroupHeaderViewHolder(View itemView) {
            super(itemView);
            tvGroupTitle = itemView.findViewById(R.id.tv_group_title);
            tvAllBtn = itemView.findViewById(R.id.tv_all_btn);
            rl_titleview=itemView.findViewById(R.id.rl_titleview);
            //查看全部推荐
            tvAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the fixed value 3 to the listener's group callback. Since
                    // onBindViewHolder hides this button, the callback runs only if the button is
                    // made visible elsewhere.
                    selectListener.onSelectGroupMore(3);
                }
            });

        }
    }

}
