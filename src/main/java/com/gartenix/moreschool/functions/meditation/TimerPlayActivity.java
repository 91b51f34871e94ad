/*
 * Runs one meditation session: an optional preparation countdown, then a main countdown or, when
 * no duration is set, a count-up capped at 24 hours, with optional start, background, interval and
 * end sounds. Control flows initData → bgSoundPlay, which prepares the background track and then
 * calls setIntervalSoundPlay and prepareTimer; prepareTimer leads to continuedTimer, which starts
 * the main timer and then startSoundPlay. When the main timer finishes or the finish button is
 * pressed, endContinuedTimer stops the sounds and endSoundPlay closes the screen and opens
 * TimerFinishActivity with the elapsed seconds. onDestroy cancels both timers and releases every
 * player.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.entities.natives.UserInfo;
import com.gartenix.moreschool.entities.requests.TimerPlayBean;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.utils.DateHelp;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.MyCountDownTimer;

import java.io.IOException;

/**
 * @ClassName TimerPlayActivity
 * @Description 冥想计时器播放
 */
public class TimerPlayActivity extends BaseActivity implements View.OnClickListener {

    TextView tips, countdown_text, finish_btn, title_tv;
    ImageView play_btn, image;
    View content_layout;

    /**
     * Also serves as a "main phase started" flag: the play button ignores clicks while it is null,
     * and the background error listener checks it to avoid starting the timers twice.
     */
    MyCountDownTimer continuedCoutDownTimer;
    CountDownTimer prepareCoutDownTimer;

    /**
     * Elapsed seconds of the main and preparation phases, written on each tick and summed when the
     * finish screen is opened.
     */
    long finishTime, prepareTime;

    boolean isPause = false;

    MediaPlayer startMediaPlayer, bgMediaPlayer, intervalMediaPlayer, endMediaPlayer;

    TimerPlayBean timerPlayBean;

