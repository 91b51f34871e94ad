/*
 * Lets the user pick a timer activity type from a vertical list in a bottom sheet that takes nine
 * tenths of the screen. initData marks the current choice in the supplied list, then hands the
 * list to ActivityTypeAdapter with this dialog as its OnItemSelectListener. A pick posts a
 * TimerCallbackEvent with code 2 on the default EventBus and closes the dialog, while closing by
 * button or bottom_layout posts nothing.
 */
package com.gartenix.moreschool.functions.meditation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.ActivityTypeAdapter;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.entities.response.TimerDetails;
import com.gartenix.moreschool.event.TimerCallbackEvent;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.dialog.BaseBottomFragmentDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TimerActivityTypeDialog extends BaseBottomFragmentDialog implements View.OnClickListener ,OnItemSelectListener {
    Context context;
    RecyclerView recyclerview;
    ArrayList<TimerDetails.ActivityType> list;
    TimerDetails.ActivityType selectBean;
    public static void show(Context context, ArrayList<TimerDetails.ActivityType> list, TimerDetails.ActivityType selectBean, FragmentManager fragmentManager) {
        new TimerActivityTypeDialog(context, list, selectBean).show(fragmentManager);
    }

    public TimerActivityTypeDialog() {
    }

    public TimerActivityTypeDialog(Context context, ArrayList<TimerDetails.ActivityType> list, TimerDetails.ActivityType selectBean) {
        this.list = list;
        this.context = context;
        this.selectBean = selectBean;
    }

    public void initViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        view.findViewById(R.id.bottom_layout).setOnClickListener(this);
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        // A dialog recreated by the system has no list to pick from, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        initViews(view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(linearLayoutManager);
        // Marking writes status into the caller's own ActivityType objects, so the flags stay
        // changed after the dialog closes.
        if (Utils.notNullWithListSize(list)) {
            boolean isHasSelect = false;
            if (Utils.notNull(selectBean)) {
                for (TimerDetails.ActivityType activityType : list) {
                    // Matching is by key, not object identity: with keys A, B, C and a selected
                    // key B, only B is true; with a selected key Z none match and the first item
                    // is used instead.
                    if (activityType.key.equals(selectBean.key)) {
                        activityType.status = true;
                        isHasSelect = true;
                    } else {
                        activityType.status = false;
                    }
                }
            }
            // When selectBean is null the loop above is skipped, so earlier status values stay as
            // they were and only the first item is forced true.
            if (!isHasSelect) {
                list.get(0).status = true;
            }
        }
        ActivityTypeAdapter activityTypeAdapter = new ActivityTypeAdapter(getContext(), this);
        activityTypeAdapter.setData(list);
        recyclerview.setAdapter(activityTypeAdapter);
    }

    public void show(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        show(fragmentManager, getClass().getName());
    }

    @Override
    public int getHeight() {
        // Multiplying before dividing keeps the integer result usable: a 2000 px screen gives
        // 18000 / 10 = 1800, whereas 9 / 10 alone would be 0.
        return ScreenUtil.getScreenHeight(getContext()) * 9 / 10;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bottom_layout || i == R.id.close_btn) {
            dismiss();
        }
    }

    @Override
    public void onSelect(Object data) {
        TimerDetails.ActivityType activityType = null;
        // Null data still posts the event, carrying a null activity type.
        if (Utils.notNull(data)) {
            activityType = (TimerDetails.ActivityType) data;
        }
        EventBus.getDefault().post(new TimerCallbackEvent(2, activityType));
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.diglog_activity_type_list;
    }

}
