/*
 * Serializable bundle of timer choices: an activity type, four TimerSound selections, two time
 * lengths, a preparation time and a pid.
 */
package com.gartenix.moreschool.entities.requests;

import com.gartenix.moreschool.entities.response.TimerDetails;

import java.io.Serializable;

public class TimerPlayBean implements Serializable {
    /**
     * Each select field holds a whole TimerDetails object rather than an id, so that object
     * travels with this bean when it is serialized.
     */
    public TimerDetails.ActivityType selectActivityTypeBean;
    public TimerDetails.TimerSound selectBgSoundBean;
    public TimerDetails.TimerSound selectStartSoundBean;
    public TimerDetails.TimerSound selectEndSoundBean;
    public TimerDetails.TimerSound selectIntervalSoundBean;

    /**
     * 静修时长
     */
    public long continuedTime;

    /**
     * 分段间隔时间
     */
    public long intervalTime;

    /**
     * 方案id
     */
    public String pid;

    /**
     * 准备时间
     */
    public long prepareTime;
}
