/*
 * Converts between date strings and Date values for course and live screens, using the server's
 * default pattern where none is given. Each call builds its own SimpleDateFormat in the default
 * locale. The live-status check compares the current or given time against a start and an end.
 */
package com.gartenix.moreschool.utils.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between date strings (the server's "yyyy-MM-dd HH:mm:ss") and dates.
 */
public class DateUtil {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** Live status as the server sends it in live_status. */
    private static final int LIVE_NOT_STARTED = 0, LIVE_ON = 1, LIVE_ENDED = 2;

    private static SimpleDateFormat format(String pattern) {
        // SimpleDateFormat holds mutable state, so one shared instance would give wrong results
        // when used from several threads.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** Re-formats a date string; "" for null, the input itself when it does not match inPattern. */
    public static String formatStr(String date, String inPattern, String outPattern) {
        if (date == null) return "";
        Date d = str2Date(date, inPattern);
        return d == null ? date : date2Str(d, outPattern);
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurDateStr() {
        return getCurDateStr("yyyy-MM-dd");
    }

    public static String getCurDateStr(String pattern) {
        return date2Str(new Date(), pattern);
    }

    public static String getYear() {
        return getCurDateStr("yyyy");
    }

    /** Month of the year, 1 to 12, two digits. */
    public static String getMonth() {
        return getCurDateStr("MM");
    }

    public static String getDay() {
        return getCurDateStr("dd");
    }

    public static String date2Str(Date date, String pattern) {
        return format(pattern).format(date);
    }

    /** null for null or unreadable text. */
    public static Date str2Date(String date, String pattern) {
        if (date == null) return null;
        try {
            // parse reads from the start of the text and ignores whatever follows the match.
            // Formats are lenient, so out-of-range fields roll over instead of failing.
            return format(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** start minus now in milliseconds (positive while start lies ahead); 0 if either is unreadable. */
    public static long timeDifference(String now, String start) {
        Date n = str2Date(now, DEFAULT_PATTERN);
        Date s = str2Date(start, DEFAULT_PATTERN);
        if (n == null || s == null) return 0L;
        // A start one hour after now gives 3,600,000.
        return s.getTime() - n.getTime();
    }

    /**
     * Where now lies against [start, end): LIVE_NOT_STARTED before start, LIVE_ON between, LIVE_ENDED
     * from end on. now null means the current time. An unreadable start counts as not started, an
     * unreadable end as open-ended.
     */
    public static int currentTimeComparison(String start, String end, String now) {
        Date n = now == null ? new Date() : str2Date(now, DEFAULT_PATTERN);
        // Unreadable now text also falls back to the current time.
        if (n == null) n = new Date();
        Date s = str2Date(start, DEFAULT_PATTERN);
        Date e = str2Date(end, DEFAULT_PATTERN);
        // before is strict, so a time equal to start already counts as LIVE_ON, and a time equal
        // to end as LIVE_ENDED.
        if (s == null || n.before(s)) return LIVE_NOT_STARTED;
        if (e != null && !n.before(e)) return LIVE_ENDED;
        return LIVE_ON;
    }

    /** The first day of the current month as yyyy-MM-dd. */
    public static String getFirstDayOfMonth() {
        Calendar c = Calendar.getInstance();
        // Only the day changes; the time of day stays, but the output pattern drops it.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return date2Str(c.getTime(), "yyyy-MM-dd");
    }

    /** The current week as "yyyy-ww" (week-based year and week of year). */
    public static String getWeeks() {
        return getCurDateStr("YYYY-ww");
    }
}