    /**
     * With no logged-in user the bean is dropped and the login screen opens instead.
     */
    public static void strat(Context context, TimerPlayBean timerPlayBean) {
        if (UserInfo.Companion.getInstance().getPUserInfo() == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, TimerPlayActivity.class);
            intent.putExtra("result", timerPlayBean);
            context.startActivity(intent);
        }
    }

    @Override
    public void initViews() {
        tips = findViewById(R.id.tips);
        title_tv = findViewById(R.id.title_tv);
        image = findViewById(R.id.image);
        play_btn = findViewById(R.id.play_btn);
        content_layout = findViewById(R.id.content_layout);
        finish_btn = findViewById(R.id.finish_btn);
        countdown_text = findViewById(R.id.countdown_text);
        play_btn.setOnClickListener(this);
        finish_btn.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.parent_layout).setOnClickListener(this);
    }

    @Override
    public void initData() {
        timerPlayBean = (TimerPlayBean) getIntent().getSerializableExtra("result");
        // Without a bean no sound or timer is set up, so the screen stays idle.
        if (timerPlayBean == null) return;
        if (Utils.notNull(timerPlayBean.selectActivityTypeBean)) {
            title_tv.setText(timerPlayBean.selectActivityTypeBean.value);
        }
        bgSoundPlay();
    }

    /**
     * If there is a background sound, the timers start once it is prepared, or without it if it
     * fails to prepare, and the progress indicator is dismissed there. If there is no background
     * sound, or setDataSource throws, the timers start straight away. The background track is only
     * prepared here; it begins playing in startSoundPlay().
     */
    private void bgSoundPlay() {
        showProgress();
        if (Utils.notNull(timerPlayBean.selectBgSoundBean) && Utils.notNull(timerPlayBean.selectBgSoundBean.music)) {
            bgMediaPlayer = new MediaPlayer();
            try {
                // Only the background track goes through the app proxy URL; the other sounds pass
                // their music value straight to setDataSource.
                String proxyUrl = App.Companion.getApp().getProxy(this).getProxyUrl(timerPlayBean.selectBgSoundBean.music);
                bgMediaPlayer.setDataSource(proxyUrl);
                bgMediaPlayer.prepareAsync();

                bgMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        setIntervalSoundPlay();
                        prepareTimer();
                        dismissProgress();
                    }
                });

                bgMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.release();
                        bgMediaPlayer = null;
                        // If the timers were already started after a successful prepare, a later
                        // error only drops the player; otherwise this is the path that starts the
                        // session without background sound.
                        if (prepareCoutDownTimer == null && continuedCoutDownTimer == null) {
                            setIntervalSoundPlay();
                            prepareTimer();
                            dismissProgress();
                        }
                        // Returning true marks the error handled, so MediaPlayer does not also
                        // call the completion listener, which would touch the now-null
                        // bgMediaPlayer.
                        return true;
                    }
                });

                bgMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.e("lsw", "startMediaPlayer end-----------");
                        // Restarts from the beginning on completion, so the background track loops
                        // for the whole session.
                        bgMediaPlayer.seekTo(0);
                        bgMediaPlayer.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                setIntervalSoundPlay();
                prepareTimer();
                dismissProgress();
            }

        } else {
            setIntervalSoundPlay();
            prepareTimer();
            dismissProgress();
        }
    }

    private void prepareTimer() {
        if (timerPlayBean.prepareTime > 0) {
            tips.setText("开始倒计时");
            tips.setVisibility(View.VISIBLE);
            // Example: prepareTime 10 gives a 10000 ms countdown ticking every 1000 ms.
            prepareCoutDownTimer = new CountDownTimer(timerPlayBean.prepareTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Stores elapsed preparation seconds; with prepareTime 10 and 7000 ms left
                    // this is 10 - 7 = 3, while the display shows the 7 remaining.
                    prepareTime = timerPlayBean.prepareTime - (millisUntilFinished / 1000);
                    countdown_text.setText(DateHelp.calculateTime(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    continuedTimer();
                }
            }.start();
        } else {
            continuedTimer();
        }
    }

    private void continuedTimer() {
        tips.setVisibility(View.INVISIBLE);
        if (timerPlayBean.continuedTime > 0) {
            continuedCoutDownTimer = new MyCountDownTimer(timerPlayBean.continuedTime * 1000, 1000, new MyCountDownTimer.CountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: continuedTime 600 and 420000 ms left give finishTime 180; with
                    // intervalTime 60, 180 % 60 == 0 so the interval sound plays. The finishTime
                    // != continuedTime test skips the tick when under one second remains.
                    finishTime = timerPlayBean.continuedTime - (millisUntilFinished / 1000);
                    countdown_text.setText(DateHelp.calculateTime(millisUntilFinished / 1000));
                    if (timerPlayBean.intervalTime > 0) {
                        if (finishTime % timerPlayBean.intervalTime == 0 && finishTime != timerPlayBean.continuedTime) {
                            if (Utils.notNull(intervalMediaPlayer)) {
                                intervalMediaPlayer.start();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    endContinuedTimer();
                }
            });
            continuedCoutDownTimer.start();
        } else {
            // No duration: a 24-hour countdown is used as a count-up, so finishTime is elapsed
            // seconds; 86400000 - 86340000 ms left gives 60, and the display shows elapsed rather
            // than remaining time.
            continuedCoutDownTimer = new MyCountDownTimer(24 * 60 * 60 * 1000, 1000, new MyCountDownTimer.CountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    finishTime = ((24 * 60 * 60 * 1000) - millisUntilFinished) / 1000;
                    countdown_text.setText(DateHelp.calculateTime(finishTime));
                    if (timerPlayBean.intervalTime > 0) {
                        // Here continuedTime is at most 0, so the second test only suppresses the
                        // bell at elapsed 0 when continuedTime is exactly 0.
                        if (finishTime % timerPlayBean.intervalTime == 0 && finishTime != timerPlayBean.continuedTime) {
                            if (Utils.notNull(intervalMediaPlayer)) {
                                intervalMediaPlayer.start();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    endContinuedTimer();
                }
            });
            continuedCoutDownTimer.start();
        }
        // The start sound and background begin after the main timer is already running.
        startSoundPlay();
    }

    /**
     * The background track waits for the start sound to complete; with no start sound configured
     * it begins immediately.
     */
    private void startSoundPlay() {
        if (Utils.notNull(timerPlayBean.selectStartSoundBean) && Utils.notNull(timerPlayBean.selectStartSoundBean.music)) {
            startMediaPlayer = new MediaPlayer();
            try {
                startMediaPlayer.setDataSource(timerPlayBean.selectStartSoundBean.music);
                startMediaPlayer.prepareAsync();
                startMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        startMediaPlayer.start();
                    }
                });

                startMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (bgMediaPlayer != null)
                            bgMediaPlayer.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (bgMediaPlayer != null)
                bgMediaPlayer.start();
        }
    }

    /**
     * The interval player is only prepared here, with an empty prepared callback; the tick
     * handlers call start() on each interval boundary.
     */
    private void setIntervalSoundPlay() {
        if (timerPlayBean.intervalTime > 0 && Utils.notNull(timerPlayBean.selectIntervalSoundBean) && Utils.notNull(timerPlayBean.selectIntervalSoundBean.music)) {
            intervalMediaPlayer = new MediaPlayer();
            try {
                intervalMediaPlayer.setDataSource(timerPlayBean.selectIntervalSoundBean.music);
                intervalMediaPlayer.prepareAsync();
                intervalMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every branch ends by closing this screen and opening TimerFinishActivity with finishTime +
     * prepareTime; when an end sound exists this waits until it completes.
     */
    private void endSoundPlay() {
        if (Utils.notNull(timerPlayBean.selectEndSoundBean) && Utils.notNull(timerPlayBean.selectEndSoundBean.music)) {
            endMediaPlayer = new MediaPlayer();
            try {
                endMediaPlayer.setDataSource(timerPlayBean.selectEndSoundBean.music);
                endMediaPlayer.prepareAsync();
                endMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        endMediaPlayer.start();
                    }
                });

                endMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                        // Example: a 10-second preparation followed by a full 600-second session
                        // reports 610 seconds.
                        TimerFinishActivity.strat(TimerPlayActivity.this, finishTime + prepareTime, timerPlayBean.pid);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                finish();
                TimerFinishActivity.strat(this, finishTime + prepareTime, timerPlayBean.pid);
            }
        } else {
            finish();
            TimerFinishActivity.strat(this, finishTime + prepareTime, timerPlayBean.pid);
        }
    }

    /**
     * Shared by the timer's onFinish and the finish button, so a paused session can be ended early
     * with the same stop-and-finish path.
     */
    private void endContinuedTimer() {
        if (Utils.notNull(bgMediaPlayer)) {
            bgMediaPlayer.stop();
        }
        if (Utils.notNull(intervalMediaPlayer)) {
            intervalMediaPlayer.stop();
        }
        endSoundPlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                // Clicks during loading or the preparation countdown are ignored because the main
                // timer does not exist yet.
                if (continuedCoutDownTimer == null) {
                    break;
                }
                if (isPause) {
                    finish_btn.setVisibility(View.GONE);
                    play_btn.setImageResource(R.drawable.icon_timer_play_pause);
                    isPause = false;
                    if (Utils.notNull(bgMediaPlayer) && !bgMediaPlayer.isPlaying()) {
                        bgMediaPlayer.start();
                    }
                    // resume() returns the timer to use from now on, so the field is reassigned
                    // rather than restarting the cancelled instance.
                    continuedCoutDownTimer = continuedCoutDownTimer.resume();
                } else {
                    // The finish button is offered only while paused, and it is hidden again on
                    // resume.
                    finish_btn.setVisibility(View.VISIBLE);
                    isPause = true;
                    if (Utils.notNull(bgMediaPlayer) && bgMediaPlayer.isPlaying()) {
                        bgMediaPlayer.pause();
                    }
                    continuedCoutDownTimer.cancel();
                    play_btn.setImageResource(R.drawable.icon_timer_play_start);
                }
                break;
            case R.id.finish_btn:
                endContinuedTimer();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.parent_layout:
                // Tapping anywhere on the background toggles the controls panel.
                content_layout.setVisibility(content_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops tick callbacks from updating views or starting sounds after the
        // activity is gone.
        if (Utils.notNull(continuedCoutDownTimer)) {
            continuedCoutDownTimer.cancel();
            continuedCoutDownTimer = null;
        }
        if (Utils.notNull(prepareCoutDownTimer)) {
            prepareCoutDownTimer.cancel();
            prepareCoutDownTimer = null;
        }
        if (Utils.notNull(startMediaPlayer)) {
            // Each player is stopped, released and nulled so no callback or later check reuses a
            // released instance.
            startMediaPlayer.stop();
            startMediaPlayer.release();
            startMediaPlayer = null;
        }
        if (Utils.notNull(bgMediaPlayer)) {
            bgMediaPlayer.stop();
            bgMediaPlayer.release();
            bgMediaPlayer = null;
        }
        if (Utils.notNull(intervalMediaPlayer)) {
            intervalMediaPlayer.stop();
            intervalMediaPlayer.release();
            intervalMediaPlayer = null;
        }
        if (Utils.notNull(endMediaPlayer)) {
            endMediaPlayer.stop();
            endMediaPlayer.release();
            endMediaPlayer = null;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_timer_play;
    }
}
