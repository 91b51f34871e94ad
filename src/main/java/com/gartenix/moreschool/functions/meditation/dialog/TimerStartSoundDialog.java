/*
 * Shows two tabs: one for the sound that plays when a timer starts, and one for the interval sound
 * with its interval time. Each tab is a fragment fed from the lists and current choices passed to
 * show. initData builds the fragments through addFragmentList and the titles through addMenutList,
 * attaches them to the view pager and opens the tab given by index. A tap on the close button or
 * the backdrop reads both fragments' current choices in checkSelectItem. If the interval is
 * acceptable, the choices are posted as a TimerCallbackEvent of type 3 and the dialog closes.
 */
package com.gartenix.moreschool.functions.meditation.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.TimerTabAdapter;
import com.gartenix.moreschool.entities.response.TimerDetails;
import com.gartenix.moreschool.event.TimerCallbackEvent;
import com.gartenix.moreschool.functions.BaseFragment;
import com.gartenix.moreschool.functions.meditation.frament.TimerIntervalSoundFrament;
import com.gartenix.moreschool.functions.meditation.frament.TimerStartSoundFrament;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.SlideViewPager;
import com.gartenix.moreschool.widgets.SlidingTabLayout;
import com.gartenix.moreschool.widgets.dialog.BaseBottomFragmentDialog;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 计时器开始声音和间隔声音选择
 */
public class TimerStartSoundDialog extends BaseBottomFragmentDialog implements View.OnClickListener {

    RelativeLayout parent_layout;
    LinearLayout content_layout;
    Context context;
    SlidingTabLayout tabs;
    SlideViewPager view_pager;
    TimerTabAdapter timerTabAdapter;
    /**
     * Kept as fields because checkSelectItem reads their selections when the dialog closes.
     */
    TimerStartSoundFrament startSoundFrament;
    TimerIntervalSoundFrament keepSoundFrament;

    ArrayList<TimerDetails.TimerSound> start_sound_list;
    ArrayList<TimerDetails.TimerSound> interval_sound_list;
    TimerDetails.TimerSound selectStartSoundBean;
    TimerDetails.TimerSound selectIntervalSoundBean;
    long intervalTime;
    int index ;//初始选中的tab 0是开始，1是持续

    /**
     * Leaves the lists and choices null; initData closes a dialog that the framework rebuilds this
     * way.
     */
    public TimerStartSoundDialog() {
    }

    public TimerStartSoundDialog(Context context,int index,ArrayList<TimerDetails.TimerSound> start_sound_list, ArrayList<TimerDetails.TimerSound> interval_sound_list,
                            TimerDetails.TimerSound selectStartSoundBean, TimerDetails.TimerSound selectIntervalSoundBean,long intervalTime){
        this.context = context;
        this.index = index;
        this.start_sound_list = start_sound_list;
        this.interval_sound_list=interval_sound_list;
        this.selectStartSoundBean = selectStartSoundBean;
        this.selectIntervalSoundBean = selectIntervalSoundBean;
        this.intervalTime = intervalTime;
    }

    /**
     *
     * @param index 目前选中 0是开始，1是持续
     */
    public static void show(Context context,int index,ArrayList<TimerDetails.TimerSound> start_sound_list,
                            ArrayList<TimerDetails.TimerSound> interval_sound_list,
                            TimerDetails.TimerSound selectStartSoundBean,TimerDetails.TimerSound selectIntervalSoundBean,
                            long intervalTime,FragmentManager fragmentManager) {
        TimerStartSoundDialog startSoundDialog = new TimerStartSoundDialog(context,index,start_sound_list,interval_sound_list,
                selectStartSoundBean,selectIntervalSoundBean,intervalTime);
        startSoundDialog.show(fragmentManager);
    }

    @Override
    public int getContentViewId() {
        return R.layout.meditation_timer_duration;
    }

