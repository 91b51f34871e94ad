/*
 * Wraps the platform CountDownTimer so it can be paused and resumed, forwarding each tick and the
 * finish to a listener and remembering the last reported remaining time.
 */
package com.gartenix.moreschool.widgets;

import android.os.CountDownTimer;

import com.gartenix.moreschool.utils.Utils;

/**
 * 可暂停的CountDownTimer，添加[调用暂停/重启方法]
 */

public class MyCountDownTimer extends CountDownTimer {
    private long mRemainingTime = 0;
    private long mInterval = 0;

    private CountDownTimerListener countDownTimerListener;


    /**
     * @param millisInFuture:总剩余时间
     * @param countDownInterval:间隔
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval, CountDownTimerListener countDownTimerListener) {
        super(millisInFuture, countDownInterval);
        this.mInterval = countDownInterval;
        this.mRemainingTime = millisInFuture;
        this.countDownTimerListener = countDownTimerListener;
    }

    @Override
    public void onFinish() {

        if (Utils.notNull(countDownTimerListener)) {
            countDownTimerListener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // This is only updated on ticks, so resume restarts from the last tick: with a 1000 ms
        // interval, pausing 500 ms after the 7000 ms tick resumes at 7000.
        mRemainingTime = millisUntilFinished;

        if (Utils.notNull(countDownTimerListener)) {
            countDownTimerListener.onTick(millisUntilFinished);

        }
    }

    /**
     * 暂停
     */
    public void pause() {
        cancel();
    }

    /**
     * 从暂停的时候重新开始
     */
    public MyCountDownTimer resume() {


        // Calling start() again would count from the original total, so a fresh timer is built
        // from the remaining time, and the caller must keep the returned instance.
        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(mRemainingTime, mInterval, countDownTimerListener);

        myCountDownTimer.start();


        return myCountDownTimer;
    }

    public interface CountDownTimerListener {
        void onFinish();

        void onTick(long millisUntilFinished);


    }
}
