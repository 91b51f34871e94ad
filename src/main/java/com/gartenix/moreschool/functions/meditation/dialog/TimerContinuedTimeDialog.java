/*
 * Lets the user pick a timer's duration and a preparation time in a bottom dialog that covers nine
 * tenths of the screen. The duration comes from three hour, minute and second pickers or a repeat
 * checkbox, and the preparation time from a horizontal list of preset values in seconds. The
 * static show builds the dialog from the current duration and preparation time. initData fills the
 * lists, views and pickers, and each picker or list listener then overwrites one field. A tap on
 * the close button or the backdrop runs checkSelectItem, which either posts the chosen values on
 * EventBus as a TimerCallbackEvent of type 0 and lets the dialog close, or shows a toast and keeps
 * it open.
 */
package com.gartenix.moreschool.functions.meditation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.TimerPrepareAdapter;
import com.gartenix.moreschool.event.TimerCallbackEvent;
import com.gartenix.moreschool.utils.DateHelp;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.AutoLocateHorizontalView;
import com.gartenix.moreschool.widgets.PickerView;
import com.gartenix.moreschool.widgets.dialog.BaseBottomFragmentDialog;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 持续时间选择顶起
 */
public class TimerContinuedTimeDialog extends BaseBottomFragmentDialog implements View.OnClickListener {

    Context context;
    RelativeLayout parent_layout;
    LinearLayout content_layout;
    CheckBox keep_loop_switch;
    TextView start_select_tv;
    PickerView hour_pv,minute_pv,second_pv;
    AutoLocateHorizontalView recyclerview;

    /**
     * Zero-padded picker labels, filled by setHours, setMinutes and setSeconds at the start of
     * initViews.
     */
    List<String> hours = new ArrayList<>();
    List<String> minutes = new ArrayList<>();
    List<String> seconds = new ArrayList<>();
    /**
     * Preparation choices in seconds, shared by the adapter and the selection listener, so a list
     * position maps straight to its value.
     */
    List<Long> startTimer = new ArrayList<>();

    /**
     * Starts as the value passed in, is replaced by the list selection, and is posted when the
     * dialog closes.
     */
    long prepareTime;
    /**
     * Initial duration; -1 stands for repeat and checks the loop box.
     */
    long continuedTime;
    /**
     * Values converted from each picker's label by DateHelp.stringConvertToSeconds;
     * checkSelectItem adds the three together.
     */
    long continuedHour,continuedMinute,continuedSeconds;

    /**
     * The framework rebuilds dialogs through this constructor, which sets no fields; initData then
     * closes a restored dialog.
     */
    public TimerContinuedTimeDialog(){
    }

    /**
     *
     * @param prepareTime 准备时间
     * @param continuedTime  持续的初始值
     */
    public TimerContinuedTimeDialog(Context context,long continuedTime,long prepareTime){

        this.context =context;
        this.continuedTime= continuedTime;
        this.prepareTime = prepareTime;
    }

    public static void show(Context context,long continuedTime, long prepareTime,FragmentManager fragmentManager) {
        TimerContinuedTimeDialog timerContinuedTimeDialog = new TimerContinuedTimeDialog(context,continuedTime,prepareTime);
        timerContinuedTimeDialog.show(fragmentManager);
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_timer_keep_list;
    }

    public void initViews(View view) {
        setStartTimer(); //设置开始准备时间
        setHours(); //设置小时
        setMinutes(); //设置分钟
        setSeconds(); //设置秒数

        keep_loop_switch = view.findViewById(R.id.keep_loop_switch);
        hour_pv = view.findViewById(R.id.hour_pv);
        minute_pv = view.findViewById(R.id.minute_pv);
        second_pv= view.findViewById(R.id.second_pv);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        parent_layout = view.findViewById(R.id.parent_layout);
        content_layout = view.findViewById(R.id.content_layout);
        parent_layout.setOnClickListener(this);
        // Giving the content a listener that onClick ignores means taps on the sheet itself are
        // not counted as backdrop taps.
        content_layout.setOnClickListener(this);
        // The sheet is nine tenths of the screen tall, e.g. 1800 px on a 2000 px screen, and is
        // pinned to the bottom, so the top tenth of parent_layout stays exposed as the tap area
        // for closing.
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(getContext()) * 9 / 10);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content_layout.setLayoutParams(layoutParams);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview = view.findViewById(R.id.recyclerview);
        start_select_tv = view.findViewById(R.id.start_select_tv);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(mLayoutManager);

