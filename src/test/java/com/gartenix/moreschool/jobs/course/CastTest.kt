/*
 * Checks casting a playing lesson to a UPnP renderer in Robolectric. Two media renderers run as
 * local devices, a signed-in user starts a lesson, presses the player's cast button and picks one
 * renderer from the dialog. Robolectric only records service starts, so the test itself creates
 * and starts the recorded DLNAService before it reads the dialog's list. Each renderer is then
 * asked over AVTransport actions what it was told to play. The backend starts once per class, and
 * the renderers are stopped after every test so each test begins with none running.
 */
package com.gartenix.moreschool.jobs.course

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.dlna.DLNAService
import org.cybergarage.upnp.Device
import org.cybergarage.upnp.std.av.renderer.MediaRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Casting the lesson that plays to a TV: the renderers present list in the dialog, the chosen one is told the URL. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CastTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /**
     * The order of this list matters: the assertions treat the second renderer as the one chosen
     * and the first as the one left untouched.
     */
    private val tvs = listOf(MediaRenderer("客厅电视"), MediaRenderer("卧室电视"))

    @After fun switchOff() { tvs.forEach { it.stop() } }

    /** What the renderer was told to play, asked as any control point would. */
    private fun playing(tv: Device): String? {
        val info = tv.getService(MediaRenderer.AV_TRANSPORT).getAction("GetTransportInfo")
        val media = tv.getService(MediaRenderer.AV_TRANSPORT).getAction("GetMediaInfo")
        // Both actions are posted for AVTransport instance 0. If either post fails, the method
        // returns null, so the test's equality check fails with a readable mismatch instead of an
        // exception.
        info.setArgumentValue("InstanceID", 0)
        media.setArgumentValue("InstanceID", 0)
        if (!info.postControlAction() || !media.postControlAction()) return null
        // Joins the transport state and the current URI with one space. A renderer that was told
        // to play gives "PLAYING" plus the lesson URL. An untouched one gives "NO_MEDIA_PRESENT"
        // plus an empty URI, which is why its expected string ends in a space.
        return info.getArgumentValue("CurrentTransportState") + " " + media.getArgumentValue("CurrentURI")
    }

    @Test
    fun renderersListAndTheChosenOnePlaysTheLesson() {
        signedIn("13717000001")
        // The renderers start before the course page opens, so they are running by the time the
        // cast dialog's search happens.
        tvs.forEach { it.start() }
        val page = openCourse("C2002").get()
        // A lesson must be playing before casting can happen; the second test shows that the
        // page's icon does nothing while no lesson plays.
        page.findViewById<View>(R.id.coursedeatails_control_iv).performClick()
        settle()
        // The page's own cast icon hides while the lesson plays: the player's cast button casts.
        assertEquals(View.GONE, page.findViewById<View>(R.id.course_dlna_iv).visibility)
        findText(page.playerSpv, "投屏").performClick()

        // The dialog starts the DLNA service; Android would run it.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DLNAService::class.java.name, started.component!!.className)
        // Builds the service from the very intent the dialog sent and drives onCreate and then
        // onStartCommand (flags 0, startId 1). The renderers that appear in the dialog's list are
        // the ones this service finds.
        Robolectric.buildService(DLNAService::class.java, started).create().startCommand(0, 1)
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.dialog_rv)
        val names = shownTexts(list)
        assertTrue(names.toString(), names.containsAll(listOf("客厅电视", "卧室电视")))

        findText(list, "卧室电视").performClick()
        // The control request to the renderer travels over the real network, outside the
        // Robolectric looper, so a short wall-clock wait comes before settle.
        Thread.sleep(300)
        settle()
        // The expected URI is the test server's base URL plus the lesson's media path, and the
        // state must already be PLAYING.
        assertEquals("PLAYING ${Backend.server.url()}media/lesson-20021.mp4", playing(tvs[1]))
        assertEquals("NO_MEDIA_PRESENT ", playing(tvs[0]))
    }

    @Test
    fun nothingCastsWhileNoLessonPlays() {
        signedIn("13717000002")
        val page = openCourse("C2001").get() // its first lesson is locked: nothing starts
        // The latest dialog is captured before the click. The identity check afterwards shows that
        // the click created no new dialog at all.
        val before = ShadowDialog.getLatestDialog()
        page.findViewById<View>(R.id.course_dlna_iv).performClick()
        assertTrue(ShadowDialog.getLatestDialog() === before)
    }
}
