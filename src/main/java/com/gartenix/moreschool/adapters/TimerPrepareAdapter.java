/*
 * Shows a horizontal list of preparation durations, one row per Long in the supplied list, each
 * formatted by DateHelp.calculateTimeWidth. It also implements
 * AutoLocateHorizontalView.IAutoLocateHorizontalView: getItemView hands back the most recently
 * inflated row, and onViewSelected recolours a row's text black when selected and gray otherwise.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.utils.DateHelp;
import com.gartenix.moreschool.widgets.AutoLocateHorizontalView;

import java.util.List;

public class TimerPrepareAdapter extends  RecyclerView.Adapter<TimerPrepareAdapter. AgeViewHolder> implements
        AutoLocateHorizontalView.IAutoLocateHorizontalView {
    private Context context;
    /**
     * The list is kept by reference, so changes the caller makes to it show up only after the
     * RecyclerView is notified.
     */
    private List<Long> prepareTime;
    /**
     * Last row view inflated by onCreateViewHolder; overwritten on each inflation and null until
     * the first one.
     */
    private View view;

    public TimerPrepareAdapter(Context context,List<Long> prepareTime) {
        this.context=context;
        this.prepareTime=prepareTime;
    }

    @Override
    public AgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.item_prepare, parent,false);
        return new AgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AgeViewHolder holder, int position) {
        holder. name_tv.setText(DateHelp.calculateTimeWidth(prepareTime.get(position),true));
    }

    static class  AgeViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv;
        public  AgeViewHolder(View view) {
            super(view);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
        }

    }

    @Override
    public int getItemCount() {
        return prepareTime.size();
    }


    @Override
    public View getItemView() {
        // Returns the last inflated row, not one tied to a position; null if no row has been
        // created yet.
        return view;
    }

    @Override
    public void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int itemWidth) {
        if (isSelected) {
            ((AgeViewHolder) holder). name_tv.setTextColor(ContextCompat.getColor(context,R.color.black));
        } else {
            ((AgeViewHolder) holder). name_tv.setTextColor(ContextCompat.getColor(context,R.color.gray_818181));
        }
    }


}
