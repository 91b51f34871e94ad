/*
 * Serves a ViewPager with exactly two fixed pages, both TimerSchemeListView, built with "1" and
 * "2" and titled by the two strings in mMenuItems. The pages are created once in the constructor
 * and reused, and each page is added to or removed from the container as a View.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.gartenix.moreschool.functions.BaseView;
import com.gartenix.moreschool.functions.meditation.view.TimerSchemeListView;

import java.util.ArrayList;

public class TimerDefalutTabAdapter extends PagerAdapter {

    private ArrayList<String> mMenuItems = new ArrayList<>();

    /**
     * 存放 fragment
     */
    public ArrayList<BaseView> mBaseFragments = new ArrayList<>();
    Context context;

    public TimerDefalutTabAdapter(Context context) {
        this.context = context;
        // Title order must match page order in addFragmentList: the first title goes with the page
        // built with "1", the second with the page built with "2".
        mMenuItems.add("推荐");
        mMenuItems.add("我的");
        addFragmentList();
    }

    /**
     * 添加 fragment
     */
    private void addFragmentList() {
        mBaseFragments.add(new TimerSchemeListView(context,"1"));
        mBaseFragments.add(new TimerSchemeListView(context,"2"));
    }

    public BaseView getItem(int position) {
        return mBaseFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= 0 && position < mMenuItems.size()) {
            return  mMenuItems.get(position);
        }
        return null;

    }

    @Override
    public int getCount() {
        // With the two fixed titles this always returns 2.
        return (mMenuItems != null && mMenuItems.size() > 0) ? mMenuItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseView fragment = getItem(position);
        container.addView(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached page for this position; the instance stays in mBaseFragments for the
        // next instantiateItem.
        container.removeView(getItem(position));
    }
}
