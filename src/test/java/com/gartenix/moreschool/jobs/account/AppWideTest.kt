/*
 * Each test resets to agreed but signed out, then builds the main screen, which asks the server
 * for the daily poster and the latest version and shows them as dialogs. The poster test reads the
 * same day's poster straight from the server to know which target to expect after the click. The
 * update tests change what the installed app reports as its version name, then check whether the
 * update dialog appears and, when it does, what its download leads to.
 */
package com.gartenix.moreschool.jobs.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.meditation.MemberCenterActivity
import com.gartenix.moreschool.utils.constant.AppConfig
import com.gartenix.moreschool.ui.VersionUpdateDialog
import com.gartenix.moreschool.widgets.dialog.PosterAdvertisingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The daily pop-up poster and the app update, as the main screen offers them on start. */
@RunWith(RobolectricTestRunner::class)
class AppWideTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun reset() = Account.reset()

    /**
     * single throws unless exactly one showing dialog of type T exists, so a missing or repeated
     * dialog fails the test here.
     */
    private inline fun <reified T : Dialog> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().single { it.isShowing }

    @Test
    fun theDailyPosterOpensWhatItAdvertises() {
        val token = Account.signIn("13800000001")
        val main = Account.main().get()
        val poster = shown<PosterAdvertisingDialog>()
        // The poster is read with the same token the app uses, so its link shows which of the two
        // targets the click should open.
        val today = Account.call("GET", "v2/dailyeggs", token)
        poster.findViewById<View>(R.id.dialog_poster_iv).performClick()
        Account.settle()
        assertFalse(poster.isShowing)
        // A membership link opens MemberCenterActivity; otherwise the link must be the clock-in
        // one, which shows a dialog with a save button.
        if (today.contains("user/memberBuy")) {
            assertEquals(MemberCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        } else {
            assertTrue(today, today.contains("meditation/clockin"))
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.save_btn))
        }
    }

    @Test
    fun notTodayIsRemembered() {
        Account.main()
        shown<PosterAdvertisingDialog>().findViewById<View>(R.id.dialog_cancel_iv).performClick()
        // Closing with "not today" stores 2 as daysign_type and a non-empty save_day.
        assertEquals(2, Account.prefs.getInt("daysign_type", 0))
        assertTrue(Account.prefs.getString("save_day", "")!!.isNotEmpty())
    }

    @Test
    fun aNewVersionIsDownloadedAndHandedToTheInstaller() {
        val main = Account.main().get()
        val update = shown<VersionUpdateDialog>()
        assertEquals("发现新版本 3.06.0", update.findViewById<TextView>(R.id.dialog_title_tv).text.toString())
        update.findViewById<View>(R.id.dialog_confirm_tv).performClick()
        assertFalse(update.isShowing)

        var asked: Intent? = null
        // The download takes time, so this tries up to 50 settles and stops at the first screen
        // the main activity starts.
        repeat(50) { if (asked == null) { Account.settle(); asked = shadowOf(main).nextStartedActivity } }
        // The system first asks to allow installs from this app; the user allows it.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked!!.action)
        // Installs are allowed on the package manager before the result is handed back, so when
        // the app checks again it goes on to the installer.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null)
        // The installer intent is already there with no settle, so the app starts it while
        // handling the result.
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(AppConfig.CACHE_DIR, "Norvetia.apk")
        assertTrue(install.data.toString().endsWith("Norvetia.apk"))
        // An APK is a zip file, and zip data begins with the bytes "PK", so the downloaded file
        // starts as a real package would.
        assertEquals("PK", String(apk.readBytes().copyOf(2)))
    }

    @Test
    fun aCurrentAppIsNotAskedToUpdate() {
        // The installed version name is set to the one the server offers, so the app finds nothing
        // newer.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().packageName).versionName = "3.06.0"
        Account.main()
        assertTrue(ShadowDialog.getShownDialogs().none { it is VersionUpdateDialog })
    }
}
