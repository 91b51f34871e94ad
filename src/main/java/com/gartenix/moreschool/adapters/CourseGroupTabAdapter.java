/*
 * Draws a row of course group tabs that split the screen width equally, marking the selected tab
 * with a visible underline and purple text. Selection is stored in each CourseGroupTab's select
 * flag, and selectIndex mirrors it whenever a selected tab is bound. Tapping a tab moves the flag
 * and always reports the tapped index to onSelectTitle, while selectTab lets the host move the
 * highlight from code.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.natives.CourseGroupTab;
import com.gartenix.moreschool.utils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 课程-分组-tab
 */
public class CourseGroupTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CourseGroupTab> mList;
    private Context mContext;
    /**
     * Index of the tab last seen selected during binding; it starts at 0 and is reassigned only in
     * onBindViewHolder.
     */
    private int selectIndex;

    OnItemCourseSelectListener onItemSelectListener;

    public CourseGroupTabAdapter(Context mContext, OnItemCourseSelectListener onItemSelectListener) {
        this.mList = new ArrayList<>();
        this.mContext = mContext;
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen; null clears all tabs.
     */
    public void setData(List<CourseGroupTab> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
    /**
     * Clears the flag on the tab at the stored selectIndex and sets it on the requested tab, so
     * both indexes must lie inside the list. The stored index itself catches up when the rebind
     * triggered by notifyDataSetChanged binds the newly selected tab.
     */
    public void selectTab(int selectIndex) {
        //更新tab状态
        mList.get(this.selectIndex).setSelect(false);
        mList.get(selectIndex).setSelect(true);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GroupTabViewHolder(View.inflate(mContext, R.layout.item_course_group_tab, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof GroupTabViewHolder) {
            GroupTabViewHolder holder = ((GroupTabViewHolder) viewHolder);
            final int index = i;
            final CourseGroupTab bean = mList.get(i);
            holder.labelTV.setText(bean.getTitle());
            // Each tab gets an equal share of the screen width, for example 1080 px over 4 tabs
            // gives 270 px each. Binding only happens for existing rows, so the divisor is at
            // least 1.
            int width = ScreenUtil.getScreenWidth(mContext) / mList.size();

            ViewGroup.LayoutParams layoutParams = holder.ll_content.getLayoutParams();
            layoutParams.width = width;
            holder.ll_content.setLayoutParams(layoutParams);

            if (bean.isSelect()) {
                selectIndex = index;
                holder.lineV.setVisibility(View.VISIBLE);
                holder.labelTV.setTextColor(mContext.getResources().getColor(R.color.theme_purple_5729D1));
            } else {
                holder.lineV.setVisibility(View.GONE);
                holder.labelTV.setTextColor(mContext.getResources().getColor(R.color.black_333333));

            }
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached only to ll_content, so this case matches on every
                    // tap.
                    switch (v.getId()) {
                        case R.id.ll_content:
                            // Tapping the tab that is already selected changes nothing visually
                            // but still reaches onSelectTitle below.
                            if (selectIndex != index) {
                                //更新tab状态
                                mList.get(selectIndex).setSelect(false);
                                bean.setSelect(true);
                                notifyDataSetChanged();
                            }
                            break;
                    }
                    onItemSelectListener.onSelectTitle(index);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class GroupTabViewHolder extends RecyclerView.ViewHolder {
        TextView labelTV;
        View lineV;
        RelativeLayout ll_content;

        public GroupTabViewHolder(@NonNull View itemView) {
            super(itemView);
            labelTV = itemView.findViewById(R.id.label_tv);
            lineV = itemView.findViewById(R.id.line_v);
            ll_content = itemView.findViewById(R.id.ll_content);
        }
    }

}