        // This horizontal manager is set last, so it is the one the list uses.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int pos) {
                // Positions index startTimer directly, so the chosen value is in seconds.
                prepareTime = startTimer.get(pos);
            }
        });

        // Finds the position of the incoming preparation time. The Long entries unbox against the
        // long field, so values compare by number. A time that is not in the list, such as 45,
        // leaves position 0, which holds zero seconds.
        int index =0;
        for (int i=0;i<startTimer.size();i++){
            if (startTimer.get(i) == prepareTime){
                index = i;
                break;
            }
        }
        TimerPrepareAdapter timerPrepareAdapter = new TimerPrepareAdapter(context,startTimer);
        recyclerview.setInitPos(index);
        recyclerview.setItemCount(5);
        recyclerview.setAdapter(timerPrepareAdapter);
    }



    @Override
    public void initData(View contentView, Bundle bundle) {
        // A dialog recreated by the system has neither its times nor its context, so it closes.
        if (bundle != null) {
            dismiss();
            return;
        }
        initViews(contentView);
        //持续时间
        keep_loop_switch.setChecked(continuedTime == -1?true:false);
        //持续时间初始化，默认值
        String[] defaultHMS = DateHelp.getHMS(continuedTime);
        hour_pv.setData(hours);
        hour_pv.setSelected(defaultHMS[0]);
        // Seeding the field from the initial label means the sum in checkSelectItem reflects the
        // shown value even if this picker's listener never runs.
        continuedHour = DateHelp.stringConvertToSeconds(0,defaultHMS[0]);
        hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                continuedHour = DateHelp.stringConvertToSeconds(0,text);
            }
        });
        minute_pv.setData(minutes);
        minute_pv.setSelected(defaultHMS[1]);
        continuedMinute = DateHelp.stringConvertToSeconds(1,defaultHMS[1]);
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                continuedMinute = DateHelp.stringConvertToSeconds(1,text);
            }
        });
        second_pv.setData(seconds);
        second_pv.setSelected(defaultHMS[2]);
        continuedSeconds = DateHelp.stringConvertToSeconds(2,defaultHMS[2]);
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                continuedSeconds = DateHelp.stringConvertToSeconds(2,text);
            }
        });
    }

    /**
     * A null manager is ignored without any message; the class name serves as the fragment tag.
     */
    public void show(FragmentManager manager) {
        if (null == manager) {
            return;
        }
        show(manager,getClass().getName());
    }

    /**
     * Sixty labels, 00 to 59.
     */
    private void setSeconds() {
        for (int i = 0;i<60;i++) {
            seconds.add((i<10?"0":"") + i);
        }
    }

    private void setMinutes() {
        for (int i = 0;i<60;i++){
            minutes.add((i<10?"0":"") + i);
        }
    }

    /**
     * Twelve labels, 00 to 11, so the hour picker offers no value above 11.
     */
    private void setHours() {
        for (int i = 0;i<12;i++) {
            hours.add((i<10?"0":"") + i);
        }
    }


    /**
     * Builds 11 values in seconds: 0, 5, 10, 15, 20 and 25 from the loop, then 60, 120, 300, 600
     * and 3600.
     */
    private void setStartTimer() {
        for (long i=0;i<30;i++){
            if (i%5 == 0){
                startTimer.add(i);
            }
        }
        startTimer.add(1*60*1L); //1分钟
        startTimer.add(2*60*1L);
        startTimer.add(5*60*1L);
        startTimer.add(10*60*1L);
        startTimer.add(60*60*1L);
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
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns true after posting the result, or false after a toast. With the box checked the
     * duration is -1 and no check applies. Otherwise the three picker fields are summed and a
     * total under 30 is refused, e.g. a sum of 25 fails and 30 passes.
     */
    private boolean checkSelectItem() {
        long keepTime = 0;
        if (keep_loop_switch.isChecked()){
            keepTime = -1; //勾选了重复播放
        }else{
            keepTime = continuedHour+continuedMinute+continuedSeconds;
            if (keepTime < (30)){
                ToastUtils.showLongToast(getContext(),"持续时间不能少于30秒");
                return false;
            }
        }
        long prepareTime = this.prepareTime;
        // The first argument, 0, sets this event apart from the type 3 sound event posted by
        // TimerStartSoundDialog.
        EventBus.getDefault().post(new TimerCallbackEvent(0,keepTime,prepareTime));
        return true;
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
