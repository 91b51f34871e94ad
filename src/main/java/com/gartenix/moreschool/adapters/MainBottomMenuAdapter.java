/*
 * Supplies the main screen's pager with four fragments, which are created once in the constructor
 * in the order home, course, web view and user center. getItem returns those same instances by
 * position, and getUserCenterItemFragment reads slot 3 directly.
 */
package com.gartenix.moreschool.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gartenix.moreschool.functions.main.MainPageUserCenterFragment;
import com.gartenix.moreschool.functions.meditation.frament.CourseFrament;
import com.gartenix.moreschool.functions.meditation.frament.HomeFrament;
import com.gartenix.moreschool.functions.meditation.frament.WebViewFrament;

import java.util.ArrayList;

public class MainBottomMenuAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> mBaseFragments = new ArrayList<>();

    public MainBottomMenuAdapter(FragmentManager fm) {
        super(fm);
        initFragmentList();
    }

    /***
     * @desc 把各主要模块Fragment加载到列表 ：
    * */
    private void initFragmentList() {
        // The loop index decides the fragment type, so the list order is the page order, and the
        // list always ends up with exactly four entries.
        for (int i =0; i < 4; i++) {
            if (i == 0) {
                mBaseFragments.add(new HomeFrament());
            } else if (i == 1) {
                mBaseFragments.add(new CourseFrament());
            } else if (i == 2) {
                mBaseFragments.add(new WebViewFrament());
            } else if (i == 3) {
                mBaseFragments.add(new MainPageUserCenterFragment());
            }
        }
    }

    @Override
    public Fragment getItem(int position){
        // Returns the pre-built instance instead of creating a new one, so position must be
        // between 0 and 3.
        return mBaseFragments.get(position);
    }

    /**
     * 返回第4个位置的用户中心Fragment，类型不符时返回null
     */
    public MainPageUserCenterFragment getUserCenterItemFragment() {
        // initFragmentList always puts a MainPageUserCenterFragment in slot 3. The instanceof
        // check guards the cast, and null is returned only if that slot holds another type.
        if (mBaseFragments.get(3) instanceof MainPageUserCenterFragment) {
            return (MainPageUserCenterFragment) mBaseFragments.get(3);
        }
        return null;
    }


    @Override
    public int getCount() {
        if (mBaseFragments != null && mBaseFragments.size() > 0) {
            return mBaseFragments.size();
        } else {
            return 0;
        }
    }

}
