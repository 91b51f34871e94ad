/*
 * Static fields shared across screens: whatever one screen stores here is read by any other in the
 * same process, and both stay null until assigned.
 */
package com.gartenix.moreschool.utils;

import com.gartenix.moreschool.adapters.TimerDownAdapter;
import com.gartenix.moreschool.entities.response.SettingBean;

import java.util.ArrayList;

/**
 * Process-wide cache: the server settings loaded at start and the running meditation countdown.
 */
public class DataCenter {
    public static ArrayList<SettingBean> settingBeans;
    public static TimerDownAdapter.CountDownItemBean countDownItemBean;
}
