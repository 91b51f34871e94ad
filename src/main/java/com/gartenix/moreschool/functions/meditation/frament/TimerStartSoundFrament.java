/*
 * Lets the user pick a start prompt sound from a looping, scaled carousel. initData reads the
 * sound list and the previously chosen sound from the bundle, builds the pager and jumps to that
 * sound. onPageSelected turns each pager position back into a list index, updates the indicator
 * and the selection, and plays the sound on selections after the first. getSelectSoundBean hands
 * the choice to the host, and onDestroy releases the player made in initData.
 */
package com.gartenix.moreschool.functions.meditation.frament;

import android.os.Bundle;
import android.view.View;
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
 * 开始提示音选择
 */
public class TimerStartSoundFrament extends BaseFragment implements ViewPager.OnPageChangeListener {

    ViewPager view_pager;
    RadioGroup indicator;
    /**
     * Chosen sound; seeded from the bundle and replaced on each page selection other than page 0.
     */
    TimerDetails.TimerSound selectStartSoundBean;
    ArrayList<TimerDetails.TimerSound> startSoundList;
    /**
     * Cleared by the first page selection, so the selection made when the pager opens stays
     * silent.
     */
    boolean isFirst = true;
    MediaPlayerUtil mediaPlayerUtil;

    @Override
    public int getContentViewId() {
        return R.layout.dialog_start_sound_list;
    }

    @Override
    public void initViews(View rootView) {
        view_pager = (ViewPager) rootView.findViewById(R.id.start_sound_view_pager);
        indicator = (RadioGroup) rootView.findViewById(R.id.indicator);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mediaPlayerUtil = new MediaPlayerUtil();
        view_pager.addOnPageChangeListener(this);
        view_pager.setPageMargin(AndroidUtils.dpToPx(20, getContext()));
        view_pager.setPageTransformer(true, new Scale2PageTransformer(view_pager));
        if (Utils.notNull(savedInstanceState.getSerializable("startSoundList"))) {
            startSoundList = (ArrayList<TimerDetails.TimerSound>) savedInstanceState.getSerializable("startSoundList");
        }
        if (Utils.notNull(savedInstanceState.getSerializable("selectBean"))) {
            selectStartSoundBean = (TimerDetails.TimerSound) savedInstanceState.getSerializable("selectBean");
        }

        // Stays 0 when nothing is saved, the list is empty or no key matches.
        int position = 0;
        if (Utils.notNull(selectStartSoundBean) && Utils.notNullWithListSize(startSoundList)) {
            for (int i = 0; i < startSoundList.size(); i++) {
                if (startSoundList.get(i).key.equals(selectStartSoundBean.key)) {
                    position = i;
                    break;
                }
            }
        }
        // With 4 sounds and saved index 1, 100 % 4 is 0, so the pager starts at 100 + 1 = 101,
        // which onPageSelected folds back to 101 % 4 = 1.
        if (Utils.notNullWithListSize(startSoundList)) {
            TimerSoundAdapter timerSoundAdapter = new TimerSoundAdapter(getContext(), startSoundList);
            view_pager.setOffscreenPageLimit(3);
            view_pager.setAdapter(timerSoundAdapter);
            ViewHelper.setTimerIndicatorIcon(indicator, startSoundList.size(), getContext());
            // 从不大于100的列表长度整倍数处开始，加上选中声音的下标
            view_pager.setCurrentItem(position + (100 - 100 % startSoundList.size()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is ignored and leaves the selection, the indicator and isFirst unchanged.
        if (position == 0)
            return;
        // Pager positions repeat the list, so modulo gives the list index, which is also passed to
        // indicator.check as the radio id.
        int realPosition = position % startSoundList.size();
        indicator.check(realPosition);
        selectStartSoundBean = startSoundList.get(realPosition);
        // Music plays only when the sound has music and this is not the first selection.
        if (Utils.notNull(selectStartSoundBean.music) && !isFirst) {
            mediaPlayerUtil.play(selectStartSoundBean.music);
        }
        isFirst = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public TimerDetails.TimerSound getSelectSoundBean() {

        return selectStartSoundBean;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player created in initData.
        mediaPlayerUtil.release();
    }

}
