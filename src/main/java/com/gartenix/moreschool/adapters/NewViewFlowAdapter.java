/*
 * Feeds an image carousel in which positions wrap around the ad list, so a list of two or more ads
 * scrolls without end. getView loads the ad's picture and tags the view with its bean, its show
 * time and its 1-based index, and one shared click listener reads the bean back from the tag and
 * hands it to the OnItemSelectListener.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class NewViewFlowAdapter extends BaseAdapter {
	/**
	 * One show time per ad, each 5000 ms, looked up by the wrapped index in getView.
	 */
	private List<Long> showtimes = new ArrayList<>();
	private ArrayList<IndexFloor.IndexFloorAdsBean> advList;

	Context context;
	OnItemSelectListener onItemSelectListener;
	public NewViewFlowAdapter(ArrayList<IndexFloor.IndexFloorAdsBean> advList, Context mContext, OnItemSelectListener l) {
		super();
		this.advList = advList;
		this.context = mContext;
		onItemSelectListener = l;
		if(advList != null){
			for(int i=0;i<advList.size(); i++){
				showtimes.add(5000L);
			}
		}
	}
	@Override
	public int getCount() {
		// Exactly one ad gives a single item with no wrapping; every other size, including null or
		// empty, reports Integer.MAX_VALUE.
		if(advList != null && advList.size() == 1){
			return 1;
		}else {
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public Object getItem(int position) {
		return advList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The image is sized to the parent's measured size at the moment getView runs.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight());
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			convertView = imageView;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		if( AndroidUtils.notNull(advList) && advList.size() > 0){
			// Maps the virtual position onto the list; with 3 ads, position 7 gives 7 % 3 = 1, so
			// the second ad is shown and its adv_position tag is 2.
			final int realPosition = position % advList.size();
			IndexFloor.IndexFloorAdsBean adsBean = advList.get(realPosition);
			GlideLoadUtil.Companion.getInstance().displayCenterImage(context, adsBean.pic,
					imageView, convertView.getResources().getDimensionPixelOffset(R.dimen.image_radius));
			// The plain tag holds the bean that advertClickListener casts back on click.
			convertView.setTag(advList.get(realPosition));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(layoutParams);
			convertView.setTag(R.id.adv_showtime,showtimes.get(realPosition));
			convertView.setTag(R.id.adv_position,realPosition+1);
			convertView.setOnClickListener(advertClickListener);
		}

		return convertView;
	}

	/**
	 * One listener is shared by all carousel views; it reads the bean from the clicked view's tag
	 * and does nothing when no selection listener is set.
	 */
	private View.OnClickListener advertClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			IndexFloor.IndexFloorAdsBean adv = (IndexFloor.IndexFloorAdsBean) v.getTag();
			if (null != onItemSelectListener) {
				onItemSelectListener.onSelect(adv);
			}
		}
	};

}
