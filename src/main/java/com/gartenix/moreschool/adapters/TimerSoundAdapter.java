/*
 * Pages through timer end sounds in a ViewPager, presenting a fixed 200 pages that wrap around the
 * sound list so it appears to repeat. Each page shows the sound's image and a VIP badge.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.TimerDetails;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.ui.ImageUtil;

import java.util.ArrayList;

/***
 *
 * 轮播图
 */
public class TimerSoundAdapter extends PagerAdapter {

    Context context;
    public static final int MAX_COUNT = 200;
    private ArrayList<TimerDetails.TimerSound> mList = new ArrayList<>();

    public TimerSoundAdapter(Context context, ArrayList<TimerDetails.TimerSound> list) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 70% of the pager width, leaving part of the next page visible.
        return 0.7f;
    }

    @Override
    public int getCount() {
        return MAX_COUNT;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the page index onto the list; for example, page 7 with 3 sounds gives index 1. An
        // empty list makes this throw ArithmeticException.
        position = position % mList.size();
        View view = View.inflate(context, R.layout.item_timer_end_sound, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        View vip = view.findViewById(R.id.vip);
        final TimerDetails.TimerSound mData = mList.get(position);
        if (Utils.notNull(mData.image)) {
            ImageUtil.displayCornerImageByHeight(context, mData.image, image, context.getResources().getDimensionPixelOffset(R.dimen.timer_sound_height), 0);
        }
        // INVISIBLE keeps the badge's space, so non-VIP pages line up with VIP ones.
        vip.setVisibility(mData.is_vip == 1 ? View.VISIBLE : View.INVISIBLE);
        if (position < 0) {
            position = mList.size() + position;
        }
        // A view can have only one parent, so any existing parent is cleared before the view is
        // added to the pager.
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

}
