package com.gartenix.moreschool.event;

import com.gartenix.moreschool.adapters.TimerDownAdapter;

/**
 * Event holding one TimerDownAdapter.CountDownItemBean reference, stored as given, so later
 * changes to that bean show through.
 */
public class MusicCountDownEvent {
    public TimerDownAdapter.CountDownItemBean countDownItemBean;

    public MusicCountDownEvent(TimerDownAdapter.CountDownItemBean countDownItemBean) {
        this.countDownItemBean = countDownItemBean;
    }
}