    public void initViews(View view) {
        tabs = view.findViewById(R.id.duration_sliding_tab);
        view_pager= view.findViewById(R.id.duration_view_pager);
        view_pager.setNoScroll(true);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        parent_layout = view.findViewById(R.id.parent_layout);
        content_layout = view.findViewById(R.id.content_layout);
        parent_layout.setOnClickListener(this);
        // A listener that onClick ignores keeps taps on the sheet from counting as backdrop taps.
        content_layout.setOnClickListener(this);
        // The sheet covers the lower nine tenths of the screen, e.g. 1800 px of 2000 px, and the
        // exposed top of parent_layout is the tap area that closes it.
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(getContext()) * 9 / 10);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content_layout.setLayoutParams(layoutParams);
    }

    @Override
    public void initData(View contentView, Bundle bundle) {
        // A dialog recreated by the system has neither its lists nor its tab pages, so it closes.
        if (bundle != null) {
            dismiss();
            return;
        }
        initViews(contentView);
        timerTabAdapter = new TimerTabAdapter(getContext(), getChildFragmentManager(),addFragmentList(), addMenutList());
        view_pager.setAdapter(timerTabAdapter);
        // The limit equals the page count, two, so the pager keeps both fragments' views alive
        // even when one tab is offscreen.
        view_pager.setOffscreenPageLimit(timerTabAdapter.getCount());
        tabs.setViewPager(view_pager);
        tabs.setTabPadding(10);
        // 0 opens the start sound tab and 1 the interval tab, matching the order in
        // addFragmentList and addMenutList.
        tabs.setCurrentTab(index);
    }

    /**
     * Titles in the same order as the fragments: start sound first, then interval sound.
     */
    private ArrayList<String> addMenutList() {
        ArrayList<String> menus = new ArrayList<>();
        menus.add("开始播放的声音");
        menus.add("持续播放的间隔声");
        return menus;
    }

    private ArrayList<BaseFragment> addFragmentList(){

        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        startSoundFrament = new TimerStartSoundFrament();
        // Arguments are attached only when Utils.notNullWithListSize accepts the list; otherwise
        // the fragment gets none.
        if (Utils.notNullWithListSize(start_sound_list)){
            Bundle bundle = new Bundle();
            bundle.putSerializable("startSoundList",start_sound_list);
            bundle.putSerializable("selectBean",selectStartSoundBean);
            startSoundFrament.setArguments(bundle);
        }

        keepSoundFrament = new TimerIntervalSoundFrament();
        if (Utils.notNullWithListSize(interval_sound_list)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intervalSoundList", interval_sound_list);
            bundle.putSerializable("selectBean",selectIntervalSoundBean);
            // Only the interval tab also receives the current interval time.
            bundle.putLong("intervalTime",intervalTime);
            keepSoundFrament.setArguments(bundle);
        }

        fragmentList.add(startSoundFrament);
        fragmentList.add(keepSoundFrament);
        return fragmentList;
    }


    public void show(FragmentManager manager) {
        if (null == manager) {
            return;
        }
        show(manager,getClass().getName());
    }


    @Override
    public void dismiss() {

        super.dismiss();
    }



    /**
     * Reads the interval from the interval fragment. 0 passes, while any other value below 10,
     * e.g. 5 or a negative number, is refused with a toast and returns false so the dialog stays
     * open. Otherwise both selected sounds and the interval are posted as event type 3, and the
     * method returns true.
     */
    private boolean checkSelectItem() {
        long keepIntervalTime = keepSoundFrament.getIntervalTime();
        if (keepIntervalTime != 0 && keepIntervalTime <10){
            ToastUtils.showLongToast(getContext(),"间隔时间不能少于10秒");
            return false;
        }
        EventBus.getDefault().post(new TimerCallbackEvent(3,startSoundFrament.getSelectSoundBean(),keepSoundFrament.getSelectSoundBean(),keepIntervalTime));
        return true;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public int getHeight() {
        return ScreenUtil.getScreenHeight(getContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
            case R.id.parent_layout:
                if (!checkSelectItem()) {
                    return;
                }
                dismiss();
                break;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean getCanceledOnTouchOutside() {
        return false;
    }

}
