/*
 * Checks the meditation home tab as MainActivity opens it. The tab shows the greeting from
 * DateHelp, a daily pick from the catalogue, three daily updates, the live banner and the floors,
 * and no mini player while nothing plays. The clock-in test logs a play through the server as
 * another client would, then taps the sign-in area and reads the dialog it shows. A guest's tap
 * must show no new dialog.
 */
package com.gartenix.moreschool.jobs.meditation

import android.view.View
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.utils.DateHelp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The meditation home page (tab 0). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    @Test
    fun homeShowsGreetingDailyPickUpdatesFloorsAndLive() {
        val main = Meditation.main()
        // The parent of scrollView holds the whole home content, so texts outside the scrolling
        // part are read too.
        val home = main.findViewById<View>(R.id.scrollView).parent as View
        val texts = Meditation.shown(home)
        // Greeting and the daily pick, one of the catalogue's meditations.
        assertTrue(texts.toString(), texts.contains(DateHelp.getSayHello()))
        val pick = main.findViewById<TextView>(R.id.day_recommend_name_tv).text.toString()
        // Any of the three catalogue titles is accepted, so the test does not depend on which one
        // is the day's pick.
        assertTrue(pick, pick in listOf("七天正念入门", "深度睡眠引导", "职场减压课"))
        // Daily updates (newest first), the live banner, the floors with their items.
        val updates = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.day_update_recyclerview)
        assertEquals(3, updates.adapter!!.itemCount)
        assertTrue(texts.toString(), texts.containsAll(listOf("零基础开始冥想", "正念答疑直播", "直播中", "导师：林静",
            "新手必听", "好眠计划", "精选课程", "七天正念入门", "深度睡眠引导", "职场减压课")))
        // Nothing plays yet: no mini-player bar.
        assertEquals(View.GONE, main.findViewById<View>(R.id.play_layout).visibility)
    }

    /** The clock-in poster counts what the user listened to today. */
    @Test
    fun clockInShowsTodaysPoster() {
        val token = Meditation.signIn("13800000004")
        // One play of track 10011 is logged for this account before the home screen opens, so the
        // poster built afterwards already counts it.
        Meditation.call("POST", "v3/meditation/playLog", """{"sku":"M1001","resource_id":"10011","playtime":90}""", token)
        val main = Meditation.main()
        main.findViewById<View>(R.id.day_sign_layout).performClick()
        Meditation.settle()
        val poster = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals("2", poster.findViewById<TextView>(R.id.day_times).text.toString())
        assertTrue(poster.findViewById<TextView>(R.id.content_tv).text.toString().contains("已连续打卡1天"))
    }

    @Test
    fun guestsGetNoPoster() {
        Meditation.prefs.edit().remove("token").commit()
        val main = Meditation.main()
        // The latest dialog is captured before the tap; the identity check afterwards shows the
        // guest's tap opened no dialog, whatever dialog came before.
        val before = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        main.findViewById<View>(R.id.day_sign_layout).performClick()
        Meditation.settle()
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() === before)
    }
}
