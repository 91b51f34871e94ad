/*
 * Event describing one timer setting, tagged by an int type. Each of the four constructors fills a
 * different subset of fields: the background sound; the start and interval sounds with an interval
 * time; the activity type; or continued and prepare times. Fields a constructor does not set stay
 * null or zero, so a receiver has to read type to know which fields hold data.
 */
package com.gartenix.moreschool.event;

import com.gartenix.moreschool.entities.response.TimerDetails;

public class TimerCallbackEvent {
    public int type;
    public TimerDetails.TimerSound selectBgSoundBean;
    public long intervalTime;
    public TimerDetails.TimerSound selectStartSoundBean;
    public TimerDetails.TimerSound selectIntervalSoundBean;
    public TimerDetails.ActivityType selectActivityTypeBean;
    public long continuedTime;
    public long prepareTime;

    public TimerCallbackEvent(int type, TimerDetails.TimerSound selectBgSoundBean) {
        this.type = type;
        this.selectBgSoundBean = selectBgSoundBean;
    }

    public TimerCallbackEvent(int type, TimerDetails.TimerSound selectStartSoundBean, TimerDetails.TimerSound selectIntervalSoundBean, long intervalTime) {
        this.type = type;
        this.intervalTime = intervalTime;
        this.selectStartSoundBean = selectStartSoundBean;
        this.selectIntervalSoundBean = selectIntervalSoundBean;
    }

    public TimerCallbackEvent(int type, TimerDetails.ActivityType selectActivityTypeBean) {
        this.type = type;
        this.selectActivityTypeBean = selectActivityTypeBean;
    }

    public TimerCallbackEvent(int type, long continuedTime, long prepareTime) {
        this.type = type;
        this.continuedTime = continuedTime;
        this.prepareTime = prepareTime;
    }
}
