/*
 * Calls the date, duration, number and rich-text helpers with the kind of input the screens pass,
 * and checks the exact strings and values they return. Dates go in as the server's yyyy-MM-dd
 * HH:mm:ss text. The helper at builds such text relative to the current time, so the countdown and
 * live-status checks hold whenever the test runs. Robolectric supplies the Activity and WebView
 * that Correspond.loadMarginRichText needs, and its WebView shadow hands back the HTML that was
 * loaded.
 */
package com.gartenix.moreschool.utils

import android.app.Activity
import android.webkit.WebView
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.utils.ui.StringUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The formats and checks as the screens call them (callers named per case). */
@RunWith(RobolectricTestRunner::class)
class FormatsTest {
    private val server = "yyyy-MM-dd HH:mm:ss"
    /**
     * Formats now plus offsetMs in the server pattern. Seconds are kept and milliseconds dropped.
     */
    private fun at(offsetMs: Long) = SimpleDateFormat(server, Locale.getDefault()).format(Date(System.currentTimeMillis() + offsetMs))

    @Test
    fun serverDatesAreReformattedForLists() {
        // CouponListAdapter: end date; MoreCourseLearnActivity: live start toast; null stays blank.
        assertEquals("2026-12-31", DateUtil.formatStr("2026-12-31 23:59:59", server, "yyyy-MM-dd"))
        // Only the pattern changes: the year is left out and the time is kept.
        assertEquals("03-15 14:30:00", DateUtil.formatStr("2026-03-15 14:30:00", server, "MM-dd HH:mm:ss"))
        assertEquals("", DateUtil.formatStr(null, server, "yyyy-MM-dd"))
        // Without a pattern, getCurDateStr gives the date as yyyy-MM-dd.
        assertEquals(DateUtil.getCurDateStr("yyyy-MM-dd"), DateUtil.getCurDateStr())
    }

    @Test
    fun countdownWindowAndLiveStatus() {
        // CourseRecentActiveListActivity: a countdown only for starts within three days ahead.
        val now = DateUtil.getCurDateStr(server)
        // timeDifference gives the milliseconds from the first time to the second. Two days ahead
        // is about 172,800,000, inside the three-day window of 259,200,000.
        val inTwoDays = DateUtil.timeDifference(now, at(2 * 86_400_000L))
        assertTrue(inTwoDays > 0 && inTwoDays < 3 * 86_400_000L)
        // A start one minute ago gives zero or less, so no countdown is shown.
        assertTrue(DateUtil.timeDifference(now, at(-60_000L)) <= 0)
        // A missing end time gives 0 rather than failing.
        assertEquals(0L, DateUtil.timeDifference(now, null))
        // MoreCourseLearnActivity.getCurrentLiveStatus: 0 not started, 1 live, 2 ended.
        assertEquals(0, DateUtil.currentTimeComparison(at(3_600_000L), at(7_200_000L), null))
        // From an hour ago to an hour ahead contains now, so the result is 1.
        assertEquals(1, DateUtil.currentTimeComparison(at(-3_600_000L), at(3_600_000L), null))
        assertEquals(2, DateUtil.currentTimeComparison(at(-7_200_000L), at(-3_600_000L), null))
    }

    @Test
    fun timerDurations() {
        // TimerPlayActivity / PlayDetailsActivity clock, TimerContinuedTimeDialog pickers.
        assertEquals("01:05", DateHelp.calculateTime(65))
        // 3601 s is 1 h 0 min 1 s, so hours appear and the zero minutes still show as 00.
        assertEquals("01:00:01", DateHelp.calculateTime(3601))
        // 3725 s is 3600 + 120 + 5, split into zero-padded hours, minutes and seconds.
        val hms = DateHelp.getHMS(3725)
        assertEquals(listOf("01", "02", "05"), hms.toList())
        // The index names the unit of the string: 0 hours, 1 minutes, 2 seconds. So 1×3600 + 2×60
        // + 5 gives back 3725.
        val seconds = DateHelp.stringConvertToSeconds(0, hms[0]) + DateHelp.stringConvertToSeconds(1, hms[1]) +
            DateHelp.stringConvertToSeconds(2, hms[2])
        assertEquals(3725L, seconds)
        // A negative duration gives all zeros, not negative fields.
        assertEquals(listOf("00", "00", "00"), DateHelp.getHMS(-1).toList())
        // TimerHomeFrament keep time, HomePosterDialog totals.
        assertEquals("1小时30秒", DateHelp.calculateTimeWidth(3630, false))
        // 7500 s is 2 h 5 min (7200 + 300), and the fields are not padded.
        assertEquals(listOf("2", "5"), DateHelp.getHM(7500).toList())
    }

    @Test
    fun pricesAndChecks() {
        // SafePayActivity.couponUse: price minus coupon, two decimals; unreadable amounts count as 0.
        assertEquals(70.0, Utils.toformatNum(Utils.toDouble("100") - Utils.toDouble("30.00")), 0.0)
        // 19.90 − 9.99 need not equal the double 9.91. toformatNum rounds to two decimals, so the
        // zero-delta assertion holds.
        assertEquals(9.91, Utils.toformatNum(Utils.toDouble("19.90") - Utils.toDouble("9.99")), 0.0)
        assertEquals(0.0, Utils.toDouble(null), 0.0)
        // A string that is not a number gives 0 instead of throwing.
        assertEquals(0, Utils.toInt("abc"))
        assertEquals(12, Utils.toInt("12"))
        // SearchV2Activity: an empty keyword is not searched.
        assertFalse(Utils.notNull(""))
        assertTrue(Utils.notNull("禅"))
        assertFalse(Utils.notNullWithListSize(emptyList<Any>()))
        // CourseIndexFloorListAdapter: blank image urls are skipped.
        assertFalse(StringUtil.isNotEmpty("  "))
        assertTrue(StringUtil.isNotEmpty("http://127.0.0.1/a.png"))
    }

    @Test
    fun richTextKeepsTheTextAroundEveryImageAndTheImageUrls() {
        // FAQDetailsActivity / RichTextFragment: Correspond.loadMarginRichText.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The WebView is built on the Robolectric activity, which serves as its context.
        val wv = WebView(activity)
        Correspond.loadMarginRichText(activity, wv,
            "<p>一</p><img src=\"https://h.example/img/a.png\" /><p>二</p><img src=\"https://h.example/b.png\" /><p>三</p>")
        // The shadow records the data of the last loadDataWithBaseURL call, which is the HTML the
        // screen would show.
        val html = shadowOf(wv).lastLoadDataWithBaseURL.data
        val style = "<img style=\"width:100%;height:auto\" "
        // Each img tag gains the full-width style before its src, and the paragraphs between the
        // images stay in order. contains allows extra markup wrapped around them.
        assertTrue(html, html.contains("<p>一</p>$style src=\"https://h.example/img/a.png\" /><p>二</p>$style src=\"https://h.example/b.png\" /><p>三</p>"))
    }
}
