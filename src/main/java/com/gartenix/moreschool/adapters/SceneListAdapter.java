/*
 * Lists UserScene entries with their background image, name and VIP badge, and frames the entry
 * whose id matches the current scene. setData copies the given items into the adapter's own list,
 * setScene moves the frame, and both redraw every row. A click only reports the scene to the
 * listener, so the frame moves only when the caller passes the new scene to setScene.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.UserScene;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;

public class SceneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This list is never replaced, only cleared and refilled, so changes to the caller's list do
     * not reach the adapter after setData.
     */
    private ArrayList<UserScene> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;
    UserScene userScene;

    public SceneListAdapter(Context context, OnItemSelectListener l) {
        this.mContext = context;
        onItemSelectListener = l;
    }

    /**
     * The full redraw clears the frame from the previously selected row as well as drawing it on
     * the new one.
     */
    public void setScene(UserScene bean){
        this.userScene = bean;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<UserScene> list) {
        this.mList.clear();
        // A null list leaves the adapter empty.
        if(list != null) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_scene_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final UserScene bean = mList.get(position);
            viewHolder.name_tv.setText(bean.name);
            viewHolder.vip_layout.setVisibility(bean.isvip == 1?View.VISIBLE:View.GONE);
            // Matching is by id, not by object; with no scene set, no row is framed, and the else
            // branch resets backgrounds on recycled holders.
            if(userScene != null && userScene.id == bean.id){
                viewHolder.image_bg.setBackgroundResource( R.drawable.icon_scene_selected);
            }else{
                viewHolder.image_bg.setBackgroundResource( R.color.transparent);
            }
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.background,viewHolder.image_iv, mContext.getResources().getDimensionPixelOffset(R.dimen.image_radius_3));
            // Reports the scene without changing userScene, so the frame stays put until setScene
            // is called.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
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

    class ViewHolder extends RecyclerView.ViewHolder  {
        View image_bg,image_layout,vip_layout;
        ImageView image_iv;
        TextView name_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            image_bg = itemView.findViewById(R.id.image_bg);
            image_layout = itemView.findViewById(R.id.image_layout);
            image_iv = itemView.findViewById(R.id.image_iv);
            vip_layout = itemView.findViewById(R.id.vip_layout);
            name_tv = itemView.findViewById(R.id.name_tv);
        }
    }



}
