/*
 * Feeds a fixed list of fragments and matching tab titles to a ViewPager through
 * FragmentStatePagerAdapter.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gartenix.moreschool.functions.BaseFragment;

import java.util.ArrayList;

public class TimerTabAdapter extends FragmentStatePagerAdapter {
    Context context;
    private ArrayList<String> mMenuItems = new ArrayList<>();//标题
    private ArrayList<BaseFragment> mBaseFragments = new ArrayList<>();

    public TimerTabAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> baseFragments, ArrayList<String> menuItems) {
        super(fm);
        this.context = context;
        this.mMenuItems = menuItems;
        this.mBaseFragments = baseFragments;
    }

    @Override
    public BaseFragment getItem(int arg0) {
        // The fragment list must have at least as many entries as there are titles, because the
        // page count comes from the titles.
        return mBaseFragments.get(arg0);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < mMenuItems.size()) {
            return mMenuItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // A null or empty title list gives zero pages.
        return mMenuItems != null && mMenuItems.size() > 0 ? mMenuItems.size() : 0;
    }
}
