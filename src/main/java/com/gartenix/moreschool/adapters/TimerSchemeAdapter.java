/*
 * Lists timer schemes in rows that each carry a sliding content panel plus update and delete menu
 * buttons. setData swaps in the list and refreshes the rows. Each bind resets the panel offset,
 * fills in the name and VIP badge, and wires three click handlers. A row tap reaches
 * OnItemSelectListener only when the panel sits at offset zero, while the two menu buttons report
 * to SchemeListener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.TimerSchemeResponse;

import java.util.ArrayList;

public class TimerSchemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private ArrayList<TimerSchemeResponse.TimerSchemeBean> mList = new ArrayList<>();
    private Context mContext;
    OnItemSelectListener onItemSelectListener;
    SchemeListener schemeListener;
    public  TimerSchemeAdapter(Context context, OnItemSelectListener onItemSelectListener, SchemeListener schemeListener) {
        this.mContext = context;
        this.onItemSelectListener=onItemSelectListener;
        this.schemeListener=schemeListener;
    }


    public void setData(ArrayList<TimerSchemeResponse.TimerSchemeBean> list) {
        // Stores the caller's list itself rather than a copy; a null list is accepted and gives
        // zero rows.
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null root, so the layout parameters of the XML root are not applied
        // against the RecyclerView.
        ViewHolder viewHolder=new ViewHolder(View.inflate(mContext, R.layout.item_scheme_list, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            ViewHolder  viewHolder=(ViewHolder)holder;
            // Recycled rows may still carry a horizontal offset from the previous item, so the
            // panel is moved back to zero before reuse; otherwise the row would show its menu and
            // ignore taps.
            viewHolder. content_layout.setTranslationX(0);
            TimerSchemeResponse.TimerSchemeBean timerSchemeBean=mList.get(position);
            viewHolder.name.setText(timerSchemeBean.name);
            // An is_vip of 1 shows the badge; any other value removes it from the layout.
            viewHolder.vip.setVisibility(timerSchemeBean.is_vip==1?View.VISIBLE:View.GONE);
            viewHolder. itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A nonzero offset means the panel has been shifted, so the tap is swallowed
                    // instead of selecting the scheme.
                    if (viewHolder.content_layout.getTranslationX() == 0) {
                        onItemSelectListener.onSelect(timerSchemeBean);
                    }
                }
            });
            viewHolder.  menu_layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    schemeListener.onDelele(timerSchemeBean);
                }
            });
            viewHolder.menu_layout_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    schemeListener.onUpdate(timerSchemeBean);
                }
            });
        }

    }





    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView vip;
        public View menu_layout_update;
        public View menu_layout_delete;
        public View content_layout;
        public View menu_layout;
        View  line;
        TextView  name;
        public ViewHolder(View view) {
            super(view);

            vip=view.findViewById(R.id.vip);
            menu_layout_update = view.findViewById(R.id.menu_layout_update);
            menu_layout_delete = view.findViewById(R.id.menu_layout_delete);
            content_layout = view.findViewById(R.id.content_layout);
            menu_layout = view.findViewById(R.id.menu_layout);
            line = view.findViewById(R.id.line);
            name = view.findViewById(R.id.name);
        }

    }
    /**
     * Callbacks for the row's delete and update buttons, each given the scheme bound to that row.
     */
    public interface SchemeListener{
        void onDelele(TimerSchemeResponse.TimerSchemeBean timerSchemeBean);
        void onUpdate(TimerSchemeResponse.TimerSchemeBean timerSchemeBean);
    }
}
