/*
 * Lists fixed countdown choices, each a millisecond duration with a label, plus a zero-length
 * entry for turning the countdown off. The current choice is read from the shared
 * DataCenter.countDownItemBean and drawn in a highlight color and bold. A click only reports the
 * chosen entry to the listener; updating the shared choice is left to the listener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.utils.DataCenter;

import java.io.Serializable;
import java.util.ArrayList;

public class TimerDownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	ArrayList<CountDownItemBean> list = new ArrayList<>();

	private Context mContext;
	OnItemSelectListener onItemSelectListener;

	public TimerDownAdapter(Context context, OnItemSelectListener l) {
		this.mContext = context;
		this.onItemSelectListener = l;
		// Durations are in milliseconds; for example, 5 * 60 * 1000 = 300000.
		list.add(new CountDownItemBean(5*60*1000L,"5分钟后"));
		list.add(new CountDownItemBean(10*60*1000L,"10分钟后"));
		list.add(new CountDownItemBean(30*60*1000L,"30分钟后"));
		list.add(new CountDownItemBean(60*60*1000L,"60分钟后"));
        list.add(new CountDownItemBean(90*60*1000L,"90分钟后"));
        // A zero duration marks the entry that turns the countdown off.
        list.add(new CountDownItemBean(0L,"关闭倒计时"));
	}



	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTye) {
		// Inflating with the parent but without attaching lets the layout's params apply while
		// RecyclerView adds the view itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_timer_down, parent, false);
		return new DayViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof DayViewHolder) {
			DayViewHolder dayViewHolder = (DayViewHolder) holder;
			final CountDownItemBean courseDetails = list.get(position);
			dayViewHolder.name_tv.setText(courseDetails.name);
			TextPaint tp = dayViewHolder.name_tv.getPaint();

			// The current choice is matched by label, not by duration; the else branch restores
			// color and weight on recycled rows.
			if(null != DataCenter.countDownItemBean && DataCenter.countDownItemBean.name.equals(courseDetails.name)){
				dayViewHolder.name_tv.setTextColor(ContextCompat.getColor(mContext,R.color.timer_down_text_color));
				// Bold is set on the TextView's own paint rather than through a typeface.
				tp.setFakeBoldText(true);
			}else{
				dayViewHolder.name_tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
				tp.setFakeBoldText(false);
			}

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemSelectListener.onSelect(courseDetails);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	class DayViewHolder extends RecyclerView.ViewHolder  {
		TextView name_tv;
		public DayViewHolder(View itemView) {
			super(itemView);
			name_tv = (TextView) itemView.findViewById(R.id.name_tv);

		}
	}


	/**
	 * Pairs a duration in milliseconds with its display label; the label is the field used to
	 * match the current choice.
	 */
	public static class CountDownItemBean implements Serializable {
		public long millis;
		public String name;
		public CountDownItemBean(long millis,String name){
			this.millis = millis;
			this.name = name;
		}
	}

}
