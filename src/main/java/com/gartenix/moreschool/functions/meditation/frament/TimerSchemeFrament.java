/*
 * Hosts the scheme tabs: it binds a tab strip to a pager of default timer tab pages and forwards
 * its own destruction to each of those pages.
 */
package com.gartenix.moreschool.functions.meditation.frament;

import android.os.Bundle;
import android.view.View;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.TimerDefalutTabAdapter;
import com.gartenix.moreschool.functions.BaseFragment;
import com.gartenix.moreschool.functions.BaseView;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.SlideViewPager;
import com.gartenix.moreschool.widgets.SlidingTabLayout;

/**
 * 套路
 */
public class TimerSchemeFrament extends BaseFragment {

    SlidingTabLayout tabs;
    SlideViewPager view_pager;
    TimerDefalutTabAdapter timerTabAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_scheme;
    }

    @Override
    public void initViews(View rootView) {
        // Both views are looked up in the hosting activity, not in this fragment's root view, so
        // the activity layout must contain them.
        tabs = (SlidingTabLayout) getActivity().findViewById(R.id.sub_sliding_tab);
        view_pager = (SlideViewPager) getActivity().findViewById(R.id.sub_view_pager);
        view_pager.setNoScroll(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData(Bundle bundle) {
        timerTabAdapter = new TimerDefalutTabAdapter(getContext());
        view_pager.setAdapter(timerTabAdapter);
        // Setting the off-screen limit to the adapter's page count keeps every tab page alive, so
        // none is rebuilt when switching tabs.
        view_pager.setOffscreenPageLimit(timerTabAdapter.getCount());
        tabs.setViewPager(view_pager);
        tabs.setTabPadding(10);
        tabs.setCurrentTab(0);
    }

    @Override
    public void onDestroy() {
        if (Utils.notNull(timerTabAdapter)) {
            // Each page held by the adapter is destroyed before this fragment's own onDestroy
            // runs.
            for (BaseView mBaseFragment : timerTabAdapter.mBaseFragments) {
                mBaseFragment.onDestroy();

            }
        }
        super.onDestroy();
    }
}
