/*
 * Shows the labels of a course as a list of text tags, one per LabelBean name, with no click
 * handling. setData clears the adapter's own list and copies the given entries into it, so passing
 * null leaves the list empty. Each bind reads its label by position from that list.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.NewCourseDetails;

import java.util.ArrayList;

public class CourceDetailsTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NewCourseDetails.LabelBean> mList = new ArrayList<>();
    private Context mContext;

    public CourceDetailsTagAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clearing before the copy means each call fully replaces the labels instead of appending to
     * them.
     */
    public void setData(ArrayList<NewCourseDetails.LabelBean> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the tag layout's root carries no layout params from its
        // XML.
        return new CourceViewHolder(View.inflate(mContext, R.layout.item_course_other_tag, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourceViewHolder) {
            CourceViewHolder viewHolder = (CourceViewHolder) holder;
            NewCourseDetails.LabelBean bean = mList.get(position);
            viewHolder.other_tag.setText(bean.name);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    class CourceViewHolder extends RecyclerView.ViewHolder {

        TextView other_tag;

        public CourceViewHolder(View itemView) {
            super(itemView);
            this.other_tag = itemView.findViewById(R.id.other_tag);
        }
    }
}
