/*
 * Shows GoldenSentenceBean entries as cards holding the sentence text and a share control, each
 * card sized to a fraction of the screen width. fillData copies the given entries into the
 * adapter's own list. Tapping a card's share area hands that entry to the
 * OnItemCourseSelectListener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.GoldenSentenceBean;
import com.gartenix.moreschool.utils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GoldenSentenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;

    /**
     * Never reassigned, only cleared and refilled by fillData, so getItemCount reads it without a
     * null check.
     */
    ArrayList<GoldenSentenceBean> mList = new ArrayList<>();

    OnItemCourseSelectListener selectListener;

    public GoldenSentenceAdapter(Context mContext, OnItemCourseSelectListener selectListener) {
        this.mContext = mContext;
        this.selectListener = selectListener;
    }

    public void fillData(List<GoldenSentenceBean> list) {
        // Clearing first makes each call a full replace; a null list leaves the adapter empty
        // rather than failing.
        mList.clear();
        if(list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.item_golden_sentence, null);
        return new GoldenSentenceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GoldenSentenceViewHolder) {
            GoldenSentenceViewHolder viewHolder = (GoldenSentenceViewHolder) holder;
            final GoldenSentenceBean bean = mList.get(position);
            viewHolder.fillData(bean);
            // Item width is the screen width divided by 1.8
            int scrWidth = ScreenUtil.getScreenWidth(mContext);
            // Math.round on a double returns a long, hence the cast. A 1080-pixel screen gives
            // 1080 / 1.8 = 600, and a 1000-pixel screen gives 555.56, which rounds to 556.
            int mWidth = (int) Math.round(scrWidth / 1.8);
            // The width is written on every bind, so every reused holder ends up with the same
            // card width.
            ViewGroup.LayoutParams layoutParams = viewHolder.rlView.getLayoutParams();
            layoutParams.width = mWidth;
            viewHolder.rlView.setLayoutParams(layoutParams);
            viewHolder.llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached only to llShare, so this switch matches that one
                    // id; the captured bean is the entry bound at this position.
                    switch (v.getId()) {
                        case R.id.ll_share:
                            selectListener.onSelect(bean);
                            break;

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class GoldenSentenceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlView;
        TextView tvContent;
        LinearLayout llShare;
        public GoldenSentenceViewHolder(View itemView) {
            super(itemView);
            rlView = (RelativeLayout) itemView.findViewById(R.id.rl_view);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            llShare = (LinearLayout) itemView.findViewById(R.id.ll_share);
        }

        /**
         * Only the text depends on the entry; sizing and the share click are set by the adapter's
         * bind.
         */
        public void fillData(GoldenSentenceBean bean) {
            tvContent.setText(bean.getContent());
        }

    }


}
