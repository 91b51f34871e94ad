/*
 * Launches WelcomeActivity, answers the privacy dialog, and checks the stored flags and where the
 * app goes next. prefs reads the "sp_data" file every time it is used. The first test depends on
 * the flags written by its first launch: they are what make the second launch skip both the dialog
 * and the guide. Time is moved forward with idleMainLooper, so timed moves to the next screen show
 * up or, as checked here, fail to appear.
 */
package com.gartenix.moreschool.functions

import android.content.Context
import android.view.View
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** First start — the privacy dialog, refusing it, agreeing to it, the guide pages and the main screen. */
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /**
     * This is a getter, so every use reads the preferences of the current application anew.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE)

    /**
     * setup takes the activity through create, start and resume, so the first-start dialog is
     * already showing when it returns.
     */
    private fun launch() = Robolectric.buildActivity(WelcomeActivity::class.java).setup()

    @Test
    fun agreeingOnFirstStartShowsTheGuideOnceThenTheMainScreen() {
        val welcome = launch().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_tv).performClick()
        // These flags are checked straight after the click with no looper step, so the click
        // handler must write them itself.
        assertTrue(prefs.getBoolean("pref_is_agree_privacy", false))
        assertFalse(prefs.getBoolean("app_startup", true))
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.view_pager_layout).visibility)

        // The guide stays until the user leaves it from its last page.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(shadowOf(welcome).nextStartedActivity)
        val home = welcome.findViewById<View>(R.id.goto_home)
        // The button stays hidden until the pager reaches page 3.
        assertEquals(View.GONE, home.visibility)
        welcome.viewPager!!.currentItem = 3
        assertEquals(View.VISIBLE, home.visibility)
        home.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)

        // Second start: no dialog, no guide, straight on to the main screen.
        val before = ShadowDialog.getLatestDialog()
        val again = launch().get()
        assertTrue(ShadowDialog.getLatestDialog() === before)
        assertEquals(View.GONE, again.findViewById<View>(R.id.view_pager_layout).visibility)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingTwiceKeepsTheUserOut() {
        val welcome = launch().get()
        // The first refusal opens a confirmation dialog, so the next getLatestDialog returns that
        // dialog and not the privacy one.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_cancel_tv).performClick()
        // "仍不同意" in the confirmation closes the app without storing agreement.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_cancel_tv).performClick()
        assertTrue(welcome.isFinishing)
        assertFalse(prefs.getBoolean("pref_is_agree_privacy", false))
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(shadowOf(welcome).nextStartedActivity)
    }
}
