/*
 * Lets the user set up a meditation timer's sounds, activity type and duration, and then either
 * save that setup as a scheme or start playback with it. initData reads the scheme id, syncs the
 * volume seek bar with the music stream, and requests the timer details. The response fills the
 * end-sound pager and picks the current selections from the saved programme, or from the default
 * one. Selection dialogs report changes back through EventBus events that update the shared
 * selection fields. Saving, updating and playing all run checkSelectItem first and read the same
 * fields.
 */
package com.gartenix.moreschool.functions.meditation.frament;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.TimerSoundAdapter;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.requests.SchemeBean;
import com.gartenix.moreschool.entities.requests.TimerPlayBean;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.TimerDetails;
import com.gartenix.moreschool.event.SchemeRefreshEvent;
import com.gartenix.moreschool.event.TimerCallbackEvent;
import com.gartenix.moreschool.functions.BaseFragment;
import com.gartenix.moreschool.functions.meditation.DateCenter;
import com.gartenix.moreschool.functions.meditation.TimerPlayActivity;
import com.gartenix.moreschool.functions.meditation.dialog.TimerActivityTypeDialog;
import com.gartenix.moreschool.functions.meditation.dialog.TimerBackgroundDialog;
import com.gartenix.moreschool.functions.meditation.dialog.TimerContinuedTimeDialog;
import com.gartenix.moreschool.functions.meditation.dialog.TimerSaveSchemeDialog;
import com.gartenix.moreschool.functions.meditation.dialog.TimerStartSoundDialog;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.DateHelp;
import com.gartenix.moreschool.utils.MediaPlayerUtil;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.ViewHelper;
import com.gartenix.moreschool.widgets.banner.transformers.Scale2PageTransformer;
import com.gartenix.moreschool.widgets.dialog.SimpleDialog;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class TimerHomeFrament extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    RadioGroup indicator;
    ViewPager view_pager;
    /**
     * continuedTime of -1 means no limit, and intervalTime of 0 means no interval; checkSelectItem
     * and showSelectItem both rely on these two values.
     */
    long continuedTime, intervalTime, prepareTime;
    TextView keep_timer_tv, activity_type_tv, start_sound_tv, bg_sound_tv, sound_tv, end_sound_select;
    TimerDetails timerDetails;
    /**
     * These beans are resolved by key from timerDetails.options and stay null when no option
     * matches, so every reader checks them before use.
     */
    TimerDetails.TimerSound selectEndSoundBean, selectStartSoundBean, selectIntervalSoundBean, selectBgSoundBean;
    TimerDetails.ActivityType selectActivityTypeBean;
    SeekBar seekbar;
    AudioManager audio;
    MediaPlayerUtil mediaPlayerUtil;
    /**
     * Stays true until the first onPageSelected, so the page change caused by setCurrentItem while
     * loading does not play a preview sound.
     */
    boolean isFirst = true;
    /**
     * The scheme id from the fragment arguments, 0 when absent; it is sent to the details request
     * and passed on as the playback pid.
     */
    int id;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_timer;
    }

    @Override
    public void initViews(View view) {
        // Registered here and unregistered in onDestroy, so TimerCallbackEvent updates from the
        // selection dialogs arrive only while this fragment exists.
        EventBus.getDefault().register(this);
        indicator = (RadioGroup) view.findViewById(R.id.indicator);
        view_pager = (ViewPager) view.findViewById(R.id.end_sound_view_pager);
        keep_timer_tv = (TextView) view.findViewById(R.id.keep_timer_tv);
        activity_type_tv = (TextView) view.findViewById(R.id.activity_type_tv);
        start_sound_tv = (TextView) view.findViewById(R.id.start_sound_tv);
        bg_sound_tv = (TextView) view.findViewById(R.id.bg_sound_tv);
        sound_tv = (TextView) view.findViewById(R.id.sound_tv);
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        end_sound_select = (TextView) view.findViewById(R.id.end_sound_select);
        setOnClickListener(view);
    }

    private void setOnClickListener(View view) {
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only moves made by the user change the system volume, so the setProgress
                    // calls in setSystemSound do not loop back into here.
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0); //设置当前音量
                    // The stream volume is read back after it is set, so the bar shows the level
                    // the system actually applied rather than the raw drag position.
                    seekbar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));  //设置seekbar的值为当前音量
                    setSystemSound();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Only these five views send clicks to onClick; the seek bar uses its own listener above.
        Utils.setViewClickListeners(this, view, R.id.keep_layout, R.id.activity_type_layout, R.id.start_sound_layout, R.id.bg_sound_layout, R.id.review_iv);
    }


    @Override
    public void initData(Bundle bundle) {
        mediaPlayerUtil = new MediaPlayerUtil();
        // getArguments() must not be null here, or this line throws before any view is set up.
        id = getArguments().getInt("id", 0);
        view_pager.addOnPageChangeListener(this);
        // A 20dp gap between pages, together with the scale transformer, gives the carousel look
        // for the end-sound pager.
        view_pager.setPageMargin(AndroidUtils.dpToPx(20, getContext()));
        view_pager.setPageTransformer(true, new Scale2PageTransformer(view_pager));

        audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // This runs before the network request, so the volume bar and label are correct even if
        // loading fails.
        setSystemSound();
        requestTimerDetail();
    }

    /**
     * 设置系统音量
     */
    private void setSystemSound() {
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  //获取系统最大音量
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC); //获取当前值
        seekbar.setMax(maxVolume);  //拖动条最高值与系统最大声匹配
        seekbar.setProgress(currentVolume);
        DecimalFormat df2 = new DecimalFormat("0");
        // The percent is rounded to a whole number, for example current 7 of max 15 gives 46.67,
        // which is shown as "47%".
        sound_tv.setText(df2.format((float) currentVolume / (float) maxVolume * 100) + "%");
    }

    /**
     * 请求所有数据
     */
    private void requestTimerDetail() {
        // A progress indicator is shown for id 0 and above; showTimerDetail dismisses it whatever
        // the outcome.
        if (id >= 0) {
            showProgress();
        }
        // All three callbacks end in showTimerDetail, so progress is always dismissed; after a
        // failure timerDetails keeps its earlier value, which is null on the first load.
        request.getTimerDetails(id).enqueue(new ResponseCallback<DataEntity<TimerDetails>>() {
            @Override
            public void onSuc(DataEntity<TimerDetails> body) {
                if (body.getData() != null) {
                    timerDetails = body.getData();
                }
                showTimerDetail();
            }

            @Override
            public void onFail(DataEntity<TimerDetails> body) {
                super.onFail(body);
                showTimerDetail();
            }

            @Override
            public void onFailure(Call<DataEntity<TimerDetails>> call, Throwable t) {
                super.onFailure(call, t);
                showTimerDetail();
            }
        });
    }

    public void showTimerDetail() {
        if (Utils.notNull(timerDetails)) {
            // The pager is built only when end sounds exist, and the indicator gets one icon per
            // sound.
            if (Utils.notNull(timerDetails.options) && Utils.notNullWithListSize(timerDetails.options.end_sound)) {
                TimerSoundAdapter adapter = new TimerSoundAdapter(getContext(), timerDetails.options.end_sound);
                // Up to five pages on each side are kept alive, so nearby end-sound pages stay
                // laid out while the user swipes.
                view_pager.setOffscreenPageLimit(5);
                view_pager.setAdapter(adapter);
                ViewHelper.setTimerIndicatorIcon(indicator, timerDetails.options.end_sound.size(), getContext());
            }
            // A programme with an id is a saved scheme, and any blank choices are first filled
            // from the defaults. Otherwise the default programme is used as it is.
            if (Utils.notNull(timerDetails.programme) && Utils.notNull(timerDetails.programme.id)) {
                resetSelectEmptyData();
                convertTimerSelectData(timerDetails.programme);
            } else {
                convertTimerSelectData(timerDetails.default_programme);
            }
        }
        dismissProgress();
    }

    /**
     * 如果当前方案字段为空，使用默认方案的值
     */
    private void resetSelectEmptyData() {
        // Each of the five entries is replaced by the default programme's entry when the entry or
        // its selected value is null. This assumes default_programme and its user_selected are
        // present. continued_time and interval_time are not filled in.
        if (Utils.notNull(timerDetails.programme.user_selected)) {
            if (Utils.isNull(timerDetails.programme.user_selected.end_sound) || Utils.isNull(timerDetails.programme.user_selected.end_sound.selected))
                timerDetails.programme.user_selected.end_sound = timerDetails.default_programme.user_selected.end_sound;

            if (Utils.isNull(timerDetails.programme.user_selected.activity_type) || Utils.isNull(timerDetails.programme.user_selected.activity_type.selected))
                timerDetails.programme.user_selected.activity_type = timerDetails.default_programme.user_selected.activity_type;

            if (Utils.isNull(timerDetails.programme.user_selected.start_sound) || Utils.isNull(timerDetails.programme.user_selected.start_sound.selected))
                timerDetails.programme.user_selected.start_sound = timerDetails.default_programme.user_selected.start_sound;

            if (Utils.isNull(timerDetails.programme.user_selected.background_music) || Utils.isNull(timerDetails.programme.user_selected.background_music.selected))
                timerDetails.programme.user_selected.background_music = timerDetails.default_programme.user_selected.background_music;

            if (Utils.isNull(timerDetails.programme.user_selected.interval_sound) || Utils.isNull(timerDetails.programme.user_selected.interval_sound.selected))
                timerDetails.programme.user_selected.interval_sound = timerDetails.default_programme.user_selected.interval_sound;
        }
    }

    /**
     * 选定当前选中的字段
     *
     * @param programme 当前方案
     */
    public void convertTimerSelectData(TimerDetails.Programme programme) {
        // Each field is updated only when its entry exists, so a missing entry leaves the earlier
        // value, or the field default, in place.
        if (Utils.notNull(programme)) {
            if (Utils.notNull(programme.user_selected) && Utils.notNull(programme.user_selected.continued_time))
                continuedTime = programme.user_selected.continued_time.selected;
            if (Utils.notNull(programme.user_selected) && Utils.notNull(programme.user_selected.activity_type))
                selectActivityTypeBean = getSelectedAcitvityType(programme.user_selected.activity_type.selected);
            if (Utils.notNull(programme.user_selected) && Utils.notNull(programme.user_selected.start_sound))
                selectStartSoundBean = getSelectedBean(3, programme.user_selected.start_sound.selected);
            if (Utils.notNull(programme.user_selected) && Utils.notNull(programme.user_selected.interval_sound))
                selectIntervalSoundBean = getSelectedBean(5, programme.user_selected.interval_sound.selected);
            if (Utils.notNull(programme.user_selected) && Utils.notNull(programme.user_selected.background_music))
                selectBgSoundBean = getSelectedBean(4, programme.user_selected.background_music.selected);
            if (Utils.notNull(programme.user_selected) && Utils.notNull(programme.user_selected.end_sound)) {
                selectEndSoundBean = getSelectedBean(1, programme.user_selected.end_sound.selected);
                int selectedEndPosition = getSelectedEndPosition(programme.user_selected.end_sound.selected);
                // The pager is jumped to a large index that is a whole multiple of the list size
                // plus the chosen index. For example, with 3 sounds, 100 % 3 = 1, so offset = 99,
                // and index 2 gives item 101. onPageSelected maps this back with 101 % 3 = 2.
                int max = 100;
                int offset = max - max % timerDetails.options.end_sound.size();
                view_pager.setCurrentItem(selectedEndPosition + offset);
            }
            if (Utils.notNull(programme.user_selected) && Utils.notNull(programme.user_selected.interval_time))
                intervalTime = programme.user_selected.interval_time.selected;
            // Any limited duration is raised to at least 30 seconds, for example 10 becomes 30,
            // which matches the minimum in checkSelectItem. -1 (no limit) is kept.
            if (continuedTime != -1) {
                continuedTime = Math.max(continuedTime, 30);
            }
            showSelectItem();
        }
    }

    private void showSelectItem() {
        if (Utils.notNull(selectActivityTypeBean)) {
            activity_type_tv.setText(selectActivityTypeBean.value);
        }
        if (Utils.notNull(selectStartSoundBean)) {
            start_sound_tv.setText(selectStartSoundBean.key);
        }
        if (Utils.notNull(selectBgSoundBean)) {
            bg_sound_tv.setText(selectBgSoundBean.key);
        }
        // "没有限制" means no limit and is shown for -1; any other value is formatted by
        // DateHelp.calculateTimeWidth.
        keep_timer_tv.setText(continuedTime == -1 ? "没有限制" : DateHelp.calculateTimeWidth(continuedTime, false));
    }

    /**
     * 按类型在对应列表中查找key匹配的声音（1结束 3开始 4背景 5间隔）
     */
    private TimerDetails.TimerSound getSelectedBean(int type, String key) {
        // For any type code other than the four handled, list stays null and null is returned.
        ArrayList<TimerDetails.TimerSound> list = null;
        if (type == 1)
            list = timerDetails.options.end_sound;
        else if (type == 3)
            list = timerDetails.options.start_sound;
        else if (type == 4)
            list = timerDetails.options.background_music;
        else if (type == 5)
            list = timerDetails.options.interval_sound;
        if (Utils.notNullWithListSize(list)) {
            for (TimerDetails.TimerSound soundBean : list) {
                // The first sound with a matching key is returned, so if keys repeat, later
                // entries cannot be selected.
                if (soundBean.key.equals(key)) {
                    return soundBean;
                }
            }
        }
        return null;
    }

    private TimerDetails.ActivityType getSelectedAcitvityType(String key) {
        if (Utils.notNullWithListSize(timerDetails.options.activity_type)) {
            for (TimerDetails.ActivityType activityType : timerDetails.options.activity_type) {
                if (activityType.key.equals(key)) {
                    return activityType;
                }
            }
        }
        return null;
    }

    /**
     * When the key is absent, index 0 is returned, so the pager falls back to the first end sound
     * instead of failing.
     */
    private int getSelectedEndPosition(String key) {
        if (Utils.notNullWithListSize(timerDetails.options.end_sound)) {
            for (int i = 0; i < timerDetails.options.end_sound.size(); i++) {
                if (timerDetails.options.end_sound.get(i).key.equals(key)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Event type selects which fields the dialog changed: 0 duration and prepare time, 2 activity
     * type, 3 start and interval sounds plus interval time, 4 background music. Any other type
     * only redraws the labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimerCallbackEvent event) {
        if (event.type == 2) {
            selectActivityTypeBean = event.selectActivityTypeBean;
        } else if (event.type == 3) {
            selectStartSoundBean = event.selectStartSoundBean;
            selectIntervalSoundBean = event.selectIntervalSoundBean;
            intervalTime = event.intervalTime;
        } else if (event.type == 4) {
            selectBgSoundBean = event.selectBgSoundBean;
        } else if (event.type == 0) {
            continuedTime = event.continuedTime;
            prepareTime = event.prepareTime;
        }
        showSelectItem();
    }


    /**
     * 校验所选项是否可用于播放（会员权限及时间限制）
     *
     * @return 校验是否通过
     */
    private boolean checkSelectItem() {
        // The checks run in order: end, start, interval and background sound. The first sound for
        // which needMemberInfo returns false shows a dialog naming that slot and stops the check,
        // so later problems are not reported.
        if (Utils.notNull(selectEndSoundBean) && !DateCenter.needMemberInfo(selectEndSoundBean.is_vip)) {
            DateCenter.showDialog(getContext(), "结束声音");
            return false;
        }
        if (Utils.notNull(selectStartSoundBean) && !DateCenter.needMemberInfo(selectStartSoundBean.is_vip)) {
            DateCenter.showDialog(getContext(), "开始声音");
            return false;
        }
        if (Utils.notNull(selectIntervalSoundBean) && !DateCenter.needMemberInfo(selectIntervalSoundBean.is_vip)) {
            DateCenter.showDialog(getContext(), "间隔声音");
            return false;
        }
        if (Utils.notNull(selectBgSoundBean) && !DateCenter.needMemberInfo(selectBgSoundBean.is_vip)) {
            DateCenter.showDialog(getContext(), "背景音乐");
            return false;
        }


        // The -1 no-limit value is exempt; any other duration under 30 seconds is rejected, for
        // example 20.
        if (continuedTime != -1 && continuedTime < 30) {
            ToastUtils.showLongToast(getContext(), "持续时间不能少于30秒");
            return false;
        }
        // An interval of 0 means none and passes; values from 1 to 9 are rejected, for example 5.
        if (intervalTime != 0 && intervalTime < 10) {
            ToastUtils.showLongToast(getContext(), "间隔时间不能少于10秒");
            return false;
        }
        return true;
    }

    /**
     * 显示保存方案的dialog
     */
    public void showSaveSchemeDialog(boolean isUpdate) {
        // If validation fails, the user has already seen a dialog or toast from checkSelectItem,
        // so this just returns.
        if (!checkSelectItem()) return;
        // Only keys are sent for the selections; a null bean leaves its field unset in the
        // request.
        SchemeBean.UserSelected userSelected = new SchemeBean.UserSelected();
        if (Utils.notNull(selectEndSoundBean)) userSelected.end_sound = selectEndSoundBean.key;
        if (Utils.notNull(selectActivityTypeBean)) userSelected.activity_type = selectActivityTypeBean.key;
        if (Utils.notNull(selectStartSoundBean)) userSelected.start_sound = selectStartSoundBean.key;
        if (Utils.notNull(selectIntervalSoundBean)) userSelected.interval_sound = selectIntervalSoundBean.key;
        if (Utils.notNull(selectBgSoundBean)) userSelected.background_music = selectBgSoundBean.key;
        // The times are copied as they are, including -1 for no limit and 0 for no interval.
        userSelected.continued_time = continuedTime;
        userSelected.interval_time = intervalTime;

        // An update saves straight over the loaded programme; a new scheme goes through the naming
        // dialog instead.
        if (isUpdate) {
            updateScheme(userSelected);
        } else {
            TimerSaveSchemeDialog.show(getContext(), userSelected, getChildFragmentManager());
        }
    }

    private void updateScheme(SchemeBean.UserSelected userSelected) {
        showProgress();
        SchemeBean schemeBean = new SchemeBean();
        // This uses the loaded programme's name and id, so it needs timerDetails.programme to be
        // set.
        schemeBean.name = timerDetails.programme.name;
        schemeBean.p_id = timerDetails.programme.id;
        schemeBean.user_selected = userSelected;
        request.updateTimer(schemeBean).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
            @Override
            public void onSuc(DataEntity<PEntity> body) {
                dismissProgress();
                // On success the host activity is closed, and SchemeRefreshEvent tells other
                // subscribers to reload their scheme lists.
                getActivity().finish();
                ToastUtils.showLongToast(getContext(), "修改成功");
                EventBus.getDefault().post(new SchemeRefreshEvent());

            }

            @Override
            public void onFail(DataEntity<PEntity> body) {
                super.onFail(body);
                dismissProgress();
                ToastUtils.showLongToast(getContext(), "修改失败");
            }

            @Override
            public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                super.onFailure(call, t);
                dismissProgress();
                ToastUtils.showLongToast(getContext(), "修改失败");
            }
        });
    }

    /**
     * 跳转计时播放页面
     */
    private void playTimerSound() {
        if (!checkSelectItem()) return;
        // Unlike the save path, this passes the whole selected beans plus prepareTime to the
        // player.
        TimerPlayBean bundle = new TimerPlayBean();
        bundle.continuedTime = continuedTime;
        bundle.prepareTime = prepareTime;
        bundle.intervalTime = intervalTime;
        bundle.selectEndSoundBean = selectEndSoundBean;
        bundle.selectStartSoundBean = selectStartSoundBean;
        bundle.selectIntervalSoundBean = selectIntervalSoundBean;
        bundle.selectActivityTypeBean = selectActivityTypeBean;
        bundle.selectBgSoundBean = selectBgSoundBean;
        // The fragment's scheme id is passed as a string, "0" when no id argument was given.
        bundle.pid = String.valueOf(id);
        TimerPlayActivity.strat(getContext(), bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keep_layout:
                // The duration dialog opens even before details load; it returns its result
                // through a type 0 event.
                TimerContinuedTimeDialog.show(getContext(), continuedTime, prepareTime, getChildFragmentManager());
                break;
            case R.id.activity_type_layout:
                // Each options dialog opens only after details have loaded; the activity type and
                // background dialogs also need a non-empty list.
                if (Utils.notNull(timerDetails) && Utils.notNull(timerDetails.options) && Utils.notNullWithListSize(timerDetails.options.activity_type)) {
                    TimerActivityTypeDialog.show(getContext(), timerDetails.options.activity_type, selectActivityTypeBean, getChildFragmentManager());
                }
                break;
            case R.id.start_sound_layout:
                if (Utils.notNull(timerDetails) && Utils.notNull(timerDetails.options)) {
                    // The start and interval sounds are edited together in one dialog and come
                    // back as a type 3 event.
                    TimerStartSoundDialog.show(getContext(), 0, timerDetails.options.start_sound, timerDetails.options.interval_sound, selectStartSoundBean, selectIntervalSoundBean, intervalTime, getChildFragmentManager());
                }
                break;
            case R.id.bg_sound_layout:
                if (Utils.notNull(timerDetails) && Utils.notNull(timerDetails.options) && Utils.notNullWithListSize(timerDetails.options.background_music)) {
                    TimerBackgroundDialog.show(getContext(), timerDetails.options.background_music, selectBgSoundBean, getChildFragmentManager());
                }
                break;
            case R.id.review_iv:
                // The play button goes through the same validation as saving.
                playTimerSound();
                break;
        }
    }

    /**
     * 安卓7.0以上开启免打扰权限
     */
    private void showSoundAccessGrantedDialog() {
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification policy access check exists only from API 24 (N), so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                SimpleDialog simpleDialog = new SimpleDialog(getContext());
                simpleDialog.setContent("声音设置需要打开免打扰权限\n否则无法使用");
                simpleDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, the system screen for granting Do Not Disturb access is
                        // opened.
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                    }
                });
                simpleDialog.show();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is ignored, so only the offset positions set during loading, and later swipes,
        // change the selection.
        if (position == 0) return;
        // The modulo maps the pager's large index back into the end-sound list.
        int newPosition = position % timerDetails.options.end_sound.size();
        if (Utils.notNull(timerDetails)) {
            selectEndSoundBean = timerDetails.options.end_sound.get(newPosition);
        }
        // RadioGroup.check takes a view id, so this depends on the indicator's buttons having ids
        // equal to their list indices.
        indicator.check(newPosition);
        if (!isFirst && Utils.notNull(selectEndSoundBean)) {
            // Later selections play a preview of the chosen end sound.
            mediaPlayerUtil.play(selectEndSoundBean.music);
        }
        // The label shows the key of the newly selected end sound.
        end_sound_select.setText(selectEndSoundBean.key);
        isFirst = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The preview player is released together with the EventBus unregistration, when the
        // fragment is destroyed.
        mediaPlayerUtil.release();
    }
}
