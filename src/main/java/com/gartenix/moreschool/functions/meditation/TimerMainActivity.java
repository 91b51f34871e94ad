/*
 * Hosts a two-tab screen, a timer tab and a presets tab, in a pager whose page change notifies
 * this activity. initData reads the "id" extra, builds the two fragments (only the first receives
 * the id), and binds the adapter, pager and tab strip in that order. The save-scheme button shows
 * only while the first page is selected, and its click is forwarded to the first fragment's save
 * dialog.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.TimerTabAdapter;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.functions.BaseFragment;
import com.gartenix.moreschool.functions.meditation.frament.TimerHomeFrament;
import com.gartenix.moreschool.functions.meditation.frament.TimerSchemeFrament;
import com.gartenix.moreschool.widgets.SlideViewPager;
import com.gartenix.moreschool.widgets.SlidingTabLayout;

import java.util.ArrayList;

/**
 * @ClassName TimerMainActivity
 * @Description 冥想计时器目录
 */
public class TimerMainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    TimerTabAdapter timerTabAdapter;

    /**
     * Holds the fragments in tab order; onClick depends on index 0 being the TimerHomeFrament
     * added first by addFragmentList.
     */
    ArrayList<BaseFragment> mBaseFragments = new ArrayList<>();

    SlidingTabLayout tabs;

    SlideViewPager view_pager;

    View save_scheme;

    int id;

    /**
     * Starting the screen here guarantees the "id" extra that initData reads; without it
     * getIntExtra falls back to 0.
     */
    public static void strat(Context context, int id) {
        Intent intent = new Intent(context, TimerMainActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        tabs = findViewById(R.id.sliding_tab);
        view_pager = findViewById(R.id.view_pager);
        view_pager.setNoScroll(true);
        view_pager.addOnPageChangeListener(this);
        save_scheme = findViewById(R.id.save_scheme);
        save_scheme.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        id = getIntent().getIntExtra("id", 0);
        // addFragmentList must run after id is read, because it copies id into the first
        // fragment's bundle; the label list and fragment list pair by index.
        timerTabAdapter = new TimerTabAdapter(this, getSupportFragmentManager(), addFragmentList(), addMenutList());
        view_pager.setAdapter(timerTabAdapter);
        // A limit equal to the page count (2) keeps both fragments attached, so the fragment
        // reached through mBaseFragments.get(0) stays alive while the presets tab is shown.
        view_pager.setOffscreenPageLimit(timerTabAdapter.getCount());
        tabs.setViewPager(view_pager);
        tabs.setTabPadding(10);
        tabs.setCurrentTab(0);
    }

    private ArrayList<String> addMenutList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("计时器");
        list.add("预设");
        return list;
    }

    /**
     * Appends to the mBaseFragments field rather than a fresh list, so it is meant to run once; a
     * second call would leave four entries.
     */
    private ArrayList<BaseFragment> addFragmentList() {
        TimerHomeFrament timerHomeFrament = new TimerHomeFrament();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        timerHomeFrament.setArguments(bundle);
        mBaseFragments.add(timerHomeFrament);
        mBaseFragments.add(new TimerSchemeFrament());
        return mBaseFragments;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_scheme:
                TimerHomeFrament timerHomeFrament = (TimerHomeFrament) mBaseFragments.get(0);
                timerHomeFrament.showSaveSchemeDialog(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_timer_main;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The button is hidden on the presets tab because its click always targets the timer
        // fragment at index 0.
        if (position == 0) {
            save_scheme.setVisibility(View.VISIBLE);
        } else {
            save_scheme.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
