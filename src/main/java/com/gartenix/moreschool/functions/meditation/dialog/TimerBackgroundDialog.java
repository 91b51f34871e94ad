/*
 * Lets the user audition and choose a timer background sound from a four-column grid in a bottom
 * sheet. Each tap on a sound makes it the current choice and plays it through the single
 * MediaPlayer the dialog holds. Whatever is chosen when the dialog is dismissed is posted as a
 * TimerCallbackEvent with code 4 on the default EventBus. onDestroy stops and releases the player,
 * so preview playback ends when the dialog is destroyed.
 */
package com.gartenix.moreschool.functions.meditation.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.adapters.TimerBackgroundSoundAdapter;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.entities.response.TimerDetails;
import com.gartenix.moreschool.event.TimerCallbackEvent;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.SpacesItemDecoration;
import com.gartenix.moreschool.widgets.dialog.BaseBottomFragmentDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TimerBackgroundDialog extends BaseBottomFragmentDialog implements View.OnClickListener, OnItemSelectListener {
    Context context;
    RecyclerView recyclerview;
    ArrayList<TimerDetails.TimerSound> list;
    /**
     * Starts as the caller's current sound and is replaced on each selection; this is the value
     * reported on dismiss.
     */
    TimerDetails.TimerSound selectBgSoundBean;
    /**
     * Created only by the three-argument constructor; the no-argument form leaves it null, which
     * the check in onDestroy allows for.
     */
    MediaPlayer bgMediaPlayer;

    public static void show(Context context, ArrayList<TimerDetails.TimerSound> list, TimerDetails.TimerSound selectBgSoundBean, FragmentManager fragmentManager) {
        new TimerBackgroundDialog(context, list, selectBgSoundBean).show(fragmentManager);
    }

    public TimerBackgroundDialog() {
    }

    public TimerBackgroundDialog(Context context, ArrayList<TimerDetails.TimerSound> list, TimerDetails.TimerSound selectBgSoundBean) {
        this.list = list;
        this.context = context;
        this.selectBgSoundBean = selectBgSoundBean;
        bgMediaPlayer = new MediaPlayer();
    }

    public void initViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        // A dialog recreated by the system has no list to pick from, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        initViews(view);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 4);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setHasFixedSize(true);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(linearLayoutManager);
        int spacingInPixels = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerview.addItemDecoration(new SpacesItemDecoration(4, spacingInPixels, false));
        recyclerview.setLayoutManager(linearLayoutManager);
        // The adapter receives the initial selection and this dialog as listener, so taps come
        // back through onSelect.
        TimerBackgroundSoundAdapter timerBackgroundSoundAdapter = new TimerBackgroundSoundAdapter(context, selectBgSoundBean, this);
        timerBackgroundSoundAdapter.setData(list);
        recyclerview.setAdapter(timerBackgroundSoundAdapter);
    }

    public void show(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        show(fragmentManager, getClass().getName());
    }

    @Override
    public int getHeight() {
        return ScreenUtil.getScreenHeight(getContext()) * 9 / 10;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Posted before super.onDismiss on every dismissal, whether by close_btn or otherwise;
        // after the recreated-instance dismiss in initData the sound is null.
        EventBus.getDefault().post(new TimerCallbackEvent(4,selectBgSoundBean));
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close_btn) {
            dismiss();
        }
    }

    @Override
    public void onSelect(Object data) {
        if (Utils.notNull(data)) {
            // The choice is recorded before any playback attempt, so a sound whose source fails to
            // load is still reported as selected on dismiss.
            selectBgSoundBean = (TimerDetails.TimerSound) data;
            if (Utils.notNull(selectBgSoundBean.music)) {
                try {
                    // Playback uses the URL returned by the app's proxy for the sound's music
                    // rather than the raw address.
                    String url = App.Companion.getApp().getProxy(getContext()).getProxyUrl(selectBgSoundBean.music);
                    // reset returns the player to the idle state, which setDataSource requires, so
                    // switching from one playing preview to the next works.
                    bgMediaPlayer.reset();
                    bgMediaPlayer.setDataSource(url);
                    bgMediaPlayer.prepareAsync();
                    bgMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Starting in the prepared callback waits for prepareAsync to finish
                            // without blocking the main thread.
                            bgMediaPlayer.start();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop, release, then null, so the player's resources are freed once the dialog is
        // destroyed.
        if (Utils.notNull(bgMediaPlayer)) {
            bgMediaPlayer.stop();
            bgMediaPlayer.release();
            bgMediaPlayer = null;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_background_list;
    }

}
