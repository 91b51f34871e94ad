/*
 * Lets the user pick an interval prompt sound from a looping, scaled carousel and edit the
 * interval length. initData reads the sound list, the previously chosen sound and the interval
 * time from the bundle, builds the pager and jumps to the chosen sound. onPageSelected then maps
 * each pager position back to a list index, updates the indicator and the selection, and plays the
 * sound on selections after the first. The host reads the result through getSelectSoundBean and
 * getIntervalTime, and onDestroy releases the player created in initData.
 */
package com.gartenix.moreschool.functions.meditation.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.TimerSoundAdapter;
import com.gartenix.moreschool.entities.response.TimerDetails;
import com.gartenix.moreschool.functions.BaseFragment;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.MediaPlayerUtil;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.ViewHelper;
import com.gartenix.moreschool.widgets.banner.transformers.Scale2PageTransformer;

import java.util.ArrayList;

/**
 * 间隔提示音选择
 */
public class TimerIntervalSoundFrament extends BaseFragment implements ViewPager.OnPageChangeListener {

    ViewPager view_pager;
    RadioGroup indicator;
    EditText intervalTime_et;
    /**
     * Chosen sound; it starts from the bundle and is replaced on every page selection except page
     * 0.
     */
    TimerDetails.TimerSound selectIntervalSoundBean;
    ArrayList<TimerDetails.TimerSound> intervalSoundList;
    /**
     * True until the first page selection, so the selection made while the pager opens plays no
     * sound.
     */
    boolean isFirst = true;
    MediaPlayerUtil mediaPlayerUtil;
    /**
     * Only seeds the text field; getIntervalTime reads the edited text instead of this value.
     */
    long intervalTime;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_keep_sound_list;
    }

    @Override
    public void initViews(View rootView) {
        view_pager = (ViewPager) rootView.findViewById(R.id.start_sound_view_pager);
        indicator = (RadioGroup) rootView.findViewById(R.id.indicator);
        intervalTime_et = (EditText) rootView.findViewById(R.id.intervalTime_et);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mediaPlayerUtil = new MediaPlayerUtil();
        view_pager.addOnPageChangeListener(this);
        view_pager.setPageMargin(AndroidUtils.dpToPx(20, getContext()));
        view_pager.setPageTransformer(true, new Scale2PageTransformer(view_pager));
        if (Utils.notNull(savedInstanceState.getSerializable("intervalSoundList"))) {
            intervalSoundList = (ArrayList<TimerDetails.TimerSound>) savedInstanceState.getSerializable("intervalSoundList");
        }
        if (Utils.notNull(savedInstanceState.getSerializable("selectBean"))) {
            selectIntervalSoundBean = (TimerDetails.TimerSound) savedInstanceState.getSerializable("selectBean");
        }
        intervalTime = savedInstanceState.getLong("intervalTime");
        intervalTime_et.setText(String.valueOf(intervalTime));
        // Index of the saved sound, found by matching keys; it stays 0 when no sound is saved, the
        // list is empty or no key matches.
        int position = 0;
        if (Utils.notNull(selectIntervalSoundBean) && Utils.notNullWithListSize(intervalSoundList)) {
            for (int i = 0; i < intervalSoundList.size(); i++) {
                if (intervalSoundList.get(i).key.equals(selectIntervalSoundBean.key)) {
                    position = i;
                    break;
                }
            }
        }
        // The pager and indicator are set up only for a non-empty list. With 3 sounds and saved
        // index 2, 100 % 3 is 1, so the pager starts at 99 + 2 = 101, and 101 % 3 maps back to 2.
        if (Utils.notNullWithListSize(intervalSoundList)) {
            TimerSoundAdapter timerSoundAdapter = new TimerSoundAdapter(getContext(), intervalSoundList);
            view_pager.setOffscreenPageLimit(3);
            view_pager.setAdapter(timerSoundAdapter);
            ViewHelper.setTimerIndicatorIcon(indicator, intervalSoundList.size(), getContext());
            // 从不大于100的列表长度整倍数处开始，加上选中声音的下标
            view_pager.setCurrentItem(position + (100 - 100 % intervalSoundList.size()));
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is ignored, so it never changes the selection, the indicator or isFirst.
        if (position == 0)
            return;
        // Pager positions repeat the list, so modulo gives the list index: position 101 with 3
        // sounds gives 2. This index is also passed to indicator.check as the radio id.
        int realPosition = position % intervalSoundList.size();
        indicator.check(realPosition);
        selectIntervalSoundBean = intervalSoundList.get(realPosition);
        if (Utils.notNull(selectIntervalSoundBean.music)) {

            // Skipped on the first selection; isFirst is cleared below even when the sound has no
            // music.
            if (!isFirst)
                mediaPlayerUtil.play(selectIntervalSoundBean.music);
        }
        isFirst = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public TimerDetails.TimerSound getSelectSoundBean() {
        return selectIntervalSoundBean;
    }

    public long getIntervalTime() {
        // Parses the current text, so edits made after initData are returned rather than the saved
        // intervalTime.
        return Utils.toLong(intervalTime_et.getText().toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player created in initData.
        mediaPlayerUtil.release();
    }

}
