/*
 * Shows background sounds as square tiles sized for four per row, each with an image, a VIP badge
 * and a check mark for the selected sound. The adapter keeps the current selection itself and
 * matches items by key. A click updates that selection, redraws all rows so only one mark is
 * visible, and then hands the sound to the listener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.TimerDetails;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class TimerBackgroundSoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<TimerDetails.TimerSound> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;
    /**
     * The selected sound, as passed to the constructor and later replaced on each click; it may be
     * null, and then no tile is marked.
     */
    TimerDetails.TimerSound selectBgSoundBean;
    int imageWidth = 0;

    public TimerBackgroundSoundAdapter(Context context, TimerDetails.TimerSound selectBgSoundBean,OnItemSelectListener l) {
        this.mContext = context;
        this.onItemSelectListener = l;
        this.selectBgSoundBean = selectBgSoundBean;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int paddingstart = context.getResources().getDimensionPixelSize(R.dimen.timer_bg_sound_margin)*2;
        // Integer division over four tiles; for example, with a 1080 px screen, a 30 px dp_10 and
        // a 45 px side margin, (1080 - 90 - 90) / 4 = 225 px per tile.
        imageWidth = (ScreenUtil.getScreenWidth(mContext) - paddingstart - padding*3)/4;

    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller must refresh the view.
     */
    public void setData(ArrayList<TimerDetails.TimerSound> list) {
        this.mList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlooritemViewHolder(View.inflate(mContext, R.layout.item_timer_bg_sound_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlooritemViewHolder) {
           final FlooritemViewHolder viewHolder = (FlooritemViewHolder) holder;
            final TimerDetails.TimerSound bean = mList.get(position);
            // An empty image falls back to a transparent drawable so a recycled tile does not show
            // the previous sound's picture.
            if (!AndroidUtils.isEmpty(bean.image)) {
                GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.image,
                        viewHolder.image_iv, mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius));
            }else{
                viewHolder.image_iv.setImageResource(R.drawable.transparent);
            }
            viewHolder.vip_iv.setVisibility(bean.is_vip==1?View.VISIBLE:View.GONE);

           LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
           layoutParams.width = imageWidth;
           // Width and height are equal, so tiles are square.
           layoutParams.height = imageWidth;
           viewHolder.parent_layout.setLayoutParams(layoutParams);
            // Compared by key, so a different object with the same key still counts as selected.
            if (Utils.notNull(selectBgSoundBean) && selectBgSoundBean.key.equals(bean.key)) { //选中
                viewHolder.status.setVisibility(View.VISIBLE);
            } else { //未选中
                viewHolder.status.setVisibility(View.GONE);
            }
           // The selection changes before the redraw, so the old check mark is cleared and the new
           // one drawn before the listener runs.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  selectBgSoundBean = bean;
                  notifyDataSetChanged();
                  onItemSelectListener.onSelect(bean);
              }
          });
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    class FlooritemViewHolder extends RecyclerView.ViewHolder {
        ImageView  status,vip_iv,image_iv;
        RelativeLayout parent_layout;
        public FlooritemViewHolder(View itemView) {
            super(itemView);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            vip_iv = itemView.findViewById(R.id.vip_iv);
            status = itemView.findViewById(R.id.status);
            image_iv = itemView.findViewById(R.id.image_iv);
        }
    }



}
