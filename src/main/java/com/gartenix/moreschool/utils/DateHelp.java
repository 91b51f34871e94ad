/*
 * Formats second counts for the meditation timer and player, and builds greeting and date texts
 * from the device clock. Every duration method first clamps negatives to zero, then splits the
 * count into hours, minutes and seconds with the same division and remainder steps.
 */
package com.gartenix.moreschool.utils;

import java.util.Calendar;

/**
 * Durations (in seconds) and greetings for the meditation timer and player.
 */
public class DateHelp {

    private static String two(long value) {
        // Pads one digit with a zero: 5 gives "05" and 12 stays "12"; hours of three digits pass
        // unchanged.
        return (value < 10 ? "0" : "") + value;
    }

    /** Player time: "mm:ss", or "hh:mm:ss" from one hour on. Negative counts as 0. */
    public static String calculateTime(long seconds) {
        if (seconds < 0) seconds = 0;
        // 3725 seconds gives h 1, m 2, s 5, so "01:02:05"; 59 gives "00:59".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return (h > 0 ? two(h) + ":" : "") + two(m) + ":" + two(s);
    }

    /**
     * A span in words with zero parts left out, e.g. 90 gives "1分钟30秒" and 3600 "1小时".
     * shortUnits gives the short unit names ("1分30秒"). 0 gives "0秒".
     */
    public static String calculateTimeWidth(long seconds, boolean shortUnits) {
        if (seconds < 0) seconds = 0;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        StringBuilder text = new StringBuilder();
        if (h > 0) text.append(h).append(shortUnits ? "时" : "小时");
        if (m > 0) text.append(m).append(shortUnits ? "分" : "分钟");
        // Seconds are kept when non-zero or when nothing else was written, so 0 still prints a
        // unit.
        if (s > 0 || text.length() == 0) text.append(s).append("秒");
        return text.toString();
    }

    /** Accumulated meditation time: "2小时5分钟", or "5分钟" under an hour. */
    public static String getCountDownText(long seconds) {
        if (seconds < 0) seconds = 0;
        long h = seconds / 3600, m = seconds % 3600 / 60;
        // Seconds are dropped, not rounded: 3725 gives "1小时2分钟" and 59 gives "0分钟".
        return (h > 0 ? h + "小时" : "") + m + "分钟";
    }

    /** Hours, minutes and seconds of a span as two-digit texts ("00" to "59"); negative counts as 0. */
    public static String[] getHMS(long seconds) {
        if (seconds < 0) seconds = 0;
        return new String[]{two(seconds / 3600), two(seconds % 3600 / 60), two(seconds % 60)};
    }

    /** Whole hours and the remaining minutes of a span, as plain numbers. */
    public static String[] getHM(long seconds) {
        if (seconds < 0) seconds = 0;
        return new String[]{String.valueOf(seconds / 3600), String.valueOf(seconds % 3600 / 60)};
    }

    /**
     * A picker value in seconds: unit 0 is hours, 1 minutes, 2 seconds. Unreadable text gives 0.
     */
    public static long stringConvertToSeconds(int unit, String value) {
        long number;
        try {
            number = Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
        // Any unit other than 0 or 1 is taken as seconds; a null value fails in trim and also
        // gives 0.
        switch (unit) {
            case 0:
                return number * 3600;
            case 1:
                return number * 60;
            default:
                return number;
        }
    }

    /** Greeting for the hour of day. */
    public static String getSayHello() {
        // The hour ranges 0-4, 5-10, 11-12, 13-17 and 18-23 each get their own greeting.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 5) return "夜深了";
        if (hour < 11) return "早上好";
        if (hour < 13) return "中午好";
        if (hour < 18) return "下午好";
        return "晚上好";
    }

    /** Today's date as "M月d日". */
    public static String getTimeNowThroughCalendar() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1.
        return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
    }
}
