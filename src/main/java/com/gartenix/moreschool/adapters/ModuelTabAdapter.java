/*
 * Builds one page view per ModuleTag once, in the constructor, and serves those same instances to
 * the ViewPager. The first tag gets a CourseHomeView and every later tag a CourseTagView, each
 * built from the tag's tag value. Pages are added to and removed from the container directly, so
 * each page object is itself the View.
 */
package com.gartenix.moreschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.gartenix.moreschool.entities.response.ModuleTag;
import com.gartenix.moreschool.functions.BaseView;
import com.gartenix.moreschool.functions.meditation.view.CourseHomeView;
import com.gartenix.moreschool.functions.meditation.view.CourseTagView;

import java.util.ArrayList;

public class ModuelTabAdapter extends PagerAdapter {

    private ArrayList<ModuleTag> mMenuItems;

    /**
     * 存放 fragment
     */
    private ArrayList<BaseView> mBaseFragments = new ArrayList<>();
    Context context;

    public ModuelTabAdapter(Context context,ArrayList<ModuleTag> list) {
        this.context = context;
        mMenuItems = list;
        // Pages are created only here, so later changes to the tag list are not reflected in the
        // pages.
        addFragmentList();
    }

    /**
     * 添加 fragment
     */
    private void addFragmentList() {
        if (mMenuItems != null) {
            for (int i = 0; i < mMenuItems.size(); i++) {
                BaseView fragment = null;
                // The tag at index 0 always becomes the home page.
                if(i == 0){
                    fragment = new CourseHomeView(context,mMenuItems.get(i).tag);
                }else{
                    fragment =new CourseTagView(context,mMenuItems.get(i).tag);
                }
                mBaseFragments.add(fragment);
            }
        }
    }

    public BaseView getItem(int position) {
        return mBaseFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the tag list give no title.
        if (position >= 0 && position < mMenuItems.size()) {
            return  mMenuItems.get(position).name;
        }
        return null;

    }

    @Override
    public int getCount() {
        return (mMenuItems != null && mMenuItems.size() > 0) ? mMenuItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Holds because instantiateItem returns the page view itself as the key object.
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
        // Removes the cached page for this position; the page stays in mBaseFragments and is added
        // again on the next instantiateItem.
        container.removeView(getItem(position));
    }
}
